/*
 * Stores a request's url, host and path, an optional link id and a JSON object of extra log
 * fields. The nested builder fills these fields, and callers then read them through getters.
 * getExtraInfo looks up one extra field by key and falls back to a default.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core

import org.json.JSONObject

class DygameLogExtra private constructor() {

    var url: String = ""
        private set

    var host: String = ""
        private set

    var path: String = ""
        private set

    var linkId: String = ""
        private set

    var logExtra: JSONObject = JSONObject()
        private set

    fun getExtraInfo(key: String, defaultValue: String = ""): String {
        try{
            return logExtra.optString(key, defaultValue)?: defaultValue
        } catch (e: Exception) {
            // Any exception thrown during the lookup yields the caller's default instead of
            // propagating.
            return defaultValue
        }
    }

    class Builder(url: String, host: String, path: String) {

        /**
         * The builder writes into a single instance, so every build call returns that same object,
         * and later setter calls also change it.
         */
        private val logExtra: DygameLogExtra = DygameLogExtra()

        init {
            logExtra.url = url
            logExtra.host = host
            logExtra.path = path
        }

        fun linkId(linkId: String): Builder {
            logExtra.linkId = linkId
            return this
        }

        fun logExtra(logExtraInfo: JSONObject): Builder {
            // The JSONObject is kept by reference, so later edits to it show up in getExtraInfo.
            logExtra.logExtra = logExtraInfo
            return this
        }

        fun build(): DygameLogExtra {
            return logExtra
        }
    }
}
