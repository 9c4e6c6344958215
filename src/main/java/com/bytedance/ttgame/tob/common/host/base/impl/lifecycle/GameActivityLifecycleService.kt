/*
 * Turns host activity callbacks into ActivityEvent objects and fans each one out to every
 * registered IGameActivityLifecycle listener. The listener list and the event buffer live in the
 * companion object, so all instances and the static register and unregister calls share them.
 * Until onPrepareReady runs, each event is also appended to lifecycleList. A listener registered
 * in that window first gets the buffered history replayed in order. After prepare, the buffer is
 * cleared and late listeners see only new events.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.lifecycle

import android.app.Activity
import android.content.Context
import android.content.Intent

import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService

import jaldalix.android.support.annotation.MainThread
import jaldalix.common.host.ActivityEvent
import jaldalix.common.host.ActivityEventType
import jaldalix.common.host.ActivityResultEvent
import jaldalix.common.host.NewIntentEvent

class GameActivityLifecycleService : AbsLifecycleService(), IGameActivityLifecycleService {

    /**
     * Only ever set to true, in onPrepareReady; while it is false, onActivityLifecycle keeps
     * recording events.
     */
    private var prepareReady = false

    companion object {

        @JvmField
        val lifecycleList = mutableListOf<ActivityEvent>()

        @JvmField
        val lifecycleListenerList = mutableListOf<IGameActivityLifecycle>()

        /**
         * Maps the event type to the matching listener callback. runCatching isolates each call,
         * so one failing listener neither stops the others nor escapes to the host callback.
         */
        fun dispatchLifecycle(
            event: ActivityEvent,
            lifeCycle: IGameActivityLifecycle
        ) {
            runCatching {
                when (event.type) {
                    ActivityEventType.ON_CREATE -> lifeCycle.onCreate(event.activity)
                    ActivityEventType.ON_START -> lifeCycle.onStart(event.activity)
                    ActivityEventType.ON_RESTART -> lifeCycle.onRestart(event.activity)
                    ActivityEventType.ON_RESUME -> lifeCycle.onResume(event.activity)
                    ActivityEventType.ON_PAUSE -> lifeCycle.onPause(event.activity)
                    ActivityEventType.ON_STOP -> lifeCycle.onStop(event.activity)
                    ActivityEventType.ON_DESTROY -> lifeCycle.onDestroy(event.activity)
                    // Dispatched only when the event is a NewIntentEvent carrying the intent; a
                    // plain ActivityEvent with this type is ignored. ON_ACTIVITY_RESULT below
                    // follows the same rule.
                    ActivityEventType.ON_NEW_INTENT -> {
                        if (event is NewIntentEvent) {
                            lifeCycle.onNewIntent(event.activity, event.intent)
                        }
                    }
                    ActivityEventType.ON_ACTIVITY_RESULT -> {
                        if (event is ActivityResultEvent) {
                            lifeCycle.onActivityResult(
                                event.activity,
                                event.requestCode,
                                event.resultCode,
                                event.data
                            )
                        }
                    }
                    else -> {}
                }
            }
        }

        @MainThread
        fun registerGameActivityLifecycle(lifecycleListener: IGameActivityLifecycle) {
            // A listener already in the list is neither added twice nor replayed again. For
            // example, with ON_CREATE and ON_START buffered, a new listener gets onCreate and then
            // onStart at once.
            if (!lifecycleListenerList.contains(lifecycleListener)) {
                lifecycleListenerList.add(lifecycleListener)
                lifecycleList.forEach {
                    dispatchLifecycle(it, lifecycleListener)
                }
            }
        }


        @MainThread
        fun unregisterGameActivityLifecycle(lifecycleListener: IGameActivityLifecycle) {
            // A listener removed during a dispatch loop still receives that event, since
            // onActivityLifecycle iterates over a copy of this list.
            lifecycleListenerList.remove(lifecycleListener)
        }
    }

    private fun onActivityLifecycle(event: ActivityEvent) {
        // Events are kept until prepare is ready so that listeners registered later can replay them.
        if (!prepareReady) {
            lifecycleList.add(event)
        }
        // A copy, so a listener may register or unregister inside its callback.
        lifecycleListenerList.toList().forEach {
            // If a listener registers another one here before prepare, the new one gets the
            // current event once, through the replay, because it is not in this copy.
            dispatchLifecycle(event, it)
        }
    }


    override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, data: Intent?) {
        // Callbacks with a null activity are dropped before recording or dispatch; the other
        // overrides below do the same.
        activity ?: return
        onActivityLifecycle(ActivityResultEvent(activity, requestCode, resultCode, data))
    }

    override fun onCreate(activity: Activity?) {
        activity ?: return
        onActivityLifecycle(ActivityEvent(ActivityEventType.ON_CREATE, activity))
    }

    override fun onDestroy(activity: Activity?) {
        activity ?: return
        onActivityLifecycle(ActivityEvent(ActivityEventType.ON_DESTROY, activity))
    }

    override fun onNewIntent(activity: Activity?, intent: Intent?) {
        activity ?: return
        onActivityLifecycle(NewIntentEvent(activity, intent))
    }

    override fun onPause(activity: Activity?) {
        activity ?: return
        onActivityLifecycle(ActivityEvent(ActivityEventType.ON_PAUSE, activity))
    }

    override fun onPrepareReady(context: Context) {
        super.onPrepareReady(context)
        prepareReady = true
        // Once the buffer is cleared, listeners registered from now on get no replay of earlier
        // activity events.
        lifecycleList.clear()
    }

    override fun onRestart(activity: Activity?) {
        activity ?: return
        onActivityLifecycle(ActivityEvent(ActivityEventType.ON_RESTART, activity))
    }

    override fun onResume(activity: Activity?) {
        activity ?: return
        onActivityLifecycle(ActivityEvent(ActivityEventType.ON_RESUME, activity))
    }

    override fun onStart(activity: Activity?) {
        activity ?: return
        onActivityLifecycle(ActivityEvent(ActivityEventType.ON_START, activity))
    }

    override fun onStop(activity: Activity?) {
        activity ?: return
        onActivityLifecycle(ActivityEvent(ActivityEventType.ON_STOP, activity))
    }
}
