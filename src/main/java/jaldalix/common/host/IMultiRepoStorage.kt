/*
 * Storage contract in which every call names a repo as well as a key; IMultiRepoStorage adds a
 * preload step that takes the repos to load and an Executor.
 */
package jaldalix.common.host

import android.content.Context
import java.util.concurrent.Executor

/** Key-value storage split into named repos. */
interface IRepoStorage {
    fun putBytes(repo: String, key: String, value: ByteArray)
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray
    fun getAll(repo: String): Map<String, Any>
    fun clear(repo: String)
    fun contains(repo: String, key: String): Boolean
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean
    fun getFloat(repo: String, key: String, defValue: Float): Float
    fun getInt(repo: String, key: String, defValue: Int): Int
    fun getLong(repo: String, key: String, defValue: Long): Long
    /**
     * getString is the only getter whose default and result may be null, and putString and
     * putStringSet are the only writers that accept null.
     */
    fun getString(repo: String, key: String, defValue: String?): String?
    fun putBoolean(repo: String, key: String, value: Boolean)
    fun putFloat(repo: String, key: String, value: Float)
    fun putInt(repo: String, key: String, value: Int)
    fun putLong(repo: String, key: String, value: Long)
    fun putString(repo: String, key: String, value: String?)
    fun remove(repo: String, key: String)
    fun putStringSet(repo: String, key: String?, values: Set<String>?)
    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>
}

/** A repo storage that is prepared once with the repos to load early. */
interface IMultiRepoStorage : IRepoStorage {
    /**
     * The list may be null; MainProcessConfigStore passes its configured repos plus its remote
     * repo, and never a null executor.
     */
    fun preload(context: Context, list: List<String>?, executor: Executor)
}
