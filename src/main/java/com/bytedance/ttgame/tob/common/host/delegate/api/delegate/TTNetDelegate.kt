/*
 * Two host network calls: one returns a Boolean, the other returns nothing.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/** Hooks into the host's network set-up. */
interface TTNetDelegate {
    fun callOutterHostInitNetwork(): Boolean
    fun callOutterHostPrepareNetwork()
}
