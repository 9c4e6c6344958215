/*
 * Declares repo reads and writes for string sets, byte arrays and key presence. Both reads return
 * non-null values, unlike the nullable ones of RemoteConfigStore.
 */
package jaldalix.common.host

/** The repo reads and writes beyond the plain values. */
interface RepoStorage {
    fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String>
    fun putStringSet(repo: String, key: String?, values: Set<String>?)
    fun contains(repo: String, key: String): Boolean
    fun putBytes(repo: String, key: String, value: ByteArray)
    fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray
}
