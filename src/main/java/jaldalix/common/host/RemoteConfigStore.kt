/*
 * Defines the repo-scoped key-value store behind LuffyImpl, plus helpers for its listeners and for
 * parsing stored strings. Values live per repo and key. RemoteListenerWrapper decides on which
 * thread a listener hears of an update. ValueParsers turns stored text into numbers and booleans.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener

/** What LuffyImpl needs from its store: the repos, the remote values and their listeners. */
interface RemoteConfigStore {
    fun getString(repo: String, key: String, defValue: String?): String?
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray?
    fun addListener(key: String, listener: RemoteListenerWrapper)
    fun putBytes(repo: String, key: String, value: ByteArray)
    fun clear(repo: String)
    fun contains(repo: String, key: String): Boolean
    fun getAll(repo: String): Map<String, Any>?
    fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean
    fun getFloat(repo: String, key: String, defValue: Float): Float
    fun getInt(repo: String, key: String, defValue: Int): Int
    fun getLong(repo: String, key: String, defValue: Long): Long
    fun putBoolean(repo: String, key: String, value: Boolean)
    fun putFloat(repo: String, key: String, value: Float)
    fun putInt(repo: String, key: String, value: Int)
    fun putLong(repo: String, key: String, value: Long)
    fun putString(repo: String, key: String, value: String?)
    fun remove(repo: String, key: String)
    fun update()
    fun getStringSet(repo: String, key: String, defValues: MutableSet<String>): Set<String>?
    fun putStringSet(repo: String, key: String?, value: MutableSet<String>?)
}

/** Calls the listener on the main thread when asked to, else on the updating thread. */
class RemoteListenerWrapper(private val listener: RemoteConfigListener?, private val callbackOnMain: Boolean) {
    fun notifyUpdate() {
        val l = listener ?: return
        // Off the main thread with callbackOnMain set, it posts and returns at once. On the main
        // thread, or with callbackOnMain false, onUpdate runs before notifyUpdate returns.
        if (callbackOnMain && Looper.myLooper() != Looper.getMainLooper()) {
            Handler(Looper.getMainLooper()).post { l.onUpdate() }
        } else {
            l.onUpdate()
        }
    }
}

/** Remote values are kept as strings; these read them back, null when the text does not parse. */
object ValueParsers {
    /**
     * Surrounding whitespace is ignored: " 42 " gives 42, while "4.2" gives null for an Int.
     */
    fun parseLong(value: String?): Long? = value?.trim()?.toLongOrNull()
    fun parseInt(value: String?): Int? = value?.trim()?.toIntOrNull()
    fun parseDouble(value: String?): Double? = value?.trim()?.toDoubleOrNull()
    /**
     * Only true or false in any case, and 1 or 0, are accepted, so "TRUE" gives true and "yes"
     * gives null.
     */
    fun parseBoolean(value: String?): Boolean? = when (value?.trim()?.lowercase()) {
        "true", "1" -> true
        "false", "0" -> false
        else -> null
    }
}
