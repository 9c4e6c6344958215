/*
 * Each scalar read takes a fallback value, but getJsonArray takes none. Its return type is still
 * non-null, so an implementation must supply an array for any key.
 */
package jaldalix.common.host

import org.json.JSONArray

/** Typed reads of the remote config values. */
interface RemoteConfigReader {
    fun getIntValue(key: String, def: Int): Int
    fun getLongValue(key: String, defaultValue: Long): Long
    fun getDouble(key: String, defaultValue: Double): Double
    fun getBooleanValue(key: String, defaultValue: Boolean): Boolean
    fun getStringWithFallback(key: String, fallback: String): String
    fun getJsonArray(key: String): JSONArray
}
