/*
 * Holds a success flag, a message and a nullable config map; configs has no default, so it must
 * always be passed.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

data class LuffyResponse(
    val success: Boolean = false,
    val message: String = "",
    val configs: Map<String, Any>?,
)
