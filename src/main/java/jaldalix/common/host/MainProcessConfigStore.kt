/*
 * Wraps a CompositeStorage over SharedPrefsStorage, preloaded at construction with the configured
 * repos plus REMOTE_REPO, and passes every plain storage call straight to it. Listeners sit in
 * per-key copy-on-write lists, so addListener can run while a fetch walks them.
 * SubProcessConfigStore keeps the same storage but never fetches.
 */
package jaldalix.common.host

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors

/**
 * Repos kept in shared preferences. [update] asks every request holder on the config's executor,
 * one update at a time; a successful answer's configs land, as text, in the remote repo, and the
 * listeners of each key whose value changed are told.
 */
open class MainProcessConfigStore(context: Context, private val config: SdkInitConfig) : RemoteConfigStore {
    private val storage: IMultiRepoStorage = CompositeStorage(SharedPrefsStorage(), null)
    private val listeners = ConcurrentHashMap<String, CopyOnWriteArrayList<RemoteListenerWrapper>>()

    init {
        // Without a configured executor, preloading gets a new single-thread executor of its own,
        // while update then fetches on the caller's thread.
        storage.preload(context, config.repos + REMOTE_REPO, config.executor ?: Executors.newSingleThreadExecutor())
    }

    override fun update() {
        val executor = config.executor
        // With no executor, update returns only after every holder's request has finished.
        if (executor == null) fetch() else executor.execute { fetch() }
    }

    @Synchronized
    private fun fetch() {
        for (holder in config.holders) {
            val data = holder.request()
            val configs = data.configs
            // A failed answer or a null configs map skips only that holder; values stored from
            // earlier holders stay, and the loop moves on.
            if (!data.success || configs == null) continue
            // filter runs for its writes as well as its test: every entry is stored, and only the
            // comparison decides who is notified. Example: with "1" stored, a new value 1 becomes
            // the text "1", so it is rewritten but no listener fires; a new value 2 writes "2" and
            // fires.
            val changed = configs.entries.filter { (key, value) ->
                val text = when (value) {
                    is Map<*, *> -> JSONObject(value).toString()
                    is Collection<*> -> JSONArray(value).toString()
                    else -> value.toString()
                }
                // With null as the default, a key not yet stored counts as changed on its first
                // value.
                val old = storage.getString(REMOTE_REPO, key, null)
                storage.putString(REMOTE_REPO, key, text)
                old != text
            }
            // Listeners run only after all of this holder's entries are stored, on the thread
            // doing the fetch and still inside the lock.
            changed.forEach { listeners[it.key]?.forEach(RemoteListenerWrapper::notifyUpdate) }
        }
    }

    override fun addListener(key: String, listener: RemoteListenerWrapper) {
        // The same listener added twice is kept twice, and so is told twice.
        listeners.getOrPut(key) { CopyOnWriteArrayList() }.add(listener)
    }

    override fun getString(repo: String, key: String, defValue: String?) = storage.getString(repo, key, defValue)
    override fun getBytes(repo: String, key: String, defValue: ByteArray) = storage.getBytes(repo, key, defValue)
    override fun putBytes(repo: String, key: String, value: ByteArray) = storage.putBytes(repo, key, value)
    override fun clear(repo: String) = storage.clear(repo)
    override fun contains(repo: String, key: String) = storage.contains(repo, key)
    override fun getAll(repo: String) = storage.getAll(repo)
    override fun getBoolean(repo: String, key: String, defValue: Boolean) = storage.getBoolean(repo, key, defValue)
    override fun getFloat(repo: String, key: String, defValue: Float) = storage.getFloat(repo, key, defValue)
    override fun getInt(repo: String, key: String, defValue: Int) = storage.getInt(repo, key, defValue)
    override fun getLong(repo: String, key: String, defValue: Long) = storage.getLong(repo, key, defValue)
    override fun putBoolean(repo: String, key: String, value: Boolean) = storage.putBoolean(repo, key, value)
    override fun putFloat(repo: String, key: String, value: Float) = storage.putFloat(repo, key, value)
    override fun putInt(repo: String, key: String, value: Int) = storage.putInt(repo, key, value)
    override fun putLong(repo: String, key: String, value: Long) = storage.putLong(repo, key, value)
    override fun putString(repo: String, key: String, value: String?) = storage.putString(repo, key, value)
    override fun remove(repo: String, key: String) = storage.remove(repo, key)
    override fun getStringSet(repo: String, key: String, defValues: MutableSet<String>) = storage.getStringSet(repo, key, defValues)
    override fun putStringSet(repo: String, key: String?, value: MutableSet<String>?) = storage.putStringSet(repo, key, value)

    companion object {
        const val REMOTE_REPO = "_gsdk_remote_config_repo"
    }
}

/** Same repos as the main process; remote values are fetched by the main process only. */
class SubProcessConfigStore(context: Context, config: SdkInitConfig) : MainProcessConfigStore(context, config) {
    /**
     * Left empty, so update in a sub-process fetches nothing and notifies no listener.
     */
    override fun update() {}
}
