/*
 * Holds three shared executors for downloads. A fixed pool of three threads handles network I/O. A
 * single thread runs listener work one task at a time, in the order it was submitted. The third
 * executor posts tasks to the main looper, so they run on the UI thread.
 */
package com.bytedance.ttgame.tob.common.host.framework.download.utils

import android.os.Handler
import android.os.Looper
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object DownloaderExecutors {
    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    val downloadIO: ExecutorService = Executors.newFixedThreadPool(3)
    val listenerThread: ExecutorService = Executors.newSingleThreadExecutor()
    val mainThread: Executor = object : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(r: Runnable?) {
            if (PatchProxy.proxy(arrayOf<Any?>(r), this, changeQuickRedirect, false, "488e8ff5051f9ed0136521b43d39c4a5") != null) {
                return
            }
            // A null runnable is dropped silently instead of causing an exception.
            if (r != null) {
                mainThreadHandler.post(r)
            }
        }
    }
}
