/*
 * init returns a Boolean, while loadLocalPatch and fetchRemotePatch take no arguments.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context

/** Hot-fix patches. */
interface FrankieDelegate {
    fun init(app: Context, isMainProcess: Boolean): Boolean
    fun loadLocalPatch()
    fun fetchRemotePatch()
}
