/*
 * Runs actions on the main thread through one Handler bound to the main looper. The post variants
 * always queue the action, while runOnUiThread runs it at once when already on the main thread.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import android.os.Handler
import android.os.Looper

object MainThreadUtils {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun isMainThread() = Looper.getMainLooper() == Looper.myLooper()

    fun postOnUiThread(action: () -> Unit) {
        mainHandler.post {
            action()
        }
    }

    fun postOnUiThreadDelay(delay: Long, action: () -> Unit) {
        mainHandler.postDelayed( {
            action()
        }, delay)
    }

    fun runOnUiThread(action: () -> Unit) {
        if (isMainThread()){
            action()
        } else {
            mainHandler.post {
                action()
            }
        }
    }
}
