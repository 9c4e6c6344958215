/*
 * Process-wide singleton: register appends a listener, and postMessage calls every listener in
 * registration order.
 */
package com.bytedance.ttgame.tob.common.host.base.api.utils

import java.util.concurrent.CopyOnWriteArrayList

/** Passes named messages from the SDK to whoever listens, on the posting thread. */
object MessageHub {
    fun interface Listener {
        fun onMessage(name: String, data: Any)
    }

    /**
     * The copy-on-write list gives each post a snapshot, so a listener added during a post waits
     * for the next message; nothing removes entries, and a listener registered twice hears every
     * message twice.
     */
    private val listeners = CopyOnWriteArrayList<Listener>()

    @JvmStatic
    fun register(listener: Listener) {
        listeners.add(listener)
    }

    @JvmStatic
    fun postMessage(name: String, data: Any) {
        listeners.forEach { it.onMessage(name, data) }
    }
}
