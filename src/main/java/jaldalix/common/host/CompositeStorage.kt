/*
 * Combines one main key-value store with an ordered, possibly null list of fallback stores behind
 * the IMultiRepoStorage interface, with every key scoped by a repo name. Each typed getter asks
 * mainStorage first, then walks fallbackStorages in list order. The first fallback that contains
 * the key supplies the value, which is then written into mainStorage so later reads stop at the
 * main store. Typed puts touch only mainStorage, while preload, remove and clear reach every
 * store. Every public method first calls PatchProxy.proxy, and a non-null answer replaces its own
 * body.
 */
package jaldalix.common.host

import android.content.Context
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.Executor

/**
 * Storage that writes to [mainStorage] and reads from it first. A value that only a fallback
 * storage holds is copied into [mainStorage] when it is read.
 */
class CompositeStorage(
    @JvmField val mainStorage: IMultiRepoStorage,
    private val fallbackStorages: List<IMultiRepoStorage>?
) : IMultiRepoStorage, IRepoStorage {

    /**
     * Main is preloaded before each fallback in list order, all with the same list and executor; a
     * null fallback list just skips the second step.
     */
    override fun preload(context: Context, list: List<String>?, executor: Executor) {
        if (PatchProxy.proxy(arrayOf<Any?>(context, list, executor), this, changeQuickRedirect, false,
                "6c245fd4721af4c40f0ba101e13f722c") != null) {
            return
        }
        mainStorage.preload(context, list, executor)
        fallbackStorages?.forEach { it.preload(context, list, executor) }
    }

    /**
     * Writes go only to mainStorage; a fallback that still holds an older value for the key is
     * never consulted again while main contains it.
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false,
                "7d170e5bf00b60a09bf335ab327901a6") != null) {
            return
        }
        mainStorage.putBytes(repo, key, value)
    }

    /**
     * Reflects mainStorage alone, so keys that exist only in a fallback and were never read
     * through a typed getter do not appear. The cast requires mainStorage.getAll to return a
     * HashMap at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAllMap(repo: String): HashMap<String, Any> {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo), this, changeQuickRedirect, false,
            "613ea46ac7c7c5e80f31965867e1d3af")
        if (result != null) {
            return result.result as HashMap<String, Any>
        }
        return mainStorage.getAll(repo) as HashMap<String, Any>
    }

    /**
     * Clearing every store matters: if a fallback kept the repo, the next typed read would copy
     * its old values back into main.
     */
    override fun clear(repo: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo), this, changeQuickRedirect, false,
                "9e82215fd0047f1acd33ba3b13bdc80f") != null) {
            return
        }
        mainStorage.clear(repo)
        fallbackStorages?.forEach { it.clear(repo) }
    }

    override fun contains(repo: String, key: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key), this, changeQuickRedirect, false,
            "91630177339eff98327551f43d6fc47d")
        if (result != null) {
            return result.result as Boolean
        }
        // A key counts as present if any store has it, even one whose value has not yet been
        // copied into main.
        if (mainStorage.contains(repo, key)) {
            return true
        }
        // A null fallback list behaves like an empty one.
        val storages = fallbackStorages ?: return false
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                return true
            }
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    override fun getAll(repo: String): Map<String, Any> {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo), this, changeQuickRedirect, false,
            "613ea46ac7c7c5e80f31965867e1d3af")
        if (result != null) {
            return result.result as Map<String, Any>
        }
        return getAllMap(repo)
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        // The Boolean is passed to the proxy as a Byte, 1 or 0.
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, (if (defValue) 1 else 0).toByte()), this,
            changeQuickRedirect, false, "b91ddd94c6ca3b5fbe8d014b43c4225c")
        if (result != null) {
            return result.result as Boolean
        }
        // Presence is checked rather than comparing against defValue, so a value in main that
        // equals defValue still wins over any fallback.
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getBoolean(repo, key, defValue)
        }
        val storages = fallbackStorages ?: return defValue
        // Example: main lacks k, fallback A lacks k, fallback B holds true. This returns true and
        // stores true in main, so the next call returns at the main check without touching B.
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                val value = storage.getBoolean(repo, key, defValue)
                mainStorage.putBoolean(repo, key, value)
                return value
            }
        }
        // Reached only when no store reports the key; nothing is written to main in that case.
        return defValue
    }

    /**
     * Same main-first, copy-on-hit order as getBoolean, for Float values.
     */
    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false,
            "32a1ec1590d9b878eb43d185c767d905")
        if (result != null) {
            return result.result as Float
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getFloat(repo, key, defValue)
        }
        val storages = fallbackStorages ?: return defValue
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                val value = storage.getFloat(repo, key, defValue)
                mainStorage.putFloat(repo, key, value)
                return value
            }
        }
        return defValue
    }

    /**
     * Same main-first, copy-on-hit order as getBoolean, for Int values.
     */
    override fun getInt(repo: String, key: String, defValue: Int): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false,
            "6d8a8eda32119a61082da8620c075c74")
        if (result != null) {
            return result.result as Int
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getInt(repo, key, defValue)
        }
        val storages = fallbackStorages ?: return defValue
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                val value = storage.getInt(repo, key, defValue)
                mainStorage.putInt(repo, key, value)
                return value
            }
        }
        return defValue
    }

    /**
     * Same main-first, copy-on-hit order as getBoolean, for Long values.
     */
    override fun getLong(repo: String, key: String, defValue: Long): Long {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false,
            "154ed5bc306947b943eef4dc3125e36d")
        if (result != null) {
            return result.result as Long
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getLong(repo, key, defValue)
        }
        val storages = fallbackStorages ?: return defValue
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                val value = storage.getLong(repo, key, defValue)
                mainStorage.putLong(repo, key, value)
                return value
            }
        }
        return defValue
    }

    /**
     * Same order as getBoolean. Whatever string the matching fallback returns, null included, is
     * written to main with putString and returned.
     */
    override fun getString(repo: String, key: String, defValue: String?): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false,
            "57f2f60da83664bc48f92b19a3da5110")
        if (result != null) {
            return result.result as String?
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getString(repo, key, defValue)
        }
        val storages = fallbackStorages ?: return defValue
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                val value = storage.getString(repo, key, defValue)
                mainStorage.putString(repo, key, value)
                return value
            }
        }
        return defValue
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        // Packs the Boolean as a Byte for the proxy arguments, matching getBoolean.
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, (if (value) 1 else 0).toByte()), this, changeQuickRedirect,
                false, "513e274e0d1f6acb2a1581abeef1c44f") != null) {
            return
        }
        // Fallbacks are left untouched. Because main now contains the key, reads no longer fall
        // through to them.
        mainStorage.putBoolean(repo, key, value)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false,
                "3b9dda1fc760defa357d80dc5f2fb30d") != null) {
            return
        }
        mainStorage.putFloat(repo, key, value)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false,
                "cdc1827cf22b8e48442794cd33a99459") != null) {
            return
        }
        mainStorage.putInt(repo, key, value)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false,
                "ed995bdf2363b3f729ed95754894492f") != null) {
            return
        }
        mainStorage.putLong(repo, key, value)
    }

    override fun putString(repo: String, key: String, value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false,
                "3555926942924cc429d7a819818e452f") != null) {
            return
        }
        mainStorage.putString(repo, key, value)
    }

    /**
     * Removing from every store prevents a later getter from finding the key in a fallback and
     * copying it back into main.
     */
    override fun remove(repo: String, key: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key), this, changeQuickRedirect, false,
                "ea941d2f0c5dcb99ba8d8eddf31e18b0") != null) {
            return
        }
        mainStorage.remove(repo, key)
        fallbackStorages?.forEach { it.remove(repo, key) }
    }

    /**
     * Unlike getStringSet, both key and values are nullable here; they are passed to mainStorage
     * unchanged.
     */
    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, values), this, changeQuickRedirect, false,
                "33416087b5123631e822559eeab22211") != null) {
            return
        }
        mainStorage.putStringSet(repo, key, values)
    }

    /**
     * Same order as getBoolean. When no store has the key, the caller's own defValue array is
     * returned, not a copy.
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false,
            "afbac13259daec2c62eaea2a9515bfc2")
        if (result != null) {
            return result.result as ByteArray
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getBytes(repo, key, defValue)
        }
        val storages = fallbackStorages ?: return defValue
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                val value = storage.getBytes(repo, key, defValue)
                mainStorage.putBytes(repo, key, value)
                return value
            }
        }
        return defValue
    }

    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValues), this, changeQuickRedirect, false,
            "9313dc2681f064a98c60325515d84d66")
        if (result != null) {
            return result.result as Set<String>
        }
        if (mainStorage.contains(repo, key)) {
            return mainStorage.getStringSet(repo, key, defValues)
        }
        val storages = fallbackStorages ?: return defValues
        for (storage in storages) {
            if (storage.contains(repo, key)) {
                val values = storage.getStringSet(repo, key, defValues)
                mainStorage.putStringSet(repo, key, values)
                return values
            }
        }
        return defValues
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
