/*
 * Functional interface, so Kotlin callers can pass a lambda that returns a LuffyResponse.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

/** Fetches remote config values. */
fun interface LuffyRequest {
    fun request(): LuffyResponse
}
