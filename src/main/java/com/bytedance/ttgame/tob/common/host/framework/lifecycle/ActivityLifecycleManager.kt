/*
 * Keeps one app-wide record of which activities are created, started and resumed. A single
 * ActivityLifecycleCallbacks, registered on the Application when the singleton is first built from
 * FrameworkInit.app, feeds it. Each lifecycle event updates the matching list, forwards the event
 * to every registered listener, then logs. The getters read those lists newest-last to pick a top
 * activity with different fallbacks. exitApp uses the created list to finish everything before
 * killing the process. Activities whose callbacks fired before the first access to instance never
 * appear in the lists.
 */
package com.bytedance.ttgame.tob.common.host.framework.lifecycle

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.Process
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.MainThreadUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class ActivityLifecycleManager private constructor(app: Application) {

    /**
     * A set, so registering the same listener twice delivers each event once. Copy-on-write, so a
     * listener may register or unregister, also from another thread, while events are delivered.
     */
    private val mListeners = CopyOnWriteArraySet<Application.ActivityLifecycleCallbacks>()

    /**
     * Activities between onCreate and onDestroy, in the order added, so the last entry is the
     * newest; removal drops the first matching entry.
     */
    private val mCreatedActivities = CopyOnWriteArrayList<Activity>()
    /**
     * Activities between onStart and onStop, same order rule.
     */
    private val mStartedActivities = CopyOnWriteArrayList<Activity>()
    /**
     * Activities between onResume and onPause, same order rule.
     */
    private val mResumedActivities = CopyOnWriteArrayList<Activity>()

    init {
        app.registerActivityLifecycleCallbacks(Callbacks())
    }

    private inner class Callbacks : Application.ActivityLifecycleCallbacks {
        /**
         * The list is updated before listeners run, so a listener asking for topActivity here
         * already gets this activity.
         */
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, savedInstanceState), this, changeQuickRedirect, false, "0e3c7f7b810786c6605eda9aa7270693") != null) {
                return
            }
            mCreatedActivities.add(activity)
            for (listener in mListeners) {
                listener.onActivityCreated(activity, savedInstanceState)
            }
            ALogger.d(TAG, "onActivityCreated $activity")
        }

        override fun onActivityStarted(activity: Activity) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity), this, changeQuickRedirect, false, "ad90ade6725951d7c70147d8a226e93d") != null) {
                return
            }
            mStartedActivities.add(activity)
            for (listener in mListeners) {
                listener.onActivityStarted(activity)
            }
            ALogger.d(TAG, "onActivityStarted $activity")
        }

        override fun onActivityResumed(activity: Activity) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity), this, changeQuickRedirect, false, "b97758ce319f8230ba4c8522b87eda57") != null) {
                return
            }
            mResumedActivities.add(activity)
            for (listener in mListeners) {
                listener.onActivityResumed(activity)
            }
            ALogger.d(TAG, "onActivityResumed $activity")
        }

        override fun onActivityPaused(activity: Activity) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity), this, changeQuickRedirect, false, "8867bd3e59c5f7b865ac2c3ae283cbdf") != null) {
                return
            }
            // Removed before listeners run, so inside their onActivityPaused this activity is no
            // longer topResumedActivity.
            mResumedActivities.remove(activity)
            for (listener in mListeners) {
                listener.onActivityPaused(activity)
            }
            ALogger.d(TAG, "onActivityPaused $activity")
        }

        override fun onActivityStopped(activity: Activity) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity), this, changeQuickRedirect, false, "7eab2b8e528e857e014f1f42b6528f4a") != null) {
                return
            }
            mStartedActivities.remove(activity)
            for (listener in mListeners) {
                listener.onActivityStopped(activity)
            }
            ALogger.d(TAG, "onActivityStopped $activity")
        }

        /**
         * Only forwarded; no list changes and no log.
         */
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity, outState), this, changeQuickRedirect, false, "7742ac1f3f3b97e8703928a774fdef78") != null) {
                return
            }
            for (listener in mListeners) {
                listener.onActivitySaveInstanceState(activity, outState)
            }
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (PatchProxy.proxy(arrayOf<Any?>(activity), this, changeQuickRedirect, false, "f96a8faf07cbbc1d37959b78ef05b59d") != null) {
                return
            }
            mCreatedActivities.remove(activity)
            for (listener in mListeners) {
                listener.onActivityDestroyed(activity)
            }
            ALogger.d(TAG, "onActivityDestroyed $activity")
        }
    }

    fun register(listener: Application.ActivityLifecycleCallbacks) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, "7873620bc23c325634fc68eb8464600e") != null) {
            return
        }
        mListeners.add(listener)
    }

    fun unregister(listener: Application.ActivityLifecycleCallbacks) {
        if (PatchProxy.proxy(arrayOf<Any?>(listener), this, changeQuickRedirect, false, "2961f10761c31867893c63b94541d266") != null) {
            return
        }
        mListeners.remove(listener)
    }

    /**
     * Asks each created activity to finish, then kills this process at once. finish only requests
     * the close, so their destroy callbacks may never run.
     */
    fun exitApp() {
        if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "882d30b0718de2595ff790e3fdca8054") != null) {
            return
        }
        for (activity in mCreatedActivities) {
            activity.finish()
        }
        Process.killProcess(Process.myPid())
    }

    /**
     * delay is in milliseconds, 300 by default; exitApp runs later through
     * MainThreadUtils.postOnUiThreadDelay.
     */
    fun exitAppDelay(delay: Long = 300) {
        if (PatchProxy.proxy(arrayOf<Any?>(delay), this, changeQuickRedirect, false, "8662f8632a77ee08e6c56d238b8b39bd") != null) {
            return
        }
        MainThreadUtils.postOnUiThreadDelay(delay) {
            exitApp()
        }
    }

    /**
     * Newest started activity; it may be visible but paused, for example behind a dialog-style
     * activity.
     */
    val firstShowingActivity: Activity?
        get() {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "4b246c96cbdb18ef49243b75e97ce43f")
            if (patchProxyResult != null) {
                return patchProxyResult.result as Activity?
            }
            return mStartedActivities.lastOrNull()
        }

    /**
     * Newest created activity, even if it is stopped or finishing.
     */
    val topActivity: Activity?
        get() {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "7253988db539cb6b86837b373973befc")
            if (patchProxyResult != null) {
                return patchProxyResult.result as Activity?
            }
            return mCreatedActivities.lastOrNull()
        }

    /**
     * Fallback order is resumed, then started, then created. Example: A is paused and B is started
     * but not yet resumed. The resumed list is empty, so B comes from the started list.
     */
    val topActivityBackup: Activity?
        get() {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "93091423e1e4fcf99c62f600bb28daaa")
            if (patchProxyResult != null) {
                return patchProxyResult.result as Activity?
            }
            var activity = topResumedActivity
            if (activity != null) {
                return activity
            }
            activity = firstShowingActivity
            if (activity != null) {
                return activity
            }
            return topActivity
        }

    /**
     * Same fallback order as topActivityBackup, but each list is filtered. It returns null when
     * every tracked activity is finishing or destroyed.
     */
    val topNotFinishActivity: Activity?
        get() {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "ed06de61f53b1ea3db7b7dfd7c3950ca")
            if (patchProxyResult != null) {
                return patchProxyResult.result as Activity?
            }
            // Like the getters above, scans each list from the latest entry. It skips
            // activities that are finishing or destroyed.
            return mResumedActivities.lastOrNull { !it.isFinishing && !it.isDestroyed }
                    ?: return mStartedActivities.lastOrNull { !it.isFinishing && !it.isDestroyed }
                    ?: return mCreatedActivities.lastOrNull { !it.isFinishing && !it.isDestroyed }
        }

    /**
     * Null whenever no tracked activity is resumed, as between one activity's pause and the next
     * one's resume.
     */
    val topResumedActivity: Activity?
        get() {
            val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "50086b6a0c6c0e3c9b651234952ce50c")
            if (patchProxyResult != null) {
                return patchProxyResult.result as Activity?
            }
            return mResumedActivities.lastOrNull()
        }

    companion object {
        private const val TAG = "ActivityLifecycleManager"

        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Volatile so a thread that sees a non-null value in the unlocked check also sees the
         * fully built instance.
         */
        @Volatile
        private var sInstance: ActivityLifecycleManager? = null

        @JvmStatic
        val instance: ActivityLifecycleManager
            get() {
                val patchProxyResult: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "ea2ec9b700aeb50267b272098ddfd058")
                if (patchProxyResult != null) {
                    return patchProxyResult.result as ActivityLifecycleManager
                }
                // The outer check avoids locking once the instance exists. The inner check stops
                // two threads that both saw null from each building a manager, which would
                // register a second set of callbacks.
                if (sInstance == null) {
                    synchronized(ActivityLifecycleManager::class.java) {
                        if (sInstance == null) {
                            sInstance = ActivityLifecycleManager(FrameworkInit.app)
                        }
                    }
                }
                return sInstance!!
            }
    }
}
