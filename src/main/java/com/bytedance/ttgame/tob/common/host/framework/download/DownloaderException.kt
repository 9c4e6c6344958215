/*
 * Wraps a numeric download error code and an optional JSON payload in an unchecked exception. The
 * secondary constructors chain down to the primary one, filling in a null cause, a fixed fallback
 * message and the default code in turn. Both accessors first ask the Robust PatchProxy and return
 * its result when one comes back; otherwise they fall back to the stored message or extra info.
 */
package com.bytedance.ttgame.tob.common.host.framework.download

import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import org.json.JSONObject

class DownloaderException constructor(
    val code: Int,
    message: String,
    cause: Throwable?,
    private val extraInfo: JSONObject?
) : RuntimeException(message, cause) {

    constructor(code: Int, message: String, cause: Throwable?) : this(code, message, cause, null)
    constructor(code: Int, message: String) : this(code, message, null)
    constructor(code: Int) : this(code, MESSAGE_UNKNOWN)
    constructor() : this(EXCEPTION_CODE_DEFAULT)

    val exceptionMessage: String
        get() {
            val result: PatchProxyResult? = PatchProxy.proxy(
                arrayOf<Any>(), this, changeQuickRedirect, false,
                "dfd2175081222b373ddb18af4dfdfcd4"
            )
            if (result != null) {
                return result.result as String
            }
            return super.message ?: MESSAGE_UNKNOWN
        }

    fun getExtraInfo(): JSONObject {
        val result: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any>(), this, changeQuickRedirect, false,
            "ac49dbbab041f9a85af7e26101b878c6"
        )
        if (result != null) {
            return result.result as JSONObject
        }
        // When no extra info was given, this returns a new empty JSONObject rather than null, and
        // anything a caller writes into that object is not kept.
        return this.extraInfo ?: JSONObject()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Codes are plain ints compared by value: 0 marks success, and -1 is what the no-argument
         * constructor uses.
         */
        const val EXCEPTION_CODE_DEFAULT = -1
        const val EXCEPTION_CODE_SUCCESS = 0
        const val EXCEPTION_CODE_NETWORK_ERROR = 1
        const val EXCEPTION_CODE_FILE_WRITE_ERROR = 2
        const val EXCEPTION_CODE_IO_ERROR = 3
        const val EXCEPTION_CODE_INTERCEPTOR_ERROR = 4
        const val EXCEPTION_CODE_CANCELED_ERROR = 5
        private const val MESSAGE_UNKNOWN = "unknown error!"
    }

}
