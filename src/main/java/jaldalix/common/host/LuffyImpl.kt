/*
 * Adapts the Luffy configuration API onto a RemoteConfigStore, which init picks as either a
 * main-process or a sub-process implementation. Every read and write goes through the volatile
 * service field. Most methods check that field first, log an error and return the caller's default
 * (or do nothing) when it is null, and wrap the delegate call so any Throwable is logged and
 * replaced by the same default. The opt* readers take only a key, read a string from the fixed
 * repo "_gsdk_remote_config_repo" and parse it locally, while the get* and put* methods pass a
 * caller-chosen repo straight through. Until init has run, every lookup returns its fallback and
 * every write is dropped.
 */
package jaldalix.common.host

import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import org.json.JSONArray
import org.json.JSONObject

class LuffyImpl : Luffy() {
    private val TAG = "LuffyImpl"

    /**
     * Null until init assigns it. Volatile so that a store set by init on one thread is seen by
     * readers on other threads. JvmField exposes it as a plain public field, so code outside this
     * class can also replace or clear it.
     */
    @Volatile
    @JvmField
    var service: RemoteConfigStore? = null
    private var context: Context? = null
    /**
     * Starts as true and is overwritten by init from the config, which also decides which store
     * class is built.
     */
    private var isMainProcess = true


    /**
     * Unlike the get* methods, this reader has no repo argument and always reads from the fixed
     * remote-config repo.
     */
    override fun optString(key: String, fallback: String): String {
        // This check exists so a miss is logged with the method name. The safe calls inside the
        // try still guard against a service cleared between the check and the call, since the
        // field is volatile and public.
        if (service == null) {
            log.error(TAG, "service died or null", "optString")
            return fallback
        }
        return try {
            // The fallback is the store's default for a missing key, and is also used when the
            // store returns null or throws.
            service?.getString("_gsdk_remote_config_repo", key, fallback)
                    ?: fallback
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return fallback
        }
    }


    /**
     * The same default comes back in three cases: the service is null, the store returns null, or
     * the store throws.
     */
    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        if (service == null) {
            log.error(TAG, "service died or null", "getBytes", "$repo+$key")
            return defValue
        }
        return try {
            service?.getBytes(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return defValue
        }
    }


    /**
     * The listener is wrapped together with callbackOnMain before it is registered, and a null
     * listener is still wrapped. When the service is null nothing is stored or queued, so a
     * listener added before init is never registered.
     */
    override fun addRemoteUpdateListener(
        key: String, listener: RemoteConfigListener?, callbackOnMain: Boolean
    ) {
        if (service == null) {
            log.error(TAG, "service died or null", "addRemoteUpdateListener")
            return
        }
        try {
            service?.addListener(key, RemoteListenerWrapper(listener, callbackOnMain))
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    /**
     * A failed write is only logged, and the caller gets no result or exception to detect it.
     */
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (service == null) {
            log.error(TAG, "service died or null", "putBytes", "$repo+$key")
            return
        }
        try {
            service?.putBytes(repo, key, value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    /**
     * A missing key reads as "", which yields a new empty array. Text that is not a JSON array
     * makes the constructor throw, and the catch also turns that into an empty array. For example,
     * "[1,2]" gives length 2, while "{}" gives an empty array.
     */
    override fun optJsonArray(key: String): JSONArray {
        if (service == null) {
            log.error(TAG, "service died or null", "optJsonArray")
            return JSONArray()
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            if (value.isNullOrEmpty())
                JSONArray()
            else
                JSONArray(value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return JSONArray()
        }
    }


    /**
     * The value is always fetched as a string with "" as the store default and then handed to
     * ValueParsers.parseLong; a null parse result falls back to alternate.
     */
    override fun optLong(key: String, alternate: Long): Long {
        if (service == null) {
            log.error(TAG, "service died or null", "optLong")
            return alternate
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            ValueParsers.parseLong(value) ?: alternate
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return alternate
        }
    }


    /**
     * There is no null check here, so with no service this is a silent no-op instead of the logged
     * miss the other methods produce.
     */
    override fun clear(repo: String) {
        try {
            service?.clear(repo)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    /**
     * The inner return leaves the method directly. The result is false when the service is null,
     * when the store returns null, or when it throws.
     */
    override fun contains(repo: String, key: String): Boolean {
        if (service == null) {
            log.error(TAG, "service died or null", "contains", "$repo+$key")
            return false
        }
        return try {
            return service?.contains(repo, key) ?: false
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            false
        }
    }


    override fun optInt(key: String, alternate: Int): Int {
        if (service == null) {
            log.error(TAG, "service died or null", "optInt")
            return alternate
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            ValueParsers.parseInt(value) ?: alternate
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return alternate
        }
    }


    /**
     * Because of generic erasure, the cast checks only that the result is a Map; key and value
     * types are not verified here. Each fallback is a newly created mutable HashMap.
     */
    override fun getAll(repo: String): Map<String, Any> {
        if (service == null) {
            log.error(TAG, "service died or null", "getAll", "repo: $repo")
            return HashMap()
        }
        return try {
            // a missing map fails the cast and ends in the logged empty-map fallback
            service?.getAll(repo) as Map<String, Any>
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return HashMap()
        }
    }


    /**
     * Like the other typed getters below, this is a straight delegation to the store with the same
     * repo, key and default, falling back to defValue on a null service, a null result or a thrown
     * error.
     */
    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        if (service == null) {
            log.error(TAG, "service died or null", "getBoolean", "$repo+$key")
            return defValue
        }
        return try {
            service?.getBoolean(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return defValue
        }
    }


    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        if (service == null) {
            log.error(TAG, "service died or null", "getFloat", "$repo+$key")
            return defValue
        }
        return try {
            service?.getFloat(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return defValue
        }
    }


    override fun getInt(repo: String, key: String, defValue: Int): Int {
        if (service == null) {
            log.error(TAG, "service died or null", "getInt", "$repo+$key")
            return defValue
        }
        return try {
            service?.getInt(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return defValue
        }
    }


    override fun getLong(repo: String, key: String, defValue: Long): Long {
        if (service == null) {
            log.error(TAG, "service died or null", "getLong", "$repo+$key")
            return defValue
        }
        return try {
            service?.getLong(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return defValue
        }
    }


    override fun getString(repo: String, key: String, defValue: String?): String? {
        if (service == null) {
            log.error(TAG, "service died or null", "getString", "$repo+$key")
            return defValue
        }
        return try {
            service?.getString(repo, key, defValue) ?: defValue
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return defValue
        }
    }


    override fun optBoolean(key: String, alternate: Boolean): Boolean {
        if (service == null) {
            log.error(TAG, "service died or null", "optBoolean")
            return alternate
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            ValueParsers.parseBoolean(value) ?: alternate
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return alternate
        }
    }

    /**
     * Must run before anything else. A null context or config fails on the !! calls, and that
     * exception is not caught, unlike in the other methods.
     */
    override fun init(context: Context?, config: SdkInitConfig?) {
        // Only the application context is kept in the field, because INSTANCE lives in a static
        // companion and holds this object for the life of the process.
        this.context = context!!.applicationContext
        // Calling init again replaces the store. Listeners added through addRemoteUpdateListener
        // were registered on the earlier store object.
        this.isMainProcess = config!!.isMainProcess
        if (isMainProcess) {
            this.service = MainProcessConfigStore(context, config)
            log.debug(TAG, "do sdk init on main process")
        } else {
            // The sub-process branch logs at warn level while the main-process branch logs at
            // debug level, which makes a sub-process init stand out in logs.
            this.service = SubProcessConfigStore(context, config)
            log.warn(TAG, "do sdk init on sub process")
        }
    }


    /**
     * Works like optJsonArray. For example, "[1]" is not a JSON object, so the constructor throws
     * and an empty object is returned.
     */
    override fun optJsonObject(key: String): JSONObject {
        if (service == null) {
            log.error(TAG, "service died or null", "optJsonObject")
            return JSONObject()
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            if (value.isNullOrEmpty())
                JSONObject()
            else
                JSONObject(value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return JSONObject()
        }
    }


    /**
     * Like the other put* methods, this hands the write to the store and only logs a null service
     * or a thrown error.
     */
    override fun putBoolean(repo: String, key: String, value: Boolean) {
        if (service == null) {
            log.error(TAG, "service died or null", "putBoolean", "$repo+$key")
            return
        }
        try {
            service?.putBoolean(repo, key, value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    override fun putFloat(repo: String, key: String, value: Float) {
        if (service == null) {
            log.error(TAG, "service died or null", "putFloat", "$repo+$key")
            return
        }
        try {
            service?.putFloat(repo, key, value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    override fun putInt(repo: String, key: String, value: Int) {
        if (service == null) {
            log.error(TAG, "service died or null", "putInt", "$repo+$key")
            return
        }
        try {
            service?.putInt(repo, key, value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    override fun putLong(repo: String, key: String, value: Long) {
        if (service == null) {
            log.error(TAG, "service died or null", "putLong", "$repo+$key")
            return
        }
        try {
            service?.putLong(repo, key, value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    override fun putString(repo: String, key: String, value: String?) {
        if (service == null) {
            log.error(TAG, "service died or null", "putString", "$repo+$key")
            return
        }
        try {
            service?.putString(repo, key, value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    override fun remove(repo: String, key: String) {
        if (service == null) {
            log.error(TAG, "service died or null", "remove", "$repo+$key")
            return
        }
        try {
            service?.remove(repo, key)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    /**
     * There is no try block here, so an exception from the store's update reaches the caller.
     * Every other delegate call in this class catches it instead.
     */
    override fun update() {
        service?.update()
    }


    /**
     * On fallback the caller's own defValues set is returned, not a copy, so changing the result
     * also changes the set that was passed in.
     */
    override fun getStringSet(
        repo: String, key: String, defValues: MutableSet<String>
    ): Set<String> {
        if (service == null) {
            log.error(TAG, "service died or null", "getStringSet", "$repo+$key")
            return defValues
        }
        return try {
            service?.getStringSet(repo, key, defValues) ?: defValues
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return defValues
        }
    }


    /**
     * A null key or value is passed to the store unchanged; only the log line shows the key.
     */
    override fun putStringSet(
        repo: String, key: String?, value: MutableSet<String>?
    ) {
        if (service == null) {
            log.error(TAG, "service died or null", "putStringSet", "$repo+$key")
            return
        }
        try {
            service?.putStringSet(repo, key, value)
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
        }
    }


    /**
     * Parses the stored string with ValueParsers.parseDouble and uses alternate whenever the
     * parser yields null.
     */
    override fun optDouble(key: String, alternate: Double): Double {
        if (service == null) {
            log.error(TAG, "service died or null", "optDouble")
            return alternate
        }
        return try {
            val value = service?.getString("_gsdk_remote_config_repo", key, "")
            ValueParsers.parseDouble(value) ?: alternate
        } catch (e: Throwable) {
            log.error(TAG, e.toString())
            return alternate
        }
    }

    /**
     * INSTANCE is created when the companion is first initialised. The lint suppression covers the
     * Context it holds after init. Other LuffyImpl objects can still be constructed, and each has
     * its own service.
     */
    companion object {
        @SuppressLint("StaticFieldLeak")
        val INSTANCE = LuffyImpl()
    }

}
