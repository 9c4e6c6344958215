/*
 * Turns records read from PerformanceConfig into crash-recovery objects. buildStrategies pairs
 * each configured launch strategy's crash portrait with a handler picked by its strategy type
 * string. buildCrashPortraits copies the standalone portrait records into the common portrait
 * type. The retry count and timeout come from the same config, and non-positive values are
 * replaced by defaults. The two nested classes are handlers that createHandler can choose: one
 * sets plugin download permission from a JSON parameter, and the other removes one setting from a
 * stored config repository.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.platform.godzilla.common.CrashPortrait as CommonCrashPortrait
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.launch.safe.api.CrashHandler
import com.bytedance.platform.godzilla.launch.safe.api.CrashPortrait
import com.bytedance.platform.godzilla.launch.safe.impl.ClearAllDataHandler
import com.bytedance.platform.godzilla.launch.safe.impl.DatabaseDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FileDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.FolderDeleteHandler
import com.bytedance.platform.godzilla.launch.safe.impl.SettingClearHandler
import com.bytedance.ttgame.library.luffy.Luffy
import com.bytedance.ttgame.tob.common.host.base.impl.performance.GBCrashPortrait
import com.bytedance.ttgame.tob.common.host.base.impl.performance.LaunchStrategy
import com.volcengine.zeus.Zeus
import org.json.JSONObject

object CrashStrategyProvider {

    /**
     * Strategy type keys are matched exactly against LaunchStrategy.strategyType in createHandler,
     * and any other string yields no handler.
     */
    private const val CLEAR_ALL_TYPE = "clear_all"
    private const val SETTINGS_CLEAR_TYPE = "clear_settings"
    private const val DB_CLEAR_TYPE = "clear_db"
    private const val FILE_DELETE_TYPE = "del_file"
    private const val FOLDER_DELETE_TYPE = "del_folder"
    private const val PLUGIN_HANDLE_TYPE = "handle_plugin"

    private const val DEFAULT_RETRY_COUNT = 3
    private const val DEFAULT_TIMEOUT_MS = 10_000L

    /**
     * A null strategy list in the config yields an empty list. Every strategy receives the context
     * passed here and the same retry limit, which is read again from config for each item.
     */
    fun buildStrategies(appContext: Context?): List<Strategy> {
        val list = mutableListOf<Strategy>()
        PerformanceConfig.getInstance().launchStrategies?.forEach { item: LaunchStrategy ->
            val portrait = CrashPortrait().apply {
                processName = item.processName
                clazzName = item.clazzName
                methodName = item.methodName
                threadName = item.threadName
                detailMessage = item.detailMessage
                throwableClassName = item.throwableClassName
                osVersion = item.osVersion
            }
            // The handler is null for an unknown type, and the strategy is still added with that
            // null handler.
            val handler = createHandler(item.strategyType, item.param)
            list.add(Strategy(portrait, handler, getMaxRetryCount(), appContext))
        }
        return list
    }

    /**
     * Unlike the strategy portrait, this portrait also carries updateVersion. A null portrait list
     * gives an empty result.
     */
    fun buildCrashPortraits(): List<CommonCrashPortrait> {
        val list = mutableListOf<CommonCrashPortrait>()
        PerformanceConfig.getInstance().portraits?.forEach { item: GBCrashPortrait ->
            val portrait = CommonCrashPortrait().apply {
                processName = item.processName
                clazzName = item.clazzName
                methodName = item.methodName
                threadName = item.threadName
                updateVersion = item.updateVersion
                detailMessage = item.detailMessage
                throwableClassName = item.throwableClassName
                osVersion = item.osVersion
            }
            list.add(portrait)
        }
        return list
    }

    // A non-positive configured value falls back to the default
    fun getMaxRetryCount(): Int {
        // For example, a configured 0 or -1 gives 3, while 5 stays 5.
        val value = PerformanceConfig.getInstance().launchCrashLimit
        return if (value <= 0) DEFAULT_RETRY_COUNT else value
    }

    // A non-positive configured value falls back to the default
    fun getTimeoutMillis(): Long {
        val value = PerformanceConfig.getInstance().launchCrashTimeout
        // For example, a configured 0 gives 10000 ms, while 2500 stays 2500.
        return if (value <= 0L) DEFAULT_TIMEOUT_MS else value
    }

    /**
     * The folder, file, database and plugin types receive param unchecked. Only clear_settings
     * asserts it non-null with !!, so that type needs a param in its config entry.
     */
    private fun createHandler(type: String, param: String?): CrashHandler? {
        return when (type) {
            CLEAR_ALL_TYPE -> ClearAllDataHandler()
            SETTINGS_CLEAR_TYPE -> SettingClearHandler(SettingClearCallback(param!!))
            FOLDER_DELETE_TYPE -> FolderDeleteHandler(param)
            PLUGIN_HANDLE_TYPE -> PluginDownloadHandler(param)
            DB_CLEAR_TYPE -> DatabaseDeleteHandler(param)
            FILE_DELETE_TYPE -> FileDeleteHandler(param)
            else -> null
        }
    }

    /**
     * Reads param as JSON with the keys pluginPackageName, version and isAllow. For example,
     * {"pluginPackageName":"p","version":2,"isAllow":true} sets all three fields, and a missing
     * key leaves the opt default for that field.
     */
    class PluginDownloadHandler(jsonObject: String?) : CrashHandler("DownloadPluginHandler") {
        private var pluginPackageName = ""
        private var version = 0
        private var allowDownload = false

        init {
            // Any exception thrown while parsing is swallowed, so on bad input the fields keep
            // their initial values.
            try {
                JSONObject(jsonObject).apply {
                    pluginPackageName = optString("pluginPackageName")
                    version = optInt("version")
                    allowDownload = optBoolean("isAllow")
                }
            } catch (ignored: Exception) {
            }
        }

        fun setPluginPackageName(pluginPackageName: String) {
            this.pluginPackageName = pluginPackageName
        }

        fun isAllowDownload(): Boolean {
            return allowDownload
        }

        override fun eR(): String {
            return "DownloadPluginHandler"
        }

        fun getPluginPackageName(): String {
            return pluginPackageName
        }

        fun getVersion(): Int {
            return version
        }

        fun setVersion(version: Int) {
            this.version = version
        }

        fun setAllowDownload(allowDownload: Boolean) {
            this.allowDownload = allowDownload
        }

        /**
         * Pushes the current three fields to Zeus.setAllowDownloadPlugin. Because the setters can
         * change the fields after construction, the values sent are whatever they hold when this
         * runs.
         */
        override fun at(appContext: Context?) {
            Zeus.setAllowDownloadPlugin(pluginPackageName, version, allowDownload)
        }
    }

    /**
     * Removes the entry keyed by settingsName from the "_gsdk_remote_config_repo" store through
     * Luffy and reports success without checking the result.
     */
    class SettingClearCallback(private val settingsName: String) : SettingClearHandler.SettingClear {
        override fun eS(): Boolean {
            Luffy.instance.remove("_gsdk_remote_config_repo", settingsName)
            return true
        }
    }
}
