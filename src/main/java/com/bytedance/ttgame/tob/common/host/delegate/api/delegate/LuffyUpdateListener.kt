/*
 * Plain interface with one no-argument onUpdate; it is not declared fun, so Kotlin offers no
 * lambda form.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/** Told when a remote config value changes. */
interface LuffyUpdateListener {
    fun onUpdate()
}
