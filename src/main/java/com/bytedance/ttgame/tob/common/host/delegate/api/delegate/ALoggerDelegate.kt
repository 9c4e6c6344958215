/*
 * Hands out a LoggerWriter and sets up logging with a Context.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

/** The host's local log: its writer and its set-up. */
interface ALoggerDelegate {
    fun getLoggerWriter(): LoggerWriter
    fun initALogger(context: Context)
}
