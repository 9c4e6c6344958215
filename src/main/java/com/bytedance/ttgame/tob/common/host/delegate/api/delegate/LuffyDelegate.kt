/*
 * Typed key-value storage grouped into named repos, with getters that take a default value. It
 * also holds remote config: updateLuffy takes a nullable LuffyRequest, optJsonObject reads an
 * entry by key, and listeners registered per key hear updates.
 */
package com.bytedance.ttgame.tob.common.host.delegate.api.delegate

import android.content.Context
import org.json.JSONObject

/** Repo storage and remote config. */
interface LuffyDelegate {
    fun initLuffy(context: Context)
    fun updateLuffy(request: LuffyRequest?)
    fun getSpRepoName(): String
    fun getInt(repo: String, key: String, defValue: Int): Int
    fun putInt(repo: String, key: String, value: Int)
    fun getFloat(repo: String, key: String, defValue: Float): Float
    fun putFloat(repo: String, key: String, value: Float)
    fun getLong(repo: String, key: String, defValue: Long): Long
    fun putLong(repo: String, key: String, value: Long)
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean
    fun putBoolean(repo: String, key: String, value: Boolean)
    /**
     * The String pair is the only nullable one, so defValue may be null and so may the result.
     */
    fun getString(repo: String, key: String, defValue: String?): String?
    fun putString(repo: String, key: String, value: String?)
    fun getAll(repo: String): Map<String, Any?>
    fun clear(repo: String)
    fun remove(repo: String, key: String)
    /**
     * callMainThread is a flag given at registration, and the listener's type allows null.
     */
    fun addRemoteUpdateListener(key: String, listener: LuffyUpdateListener?, callMainThread: Boolean)
    fun optJsonObject(key: String): JSONObject
}
