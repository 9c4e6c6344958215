/*
 * Tracks the app's activities through Application lifecycle callbacks, so it only receives events
 * once registered with an Application. Created activities are pushed onto a static stack and
 * removed when destroyed, which lets getTopActivity return the newest live one. A per-instance
 * counter rises on start and falls on stop, following how many activities are currently started.
 */
package com.zalneria.qssdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.zalneria.android.framework.common.util.LogUtils;

import java.util.Stack;

/**
 * 管理Activity,监听Activity生命周期
 */
public class QSActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

    /**
     * Stays null until the first onActivityCreated. It is static, so it is shared by every
     * instance and read by the static getTopActivity.
     */
    private static Stack<Activity> activityStack;

    //第一次进入活动就是1
    private int mCount = 0;

    /**
     * Returns null before any activity is created or after all have been destroyed. The result is
     * the most recently created activity still alive, which is not necessarily the one in front.
     */
    public static Activity getTopActivity() {
        if (activityStack != null && !activityStack.isEmpty()) {
            return activityStack.lastElement();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        LogUtils.v("onActivityCreated");
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        //当Activity创建时，增加Activity到Stack中
        activityStack.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        LogUtils.v("onActivityStarted");
        // Matched start/stop pairs bring it back to 0. For example, A started, B started, A
        // stopped leaves 1.
        mCount ++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogUtils.v("onActivityResumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        mCount --;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null) {
            //当Activity销毁时，移除Activity出Stack
            activityStack.remove(activity);
        }
    }
}
