/*
 * Sets up crash reporting, adds or replaces string tags, and reports a custom error with a
 * message, a type and a Throwable.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

/** Crash reporting. */
interface NpthDelegate {
    fun initNpth(context: Context)
    fun addOrReplaceTag(key: String, value: String)
    fun reportCustomError(message: String, type: String, throwable: Throwable)
}
