package jaldalix.common.host

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import android.util.Log
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.text.Charsets

/**
 * Maps each repo name to an Android SharedPreferences file of the same name, opened in private
 * mode. Every method except preload reaches storage through getPrefs, so preload must run first.
 */
class SharedPrefsStorage : IMultiRepoStorage {
    private val TAG = "LuffySPStorage"
    /**
     * Lets only the first preload call store a context and open tables; any later call does
     * nothing, even if it passes a different context.
     */
    private val initialized = AtomicBoolean(false);
    private var context: Context? = null;

    override fun preload(
        context: Context,
        coreTables: List<String>?,
        executor: Executor
    ) {
        if (initialized.compareAndSet(false, true)) {
            // Keeps the application context rather than the caller's, so the stored reference is
            // not tied to an activity's lifetime.
            this.context = context.applicationContext;
            // Opening each core table here loads its file early. The executor is not used, so this
            // work runs on the calling thread.
            if (coreTables != null && !coreTables.isEmpty()) {
                for (item in coreTables) {
                    getPrefs(item);
                }
            }
        }
    }

    // Byte arrays are stored as Base64 strings.
    override fun putBytes(repo: String, key: String, value: ByteArray) {
        try {
            // If encoding fails, the error is logged and nothing is written, so the key keeps its
            // old value.
            val str = Base64.encode(value, Base64.DEFAULT).toString(Charsets.UTF_8)
            putString(repo, key, str);
        } catch (e: Throwable) {
            Log.e(TAG, "putBytes error ${e}");
        }
    }

    override fun clear(repo: String) {
        // apply updates the in-memory copy at once and writes to disk in the background, so
        // readers see the change before it is persisted; every put and remove below behaves the
        // same way.
        getPrefs(repo).edit().clear().apply();
    }

    override fun contains(repo: String, key: String): Boolean {
        return getPrefs(repo).contains(key)
    }

    override fun getAll(repo: String): Map<String, Any> {
        return getPrefs(repo).all as Map<String, Any>;
    }

    override fun getBoolean(repo: String, key: String, defValue: Boolean): Boolean {
        return getPrefs(repo).getBoolean(key, defValue)
    }

    override fun getFloat(repo: String, key: String, defValue: Float): Float {
        return getPrefs(repo).getFloat(key, defValue)
    }

    override fun getInt(repo: String, key: String, defValue: Int): Int {
        return getPrefs(repo).getInt(key, defValue)
    }

    override fun getLong(repo: String, key: String, defValue: Long): Long {
        return getPrefs(repo).getLong(key, defValue)
    }

    override fun getString(repo: String, key: String, defValue: String?): String? {
        // A stored null comes back as defValue, so callers never see null unless defValue is null.
        return getPrefs(repo).getString(key, defValue) ?: defValue
    }

    override fun putBoolean(repo: String, key: String, value: Boolean) {
        getPrefs(repo).edit().putBoolean(key, value).apply();
    }

    override fun putFloat(repo: String, key: String, value: Float) {
        getPrefs(repo).edit().putFloat(key, value).apply();
    }

    override fun putInt(repo: String, key: String, value: Int) {
        getPrefs(repo).edit().putInt(key, value).apply();
    }

    override fun putLong(repo: String, key: String, value: Long) {
        getPrefs(repo).edit().putLong(key, value).apply();
    }

    override fun putString(repo: String, key: String, value: String?) {
        getPrefs(repo).edit().putString(key, value).apply();
    }

    override fun remove(repo: String, key: String) {
        getPrefs(repo).edit().remove(key).apply()
    }

    override fun putStringSet(repo: String, key: String?, values: Set<String>?) {
        getPrefs(repo).edit().putStringSet(key, values).apply();
    }


    override fun getBytes(repo: String, key: String, defValue: ByteArray): ByteArray {
        // A missing key and a stored empty string both fall through to defValue, as does malformed
        // Base64, which is logged.
        val str = getString(repo, key, "");
        if (!str.isNullOrEmpty()) {
            try {
                val decoded: ByteArray? = Base64.decode(str.toByteArray(Charsets.UTF_8), Base64.DEFAULT)
                if (decoded != null) {
                    return decoded
                }
            } catch (e: Throwable) {
                Log.e(TAG, "getBytes error ${e}");
            }
        }
        return defValue;
    }

    override fun getStringSet(
        repo: String,
        key: String,
        defValues: Set<String>
    ): Set<String> {
        // A null stored set falls back to defValues.
        return getPrefs(repo).getStringSet(key, defValues) ?: defValues;
    }

    private fun getPrefs(name: String): SharedPreferences {
        // Throws NullPointerException while no context has been set, that is, before the first
        // preload call.
        return context?.getSharedPreferences(name, Context.MODE_PRIVATE)!!;
    }
}
