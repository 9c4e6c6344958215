/*
 * One set-up method that takes a Context.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

/** Performance and launch-crash protection. */
interface PerformanceDelegate {
    fun initPerformanceMonitor(context: Context)
}
