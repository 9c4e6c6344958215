/*
 * Returns a new random version-4 UUID string on every call.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import java.util.UUID

object UUIDUtils {
    @JvmStatic
    fun getUUID(): String = UUID.randomUUID().toString()
}
