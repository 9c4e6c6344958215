// Stand-in for the remote-config/KV library's base API; the project's LuffyImpl does the work.
package com.bytedance.ttgame.library.luffy

import android.content.Context
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import jaldalix.common.host.LuffyLogger
import jaldalix.common.host.LuffyImpl
import jaldalix.common.host.SdkInitConfig
import org.json.JSONArray
import org.json.JSONObject

abstract class Luffy {
    protected val log: LuffyLogger = LuffyLogger.instance

    abstract fun init(context: Context?, config: SdkInitConfig?)
    abstract fun update()
    abstract fun optString(key: String, fallback: String): String
    abstract fun optInt(key: String, alternate: Int): Int
    abstract fun optLong(key: String, alternate: Long): Long
    abstract fun optBoolean(key: String, alternate: Boolean): Boolean
    abstract fun optDouble(key: String, alternate: Double): Double
    abstract fun optJsonArray(key: String): JSONArray
    abstract fun optJsonObject(key: String): JSONObject
    abstract fun addRemoteUpdateListener(key: String, listener: RemoteConfigListener?, callbackOnMain: Boolean)
    abstract fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray
    abstract fun putBytes(repo: String, key: String, value: ByteArray)
    abstract fun clear(repo: String)
    abstract fun contains(repo: String, key: String): Boolean
    abstract fun getAll(repo: String): Map<String, Any>
    abstract fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean
    abstract fun getFloat(repo: String, key: String, defValue: Float): Float
    abstract fun getInt(repo: String, key: String, defValue: Int): Int
    abstract fun getLong(repo: String, key: String, defValue: Long): Long
    abstract fun getString(repo: String, key: String, defValue: String?): String?
    abstract fun putBoolean(repo: String, key: String, value: Boolean)
    abstract fun putFloat(repo: String, key: String, value: Float)
    abstract fun putInt(repo: String, key: String, value: Int)
    abstract fun putLong(repo: String, key: String, value: Long)
    abstract fun putString(repo: String, key: String, value: String?)
    abstract fun remove(repo: String, key: String)
    abstract fun getStringSet(repo: String, key: String, defValues: MutableSet<String>): Set<String>
    abstract fun putStringSet(repo: String, key: String?, value: MutableSet<String>?)

    companion object {
        @JvmStatic
        val instance: Luffy
            get() = LuffyImpl.INSTANCE
    }
}
