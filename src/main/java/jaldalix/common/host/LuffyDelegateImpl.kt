/*
 * Adapts one Luffy instance to the host's LuffyDelegate, RemoteConfigReader and RepoStorage
 * interfaces, so host code reaches Luffy's key-value repos and remote config through this class.
 * initLuffy registers a lazily created DelegateRequest as the only holder and getSpRepoName as the
 * only repo. updateLuffy later sets a delegate on that same holder object before calling
 * luffy.update. Every method except getSpRepoName first calls PatchProxy.proxy with its arguments;
 * a non-null result ends the method early, and otherwise the call is forwarded to luffy with its
 * arguments unchanged.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.library.luffy.adapter.IRequest
import com.bytedance.ttgame.library.luffy.adapter.RequestData
import com.bytedance.ttgame.library.luffy.core.RemoteConfigListener
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyDelegate
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyRequest
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LuffyUpdateListener
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps no stored values of its own: every read and write goes to luffy, and the only state here
 * is the lazily built config holder.
 */
class LuffyDelegateImpl(private val luffy: Luffy) : LuffyDelegate, RemoteConfigReader, RepoStorage {

    companion object {
        /**
         * Passed to every PatchProxy.proxy call in the outer class; the two nested adapters each
         * have their own separate field.
         */
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * Built on the first getConfigHolder call and reused after that, so initLuffy and updateLuffy
     * work on the same DelegateRequest. Kotlin's lazy uses synchronized mode by default, so
     * concurrent first calls still get a single instance.
     */
    private val configHolderLazy: Lazy<DelegateRequest> = lazy { DelegateRequest() }

    /**
     * Returns the patch result when PatchProxy supplies one; otherwise it returns the shared lazy
     * holder, which is the object both initLuffy and updateLuffy rely on.
     */
    private fun getConfigHolder(): DelegateRequest {
        val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "272632f7c8a809f2746060c6eeeb04b0")
        return if (result != null) result.result as DelegateRequest else configHolderLazy.value
    }

    override fun initLuffy(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "4109be8ab6cf77d786ffac926eab7b8a") != null) return
        // Builds the init config with a fixed pool of two threads, the holder from getConfigHolder
        // and a repo list holding only getSpRepoName, which gives listOf("tt_game").
        val config = SdkInitConfig.Builder()
            .setExecutor(Executors.newFixedThreadPool(2))
            .setFlag(true)
            .setHandler(LuffyHandler())
            .setPlugins(listOf(LuffyPlugin()))
            .setHolders(listOf(getConfigHolder()))
            .setRepos(listOf(getSpRepoName()))
            .build()
        // The holder is handed to Luffy only here; updateLuffy changes that registered object and
        // does not register a new one.
        luffy.init(context, config)
    }

    override fun updateLuffy(request: LuffyRequest?) {
        if (PatchProxy.proxy(arrayOf<Any?>(request), this, changeQuickRedirect, false, "24d90207a772f5b64902747893619a05") != null) return
        // A null request clears the delegate, so a request from an earlier update is not kept. A
        // non-null one is wrapped so that Luffy's IRequest type can call the host's LuffyRequest.
        getConfigHolder().delegate = if (request == null) null else RequestAdapter(request)
        // Runs after the delegate is set, so this update sees the new or cleared request.
        luffy.update()
    }

    // Shared-preferences repo that Luffy is initialised with.
    override fun getSpRepoName(): String = "tt_game"

    /**
     * From here to remove, repo and key are forwarded exactly as given. A repo name other than the
     * one registered in initLuffy still reaches luffy unchanged.
     */
    override fun getInt(repo: String, key: String, defValue: Int): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "b895fdf566b9afc86e804624537b549d")
        return if (result != null) result.result as Int else luffy.getInt(repo, key, defValue)
    }

    override fun putInt(repo: String, key: String, value: Int) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "f43de79c692665d844b46026935e8abf") != null) return
        luffy.putInt(repo, key, value)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "9c7cb3d00dec436422dbefa5abe88d5e")
        return if (result != null) result.result as Float else luffy.getFloat(repo, key, defValue)
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "207f7f722fcb31b4e8a67b3cad1b30a1") != null) return
        luffy.putFloat(repo, key, value)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "d089e56e62969c7f5ddfcb95a84b0578")
        return if (result != null) result.result as Long else luffy.getLong(repo, key, defValue)
    }

    override fun putLong(repo: String, key: String, value: Long) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "1a865fca0580d39c36f4a63a8bd29653") != null) return
        luffy.putLong(repo, key, value)
    }

    // Booleans are handed to the patch proxy as bytes (1 or 0).
    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, (if (defValue) 1 else 0).toByte()), this, changeQuickRedirect, false, "ee74da948cc41054c0a117586e2820ca")
        // Only the proxy argument takes the byte form; the patch result is still cast to Boolean.
        // For example, defValue true goes in as the byte 1.
        return if (result != null) result.result as Boolean else luffy.getBoolean(repo, key, defValue)
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, (if (value) 1 else 0).toByte()), this, changeQuickRedirect, false, "655f5b8240ba1aad7b69b250ffc8b744") != null) return
        luffy.putBoolean(repo, key, value)
    }


    override fun getString(repo: String, key: String, defValue: String?): String? {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "08325f2a29d2b5b49afd4ac57d8052c8")
        // A null default is accepted and passed through, so the result may be null.
        return if (result != null) result.result as String? else luffy.getString(repo, key, defValue)
    }

    override fun putString(repo: String, key: String, value: String?) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "ef278ed12b98926696f609b9e0d809dc") != null) return
        luffy.putString(repo, key, value)
    }

    override fun getStringSet(repo: String, key: String, defValues: Set<String>): Set<String> {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValues), this, changeQuickRedirect, false, "0fa963f2b1afd08ad67bca82180499e0")
        // defValues is typed as a read-only Set and is cast to MutableSet to match the parameter
        // type of luffy.getStringSet.
        return if (result != null) result.result as Set<String> else luffy.getStringSet(repo, key, defValues as MutableSet<String>)
    }

    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        // Both key and values may be null here, and they are passed to luffy as they are.
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, values), this, changeQuickRedirect, false, "8df0ef139d97906783bba29a1fd091fc") != null) return
        luffy.putStringSet(repo, key, values as MutableSet<String>?)
    }

    override fun getAll(repo: String): Map<String, Any?> {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo), this, changeQuickRedirect, false, "81e1510f32f3a12245f31080437b9497")
        return if (result != null) result.result as Map<String, Any?> else luffy.getAll(repo)
    }

    override fun clear(repo: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo), this, changeQuickRedirect, false, "92eecab8078c264a93cfe670f73fd65f") != null) return
        luffy.clear(repo)
    }

    override fun contains(repo: String, key: String): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key), this, changeQuickRedirect, false, "659c77e39914e46a59981f90d3ef5121")
        return if (result != null) result.result as Boolean else luffy.contains(repo, key)
    }

    override fun putBytes(repo: String, key: String, value: ByteArray) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key, value), this, changeQuickRedirect, false, "a91c5a76819be454a52f72a0edc6c548") != null) return
        luffy.putBytes(repo, key, value)
    }

    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        val result = PatchProxy.proxy(arrayOf<Any?>(repo, key, defValue), this, changeQuickRedirect, false, "bfcb4a3c95e4636d542ce7e85b6bbc70")
        return if (result != null) result.result as ByteArray else luffy.getBytes(repo, key, defValue)
    }

    override fun remove(repo: String, key: String) {
        if (PatchProxy.proxy(arrayOf<Any?>(repo, key), this, changeQuickRedirect, false, "795c64dd7570efcee67426534006a13e") != null) return
        luffy.remove(repo, key)
    }

    override fun addRemoteUpdateListener(key: String, listener: LuffyUpdateListener?, callMainThread: Boolean) {
        if (PatchProxy.proxy(arrayOf<Any?>(key, listener, (if (callMainThread) 1 else 0).toByte()), this, changeQuickRedirect, false, "c8e90d72147ab48375e505e6111a5d09") != null) return
        // Each call wraps the listener in a new UpdateListenerAdapter, even when the listener is
        // null. callMainThread goes to luffy as a Boolean and to the proxy as a byte.
        luffy.addRemoteUpdateListener(key, UpdateListenerAdapter(listener), callMainThread)
    }

    /**
     * The remote-config reads from here down call luffy's opt methods with only a key, with no
     * repo, unlike the storage methods above.
     */
    override fun getIntValue(key: String, def: Int): Int {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, def), this, changeQuickRedirect, false, "d150caef6e257a947fc348ce8c68151c")
        return if (result != null) result.result as Int else luffy.optInt(key, def)
    }

    override fun getLongValue(key: String, defaultValue: Long): Long {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, defaultValue), this, changeQuickRedirect, false, "c01382310abb34367a1893829f1308fd")
        return if (result != null) result.result as Long else luffy.optLong(key, defaultValue)
    }

    override fun getDouble(key: String, defaultValue: Double): Double {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, defaultValue), this, changeQuickRedirect, false, "42d27615bcd99414f7aa74b80e62a402")
        return if (result != null) result.result as Double else luffy.optDouble(key, defaultValue)
    }

    override fun getBooleanValue(key: String, defaultValue: Boolean): Boolean {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, (if (defaultValue) 1 else 0).toByte()), this, changeQuickRedirect, false, "360921344e5ce816ed2661f22f096e82")
        return if (result != null) result.result as Boolean else luffy.optBoolean(key, defaultValue)
    }

    override fun getStringWithFallback(key: String, fallback: String): String {
        val result = PatchProxy.proxy(arrayOf<Any?>(key, fallback), this, changeQuickRedirect, false, "82cfb5997d95e854a2fa9dbe32c0303a")
        return if (result != null) result.result as String else luffy.optString(key, fallback)
    }

    /**
     * Unlike the other reads, the two JSON reads take no default value, and luffy's result is
     * returned as it is.
     */
    override fun getJsonArray(key: String): JSONArray {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, "74d83a64db44bcfec82b5376609209e2")
        return if (result != null) result.result as JSONArray else luffy.optJsonArray(key)
    }

    override fun optJsonObject(key: String): JSONObject {
        val result = PatchProxy.proxy(arrayOf<Any?>(key), this, changeQuickRedirect, false, "feafe57691caafcdb799a5cb1d1d0ce4")
        return if (result != null) result.result as JSONObject else luffy.optJsonObject(key)
    }

    /**
     * Lets Luffy call the host's LuffyRequest through its own IRequest type. request() is not
     * cached, so each call asks the host request again.
     */
    private class RequestAdapter(private val request: LuffyRequest) : IRequest {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun request(): RequestData {
            val result = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "4d5dd5efe51e591628006d8c107c0d83")
            if (result != null) return result.result as RequestData
            val res = request.request()
            // The host's result and Luffy's RequestData are separate types, so success, message
            // and configs are copied across one field at a time.
            return RequestData(res.success, res.message, res.configs)
        }
    }

    /**
     * Adapts a possibly null host LuffyUpdateListener to Luffy's RemoteConfigListener, and is
     * created once per addRemoteUpdateListener call.
     */
    private class UpdateListenerAdapter(private val listener: LuffyUpdateListener?) : RemoteConfigListener {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun onUpdate() {
            if (PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "de637429fe6d876374aeaa8532f1d467") != null) return
            // When no listener was given, onUpdate returns without doing anything.
            listener?.onUpdate()
        }
    }
}
