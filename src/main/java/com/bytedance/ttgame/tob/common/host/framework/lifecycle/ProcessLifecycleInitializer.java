package com.bytedance.ttgame.tob.common.host.framework.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import jaldalix.android.arch.lifecycle.ProcessLifecycleOwnerInitializer;
import jaldalix.android.arch.lifecycle.ReportFragment;

/**
 * The lifecycle library's initializer of ProcessLifecycleOwner (declared in the manifest, since AAR
 * manifests are not merged). The library hooks activity creation only in the first Application of
 * the process, so this one hooks each Application it starts in (tests create one per test).
 */
public class ProcessLifecycleInitializer extends ProcessLifecycleOwnerInitializer {
    @Override
    public boolean onCreate() {
        ((Application) getContext().getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                        ReportFragment.injectIfNeededIn(activity);
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
                    }

                    @Override
                    public void onActivityResumed(Activity activity) {
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                    }

                    @Override
                    public void onActivityStopped(Activity activity) {
                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {
                    }
                });
        return super.onCreate();
    }
}
