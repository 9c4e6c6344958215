/*
 * One set-up method that takes a Context.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

/** Log salvage: cloud commands and log upload. */
interface SalvageLogDelegate {
    fun initSalvageLog(context: Context)
}
