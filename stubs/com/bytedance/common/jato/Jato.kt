// Stand-in for the VM tuning library: it records init and each shrink request (no VM change here).
package com.bytedance.common.jato

import android.content.Context
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicInteger

interface JatoListener {
    fun cb(msg: String)
    fun d(msg: String, throwable: Throwable?)
}

object Jato {
    @Volatile
    var listener: JatoListener? = null
        private set
    val shrinkCount = AtomicInteger()

    @JvmStatic
    fun init(context: Context?, debug: Boolean, listener: JatoListener, executor: ExecutorService) {
        this.listener = listener
    }

    @JvmStatic
    fun shrinkVM() {
        shrinkCount.incrementAndGet()
        listener?.cb("shrinkVM")
    }
}
