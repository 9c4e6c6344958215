/*
 * Prepares the host's Zeus plugins: it reads the host's plugin package names from assets,
 * configures and initializes Zeus, and then, depending on the update mode, loads what is
 * installed, or requests remote plugin info and works out which plugins must be force-updated from
 * the built-in copy or from a download. onPluginStateChanged receives per-plugin state codes; it
 * advances a progress value exposed as LiveData, records failures in sets, and schedules checks
 * through a main-looper Handler that sends the work back to the plugin loader executor.
 * checkLoadResult decides success or failure, and onAllPluginsPrepared runs the caller's callback
 * at most once per process. Almost every step also sends a tracking event through report, which
 * the configured report mode can silence or restrict to a whitelist.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.widget.Toast
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderException
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInfo
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInitConfig
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderInterceptor
import com.bytedance.ttgame.tob.common.host.framework.download.DownloaderListener
import com.bytedance.ttgame.tob.common.host.framework.download.SimpleDownloader
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.common.host.main.plugin.PluginUpdateStateActivity
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.volcengine.zeus.GlobalParam
import com.volcengine.zeus.Zeus
import com.volcengine.zeus.download.IDownloader
import com.volcengine.zeus.download.IZeusDownloadInterceptor
import com.volcengine.zeus.download.IZeusDownloadListener
import com.volcengine.zeus.download.PluginDownloadBean
import com.volcengine.zeus.plugin.Plugin
import jaldalix.android.arch.lifecycle.LiveData
import jaldalix.android.arch.lifecycle.MutableLiveData
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import org.json.JSONObject

/**
 * Singleton holding all prepare state for the process; nothing in it is reset, so a second prepare
 * run inside the same process reuses the maps, sets and flags left by the first.
 */
object ZeusManager {

    // region 监控埋点

    private const val TAG = "ZeusManager"

    /**
     * Package name of a debug plugin: tryLoadV1 and tryLoadV2 load it first whenever Zeus knows
     * it, initZeus gives it a signature even when the host list lacks it, and it is appended to
     * pkgNameList when its install starts.
     */
    private const val PKGNAME_DEBUG = "jaldalix.plugin.debug"
    private const val PKGNAME_UNION = "jaldalix.plugin.union"
    /**
     * Signature string registered with GlobalParam for every host package and for the debug
     * package in initZeus.
     */
    private const val UNION_SIGNATURE =
        "MIIDYTCCAkmgAwIBAgIESHTxpjANBgkqhkiG9w0BAQsFADBgMQ4wDAYDVQQGEwV1bmlvbjEOMAwGA1UECBMFdW5pb24xDjAMBgNVBAcTBXVuaW9uMQ4wDAYDVQQKEwV1bmlvbjEOMAwGA1UECxMFdW5pb24xDjAMBgNVBAMTBXVuaW9uMCAXDTIwMDUxMTEwNDcxM1oYDzIwNTgwOTA5MTA0NzEzWjBgMQ4wDAYDVQQGEwV1bmlvbjEOMAwGA1UECBMFdW5pb24xDjAMBgNVBAcTBXVuaW9uMQ4wDAYDVQQKEwV1bmlvbjEOMAwGA1UECxMFdW5pb24xDjAMBgNVBAMTBXVuaW9uMIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2Sf6mz43R1wUe/dbzyrDglKyYPkgfk9b0rvxKoxu5n4P4t8bisJ3j39XLhIaboacwMMbJ/MS91FjZUCpElJuaBioCStZGvXs8MdJAuIP3TfbJ94XW8cw8eH6LcmEHQXSHYRvQ70y4QXZktHg1YRwRKlQ1hTZ7neUsbeJRONHqYWLW1GddDXw1KcvbPyvUZTrYWhNVE56m/vis+f5ZgqkeacmoPdrn4xH6sdw4o31jF9ch9f+SfScr17rkRzfGkC5QkrGyApsi2nxWOikOY89NZN/N82RWEKGuw8UKUdyyANKKSwhUS9e1NHwdKjAdAhE/h3hqpjAAZujtxKc2Ys0yQIDAQABoyEwHzAdBgNVHQ4EFgQUNVmaHEewLM/uA8DFQZXj/LWIrNswDQYJKoZIhvcNAQELBQADggEBADsWyf2UUPUYPWdGPqFgzwVCvtgm/EfCtMIIuX4yXYljqa0lqlfl9NQ5QeO9vltbOYO5wgcKrJLLz7fOwvLy0ThwRFSzXXhONqdtya6xNkV5iB+UzLUKl7bAvWSd/l/oST0+uCXu52YIGWcUQhIp2kkJFtezSpBZPhoDCObzcwycQz16dLwMpH1eEugH5QpVQNPvJjHBnleJzmsieJroi2KP2Qt5bLQLZFf5QNKvNKKq5ZlJRSCxxx6SM7ots4yCSizoPEYBXifZ7HUG+bigiT9nb0NJnAP/E9JGayWjf8ntRXVrVsfY80Gai+R1c0CwGJRsXKFAsXBtqWgkIYgM1d4="

    /**
     * Event names passed to report or reportWithCommonInfo; the value of each constant is the
     * event name the backend receives.
     */
    private const val PREPARE_ZEUS = "prepare_zeus"
    private const val PREPARE_ZEUS_RESULT = "prepare_zeus_result"
    private const val PREPARE_ZEUS_REQUEST_PLUGIN_INFO = "prepare_zeus_request_plugin_info"
    private const val PREPARE_ZEUS_REQUEST_PLUGIN_INFO_RESULT =
        "prepare_zeus_request_plugin_info_result"
    private const val PREPARE_ZEUS_IS_NEED_RESTART = "prepare_zeus_is_need_restart"
    private const val PREPARE_ZEUS_IS_FORCE_UPDATE = "prepare_zeus_is_force_update"
    private const val PREPARE_ZEUS_WITH_FORCE_UPDATE_AFTER_RESTART =
        "prepare_zeus_with_force_update_after_restart"
    private const val PREPARE_ZEUS_NEED_UPDATE_PLUGIN = "prepare_zeus_need_update_plugin"
    private const val PREPARE_ZEUS_NEED_FORCE_UPDATE_PLUGIN =
        "prepare_zeus_need_force_update_plugin"
    private const val PREPARE_ZEUS_FORCE_UPDATE_PLUGIN_RESULT =
        "prepare_zeus_force_update_plugin_result"
    private const val PREPARE_ZEUS_DOWNLOAD_START = "prepare_zeus_download_start"
    private const val PREPARE_ZEUS_DOWNLOAD_RESULT = "prepare_zeus_download_result"
    private const val PREPARE_ZEUS_INSTALL_START = "prepare_zeus_install_start"
    private const val PREPARE_ZEUS_INSTALL_RESULT = "prepare_zeus_install_result"
    private const val PREPARE_ZEUS_LOAD_START = "prepare_zeus_load_start"
    private const val PREPARE_ZEUS_LOAD_RESULT = "prepare_zeus_load_result"
    private const val PREPARE_ZEUS_DEP_NOT_AVAILABLE = "prepare_zeus_dep_not_available"
    private const val PREPARE_ZEUS_DEP_NOT_FIX = "prepare_zeus_dep_not_fix"
    /**
     * These two are public so code outside this object can send them through reportWithCommonInfo.
     */
    const val PREPARE_ZEUS_CLICK_RESTART = "prepare_zeus_click_restart"
    private const val PREPARE_ZEUS_UPDATE_DIALOG_SHOW = "prepare_zeus_update_dialog_show"
    const val PREPARE_ZEUS_UPDATE_DIALOG_CLOSE = "prepare_zeus_update_dialog_close"

    /**
     * Keys of the custom tag map that setCustomTag hands to GlobalParam for each package.
     */
    private const val KEY_INSTALLED_VERSIONCODE = "installed_versioncode"
    private const val KEY_OSDK_TYPE = "osdk_type"
    private const val KEY_OSDK_PKG_TYPE = "osdk_pkg_type"
    private const val KEY_IS_CLOUD_GAME = "is_cloud_game"
    private const val KEY_HOST_TYPE = "host_type"
    private const val KEY_ZEUS_USER_TYPE = "zeus_user_type"
    private const val KEY_SCREEN_ORIENTATION = "screen_orientation"
    private const val KEY_IS_TOB = "is_tob"
    private const val KEY_UPDATE_TYPE = "update_type"

    // 通过 sendLogWithCache 上报的事件
    private val cachedEventsWithFlag = arrayOf<String>()
    /**
     * getCacheType looks up event names in these two arrays to choose between sendLog and the two
     * sendLogWithCache variants.
     */
    private val cachedEventsWithoutFlag = arrayOf<String>()

    /**
     * Central sink for tracking events. Mode 3 drops everything and mode 2 keeps only names in
     * reportEventWhitelist. Any Throwable is swallowed, including the error from reading
     * zeusPluginConfig before prepareZeus has set it, so events sent that early are silently lost.
     */
    private fun report(eventName: String, jo: JSONObject? = null) {
        try {
            if (zeusPluginConfig.techReportMode == 3) {
                // 不上报
                return
            }
            if (zeusPluginConfig.techReportMode == 2 && !reportEventWhitelist.contains(eventName)) {
                // 只上报白名单内的事件
                return
            }
            // When the caller passes a JSONObject, that same object is filled with host type, user
            // type and update mode, so the caller's instance is changed.
            val report = jo ?: JSONObject()
            report.put(KEY_HOST_TYPE, hostType.value)
            report.put(KEY_ZEUS_USER_TYPE, userType)
            report.put("update_mode", updateMode)
            ALogger.d(TAG, "[osdk_zeus_report]$eventName: $report")
            // Cache type 0 sends the log at once; 1 and 2 go through sendLogWithCache with the
            // flag true or false.
            when (getCacheType(eventName)) {
                0 -> CommonCoreData.getInstance().sendLog(eventName, report)
                1 -> CommonCoreData.getInstance().sendLogWithCache(eventName, report, true)
                2 -> CommonCoreData.getInstance().sendLogWithCache(eventName, report, false)
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * Returns 1 for names in cachedEventsWithFlag, 2 for names in cachedEventsWithoutFlag and 0
     * for every other name; a name present in both arrays gets 1 because the first array is
     * checked first.
     */
    private fun getCacheType(eventName: String): Int {
        return if (eventName in cachedEventsWithFlag) {
            1
        } else if (eventName in cachedEventsWithoutFlag) {
            2
        } else {
            0
        }
    }

    /**
     * Sends a monitor event carrying the package and a state label such as DOWNLOAD_FAILED,
     * INSTALL_FAILED or LOAD_FAILED.
     */
    private fun monitorInstallFail(pkgName: String, state: String) {
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_zeus_install_fail",
            mapOf("pkg" to pkgName, "state" to state)
        )
    }

    /**
     * Host flavour chosen by detectHostType. Its value string is sent in reports and custom tags
     * and is matched against the host_type list in force-update messages.
     */
    enum class HostType(@JvmField val value: String) {
        Unknow("unknow"),
        Union("union"),
        Cps("cps"),
        CloudGame("cloud_game"),
        DataLink("data_link"),
        Else("else");

        /**
         * Blank input allows force updates only for Union and Cps. Otherwise the list is split on
         * '|'; for example "cps|union" allows Union and Cps, "all" allows every type, and
         * "data_link" allows only DataLink.
         */
        fun isForceUpdateAllowed(allowedHostTypes: String?): Boolean {
            if (allowedHostTypes.isNullOrBlank()) {
                return this == Union || this == Cps
            }
            val list = allowedHostTypes.split('|')
            return list.contains("all") || list.contains(value)
        }

        /**
         * Only CloudGame returns false, which makes getRealUpdateMode choose mode 3 (no update).
         */
        fun supportsUpdate(): Boolean {
            return this != CloudGame
        }
    }

    // endregion
    // region 基础状态

    private const val SP_NAME = "osdk_zeus_sp"
    /**
     * Persisted flag set when async mode asks for a restart; on the next launch getRealUpdateMode
     * turns mode 2 into mode 1, and checkLoadResult clears the flag after a successful mode-1 run.
     */
    private const val KEY_WITH_FORCE_UPDATE = "with_force_update"
    /**
     * Stores the host version recorded after a successful prepare; getZeusUserType and
     * isFirstUpgradeFromBadVersion read it. The key text must keep its exact spelling, or values
     * stored earlier would no longer be found.
     */
    private const val KEY_LAST_HOST_VERSION = "last_host_vesion"

    // 为 true 时不再弹出更新弹窗
    var isUpdateDialogShowing = false

    // 宿主全量插件的包名列表
    val pkgNameList: MutableList<String> = ArrayList()

    // endregion
    // region 过程控制

    private lateinit var onPrepared: () -> Unit
    /**
     * Guards the one-time setup in prepareZeus; later calls only replace the callback and the
     * config.
     */
    private var isInit = false // prepareZeus 初始化过程的执行标志位
    /**
     * Assigned at the start of every prepareZeus call; report, isForceUpdate and the fallback and
     * dependency checks all read it, so they depend on prepareZeus having run.
     */
    private lateinit var zeusPluginConfig: ZeusPluginConfig

    // 1：同步强更 2：异步强更 3：不更新
    @JvmField
    var updateMode = 1
    /**
     * Stays Unknow until the first plugin-SDK prepareZeus call runs detectHostType.
     */
    private var hostType: HostType = HostType.Unknow
    /**
     * 0, 1 or 2 as documented on getZeusUserType; included in every report and in custom tags.
     */
    private var userType = 0

    /**
     * Evaluated on first access, in getRealUpdateMode or prepareWithoutUpdate, and cached for the
     * rest of the process.
     */
    private val zeusPluginUpdateEnable: Boolean by lazy {
        ZeusPluginUpdateProvider.zeusPluginUpdateProvider.getZeusPluginUpdateEnable()
    }

    /**
     * A null osdk type becomes an empty string so the custom tag map never holds null.
     */
    private val osdkType by lazy {
        OsdkTypeProvider.osdkTypeProvider.getOsdkType2() ?: ""
    }

    private val osdkPkgType: Int by lazy {
        OsdkPkgTypeProvider.pkgTypeProvider.getOsdkPkgType()
    }

    /**
     * Read once on first use; if the context is gone or was not yet set at that moment, the tag
     * stays an empty string for the whole process even after rotation.
     */
    private val screenOrientation: String by lazy {
        appContextRef?.get()?.resources?.configuration?.orientation?.toString() ?: ""
    }

    /**
     * Filled in prepareZeus from the '|' separated whitelist when the report mode is 2; report
     * consults it only in that mode.
     */
    private val reportEventWhitelist = ArrayList<String>()

    /**
     * Weak reference to the application context, set on the first plugin-SDK prepareZeus call;
     * toasts, the update activity and screenOrientation read it and skip their work when it is
     * null.
     */
    private var appContextRef: WeakReference<Context>? = null

    /**
     * Plugin loader executor assigned during the first plugin-SDK prepareZeus call; Handler
     * messages and request callbacks submit work to it, so they must not run before that
     * assignment.
     */
    lateinit var workThread: ExecutorService

    // endregion
    // region 远端插件信息

    // 远端更新插件列表
    private val remoteUpdateMap: MutableMap<String, PackageDependency> = LinkedHashMap()
    // 以内置插件作为要更新目标的强更插件列表
    private val internalForceUpdateMap: MutableMap<String, PackageDependency> = LinkedHashMap()
    // 下载远端插件包作为要更新目标的强更插件列表
    private val remoteForceUpdateMap: MutableMap<String, PackageDependency> = LinkedHashMap()
    // 依赖无法满足的插件列表
    private val dependencyFailMap: MutableMap<String, PackageDependency> = LinkedHashMap()

    /**
     * Bookkeeping of packages waiting at each stage; only the failure and timeout logs print
     * these, and success callbacks remove entries from them.
     */
    private val toFetchSet: MutableSet<String> = LinkedHashSet()
    private val toDownloadSet: MutableSet<String> = LinkedHashSet()
    private val toInstallSet: MutableSet<String> = LinkedHashSet()
    private val toLoadSet: MutableSet<String> = LinkedHashSet()

    /**
     * Outcome sets used by hasUpdateFailed; a success callback for a stage removes the package
     * from that stage's fail set, so a retry that succeeds clears the failure.
     */
    private val fetchSuccessSet: MutableSet<String> = LinkedHashSet()
    private val fetchFailSet: MutableSet<String> = LinkedHashSet()
    private val downloadFailSet: MutableSet<String> = LinkedHashSet()
    private val installFailSet: MutableSet<String> = LinkedHashSet()
    private val loadFailSet: MutableSet<String> = LinkedHashSet()

    // endregion
    // region 耗时计时

    private var sdkInitTime = 0L
    private var prepareTime = 0L
    /**
     * Start timestamps per package, recorded at the start-download, start-install and start-load
     * codes and used to compute cost_time when the matching result code arrives; a missing start
     * gives a cost of 0.
     */
    private val downloadTimeMap: MutableMap<String, Long> = LinkedHashMap()
    private val installTimeMap: MutableMap<String, Long> = LinkedHashMap()
    private val loadTimeMap: MutableMap<String, Long> = LinkedHashMap()

    // endregion
    // region update状态控制

    private var allPluginsPrepared = AtomicBoolean(false)
    /**
     * Makes initGlobalParam run its body once per process.
     */
    private var globalParamInited = false
    /**
     * Set when any plugin is loaded in fallback mode; sent as has_fallback in prepare reports.
     */
    private var hasFallback = false
    /**
     * Makes onLoadTimeout send its timeout result only once.
     */
    private var timeoutReported = false
    /**
     * Progress shown to the user, 0 to 100; updateProgress caps ordinary increments at 95 so only
     * download results can push it higher.
     */
    private var progressValue = 0
    /**
     * Number of download successes counted toward the multi-package progress formula in
     * updateProgress; it is never reset.
     */
    private var progressStepCount = 0
    /**
     * Load attempts per package; loadPlugin stops after 5, and the count is never reset during the
     * process.
     */
    private val loadCountMap = HashMap<String, Int>()
    // 1：强更未完成时 fallback 2：依赖加载失败时 fallback
    private val fallbackTypeMap = HashMap<String, Int>()
    /**
     * Holds "pkg-dependency" keys so each too-old-dependency event is reported once per pair.
     */
    private var reportedDependencySet: MutableSet<String> = LinkedHashSet()

    /**
     * Current state; setUpdateState is the only place that changes it, and its guards decide when
     * a new state may replace this one.
     */
    private var updateState: ZeusUpdateState = ZeusUpdateState.normal()
    /**
     * Posts the initial normal state right away so observers always receive a value.
     */
    private val updateStateData: MutableLiveData<ZeusUpdateState> =
        MutableLiveData<ZeusUpdateState>().also { it.postValue(updateState) }

    // endregion
    // region Handler 消息码

    private const val LOAD_TIMEOUT_MILLIS = 10_000L // 10s
    /**
     * Delay before re-checking results after a fetch, download, install or load failure.
     */
    private const val FETCH_RETRY_MILLIS = 2_000L // 2s

    /**
     * Message codes: timeout check, result check with reload attempts, and result check without
     * reloading.
     */
    private const val MSG_LOAD_TIMEOUT = 1
    private const val MSG_CHECK_RESULT_AND_RETRY = 2
    private const val MSG_CHECK_RESULT = 3

    /**
     * Runs on the main looper but only hands each message to workThread, so timeout and result
     * checks run on the same executor as the prepare flow.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_LOAD_TIMEOUT -> workThread.submit { onLoadTimeout() }
                MSG_CHECK_RESULT_AND_RETRY -> workThread.submit { checkLoadResult() }
                MSG_CHECK_RESULT -> workThread.submit { checkLoadResult(false) }
            }
        }
    }

    // endregion

    // ----------------------------------------------------------------------------------
    // -- region 供外部调用

    fun getUpdateStateLiveData(): LiveData<ZeusUpdateState> {
        return updateStateData
    }

    /**
     * Lets callers ask whether the current update state is blocking.
     */
    fun isUpdateBlocked(): Boolean {
        return updateState.isBlocked()
    }

    /**
     * Zeus.init receives false while privacy is not yet agreed, and this forwards the later
     * agreement to Zeus.
     */
    fun onPrivacyAgreed() {
        Zeus.onPrivacyAgreed()
    }

    /**
     * 检查插件是否全部加载
     * */
    private fun isAllPluginsLoaded(): Boolean {
        // An empty package list counts as fully loaded; otherwise the first package whose plugin
        // is missing or not loaded makes the result false.
        val pkgNames = pkgNameList
        return if (pkgNames.isEmpty()) {
            true
        } else {
            for (pkgName in pkgNames) {
                val plugin = Zeus.getPlugin(pkgName)
                if (plugin?.isLoaded != true) {
                    logW(TAG, "[osdk_zeus_w]isAllPluginsLoaded, $pkgName is not loaded!", null)
                    return false
                }
            }
            logI(TAG, "[osdk_zeus]isAllPluginsLoaded, true!")
            true
        }
    }

    /**
     * 检查插件是否已加载成功
     * */
    private fun isPluginLoaded(pkg: String): Boolean {
        // A package unknown to Zeus counts as not loaded.
        return Zeus.getPlugin(pkg)?.isLoaded == true
    }

    /**
     * 允许降级且该插件的更新已失败时，可以 fallback
     * */
    private fun canFallback(pkg: String): Boolean {
        // Fallback needs both the config switch and a recorded failure for this package; a package
        // that is just slow never falls back.
        return isAllowFallback() && hasUpdateFailed(pkg)
    }

    /**
     * 插件的请求、下载、安装或加载是否已失败
     * */
    private fun hasUpdateFailed(pkg: String): Boolean {
        // A fetch failure counts only while no fetch of that package has succeeded; for example a
        // package that failed once and then fetched successfully is not failed unless a later
        // stage failed.
        return (fetchFailSet.contains(pkg) && !fetchSuccessSet.contains(pkg))
                || downloadFailSet.contains(pkg)
                || installFailSet.contains(pkg)
                || loadFailSet.contains(pkg)
    }

    /**
     * No-op outside debug mode; the toast is posted to the main looper because callers run on the
     * worker executor.
     */
    private fun showDebugToast(message: String) {
        if (!isDebugMode()) {
            return
        }
        handler.post {
            appContextRef?.get()?.let {
                Toast.makeText(it, "[debug_mode]$message", Toast.LENGTH_LONG).show()
            }
        }
    }

    // ----------------------------------------------------------------------------------
    // -- endregion
    // region 初始化

    fun prepareZeus(context: Context, onPrepared: () -> Unit) {
        // Entry point of the whole flow. Every call records the start time, sets PREPARING,
        // replaces the callback and reloads the config, but the setup below runs only on the first
        // call, and once onAllPluginsPrepared has fired, a newly passed callback is not invoked.
        prepareTime = System.currentTimeMillis()
        StateManager.changeState(StateManager.State.PREPARING)
        this.onPrepared = onPrepared
        zeusPluginConfig = ZeusPluginConfig.getInstance()
        logI(TAG, "[osdk_zeus]prepareZeus, config: $zeusPluginConfig")
        // The whitelist is replaced only when the mode is 2, so report filtering and the whitelist
        // always come from the same config.
        if (zeusPluginConfig.techReportMode == 2) {
            zeusPluginConfig.techReportWhitelist?.split("|")?.let {
                reportEventWhitelist.clear()
                reportEventWhitelist.addAll(it)
            }
        }
        // Global parameters (debug flag, logger, downloader) are set before any Zeus.init, and
        // also in the non-plugin case.
        initGlobalParam(context)
        // Hosts that are not plugin SDKs skip Zeus entirely; onAllPluginsPrepared then only posts
        // the callback, because its reporting part requires isPluginSdk.
        if (!CommonCoreData.getInstance().isPluginSdk) {
            onAllPluginsPrepared(onPrepared)
            return
        }
        if (!isInit) {
            isInit = true
            // The order here matters: host type feeds getRealUpdateMode, the package list must
            // exist before initZeus sets per-package parameters, and the listener is registered
            // before Zeus starts so no state callback is missed.
            appContextRef = WeakReference(context.applicationContext)
            workThread = AppExecutors.getInstance().pluginLoader()
            hostType = detectHostType(context)
            updateMode = getRealUpdateMode(hostType)
            userType = getZeusUserType()
            pkgNameList.addAll(readPluginPackageNames(context))
            logI(TAG, "[osdk_zeus_fu]prepareZeus, hostType: $hostType")
            // Sent after hostType, updateMode and userType are set, because report adds those
            // three to the event.
            report(PREPARE_ZEUS, JSONObject())
            registerPluginStateListener()
            initZeus(context)
            // Hands the mode-specific prepare work to workThread, so prepareZeus itself returns
            // without waiting for it.
            startPrepare()
        }
    }

    /**
     * SDK 初始化时触发
     * */
    fun onSdkInit() {
        // Only the first SDK init time is kept; showUpdateDialogIfNeed refuses to show anything
        // until it is set, so this call is the first moment a pending dialog can appear.
        if (sdkInitTime == 0L) {
            sdkInitTime = System.currentTimeMillis()
        }
        showUpdateDialogIfNeed("SDK init")
    }

    /**
     * When the stored host version matches the versions checked in isFirstUpgradeFromBadVersion,
     * deletes the install directory of the union plugin version that equals the current built-in
     * version, so that version is installed again from the built-in copy.
     */
    private fun checkFixModifyResBug() {
        if (!isFirstUpgradeFromBadVersion()) {
            return
        }
        // Looked up without the second flag set; versionOfUnion stays -1 unless the plugin has a
        // non-empty internal path, and values of 0 or below skip the deletion.
        val plugin = Zeus.getPlugin(PKGNAME_UNION, false)
        var versionOfUnion = -1
        if (plugin != null && plugin.internalPath?.isNotEmpty() == true) {
            versionOfUnion = plugin.internalVersionCode
        }
        if (versionOfUnion > 0) {
            // Path layout zeus_p/<package>/version-<code> under the app files directory; for a
            // built-in version 12 the target is zeus_p/jaldalix.plugin.union/version-12.
            val unionPath = File(Zeus.getAppApplication().filesDir, "zeus_p/jaldalix.plugin.union/version-$versionOfUnion")
            if (unionPath.exists()) {
                val deleteResult = deleteFile(unionPath)
                logW(
                    TAG,
                    "[osdk_zeus_w]checkFixModifyResBug, the same version($versionOfUnion) of " +
                            "union has been installed on a bad version of host, uninstall it by " +
                            "delete $unionPath, result: $deleteResult",
                    null
                )
            }
        }
    }

    private fun isFirstUpgradeFromBadVersion(): Boolean {
        val lastVersion = CachedDataUtils.getString(SP_NAME, KEY_LAST_HOST_VERSION, "")
        if (!lastVersion.isNullOrEmpty()
            && (isOlderVersion(lastVersion, "2.1.6.3") || lastVersion == "2.1.7.0" || lastVersion == "2.1.7.1")
        ) {
            logW(TAG, "[osdk_zeus_w]isFirstUpgradeFromBadVersion: $lastVersion", null)
            return true
        }
        return false
    }

    /** Compares dotted versions part by part as numbers, so 2.1.10 is newer than 2.1.6.3. */
    private fun isOlderVersion(version: String, than: String): Boolean {
        // Non-digit suffixes are cut and missing parts count as 0, so "2.1" equals "2.1.0" and
        // "2.1.7b" compares as "2.1.7"; equal versions return false.
        val a = version.split('.')
        val b = than.split('.')
        for (i in 0 until maxOf(a.size, b.size)) {
            val x = a.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            val y = b.getOrNull(i)?.takeWhile { it.isDigit() }?.toIntOrNull() ?: 0
            if (x != y) return x < y
        }
        return false
    }

    /**
     * Used by mode 3: loads every installed package that is not loaded yet, without any
     * force-update or dependency check.
     */
    private fun tryLoadV1() {
        Zeus.getPlugin(PKGNAME_DEBUG)?.let {
            loadPlugin(it.mPkgName)
        }
        for (pkgName in pkgNameList) {
            val isPluginLoaded = isPluginLoaded(pkgName)
            if (isPluginLoaded) {
                logI(TAG, "[osdk_zeus]tryLoadV1: $pkgName, already loaded, ignore")
                continue
            }
            if (!Zeus.isPluginInstalled(pkgName)) {
                logI(TAG, "[osdk_zeus]tryLoadV1: $pkgName, not installed")
                continue
            }
            logI(TAG, "[osdk_zeus]tryLoadV1: $pkgName, load it now")
            loadPlugin(pkgName)
        }
    }

    /**
     * Like tryLoadV1, but every package goes through tryLoadPlugin, so force-update targets and
     * unmet dependencies can hold a package back.
     */
    private fun tryLoadV2() {
        Zeus.getPlugin(PKGNAME_DEBUG)?.let {
            loadPlugin(it.mPkgName)
        }
        for (pkgName in pkgNameList) {
            val isPluginLoaded = isPluginLoaded(pkgName)
            if (isPluginLoaded) {
                logI(TAG, "[osdk_zeus]tryLoadV2: $pkgName, already loaded, ignore")
                continue
            }
            tryLoadPlugin(pkgName, "try_load_all")
        }
    }

    // ----------------------------------------------------------------------------------
    // -- endregion
    // region requestPluginInfo + install&load

    private fun deleteFile(file: File): Boolean {
        // Depth-first delete; the results of deleting the children are ignored and only the result
        // of deleting the given file is returned, which is false when a child could not be removed
        // because a non-empty directory cannot be deleted.
        if (!file.exists()) {
            return true
        }
        if (file.isDirectory) {
            file.listFiles()?.forEach { subFile ->
                deleteFile(subFile)
            }
        }
        return file.delete()
    }

    /**
     * Mode 2 goes async and mode 3 skips updating; mode 1 and any other value go to the blocking
     * path.
     */
    private fun startPrepare() {
        val pkgNames = pkgNameList
        when (updateMode) {
            2 -> workThread.submit { prepareAsyncUpdate(pkgNames) }
            3 -> workThread.submit { prepareWithoutUpdate(pkgNames) }
            else -> workThread.submit { prepareBlockUpdate(pkgNames) }
        }
    }

    /**
     * 不更新：安装已下载好的更新包后直接加载
     */
    private fun prepareWithoutUpdate(pkgNames: List<String>) {
        // The bad-version cleanup runs before anything is installed or loaded, so the deleted
        // union version can be installed again from the built-in copy.
        checkFixModifyResBug()
        setCustomTags(pkgNames)
        // Installs packages already waiting in the download directory before loading, so an update
        // downloaded in an earlier session is used now.
        Zeus.installFromDownloadDir()
        // Fetches are started for every package when updating is enabled, but this method does not
        // wait for them before loading.
        if (zeusPluginUpdateEnable) {
            for (pkgName in pkgNames) {
                Zeus.fetchPlugin(pkgName)
            }
        }
        tryLoadV1()
    }

    /**
     * 异步强更：先加载已有插件，再请求远端插件信息
     */
    private fun prepareAsyncUpdate(pkgNames: List<String>) {
        // Existing plugins are loaded first; at this point the force-update maps are still empty,
        // so tryLoadPlugin holds back a package only because of its dependencies.
        checkFixModifyResBug()
        tryLoadV2()
        setCustomTags(pkgNames)
        Zeus.installFromPushDir()
        // Forced so the checking state replaces whatever state is current.
        setUpdateState(ZeusUpdateState.checking(0), false, null, true)
        logI(TAG, "[osdk_zeus]prepare, requestPluginInfo $pkgNames")
        report(PREPARE_ZEUS_REQUEST_PLUGIN_INFO)
        val startTime = System.currentTimeMillis()
        // The callback runs on the request's thread, so the result handling is sent back to
        // workThread with isAsync true.
        Zeus.requestPluginInfo(
            pkgNames,
            object : RequestCallbackEx(zeusPluginConfig.requestTimeoutMillis) {
                override fun complete(isTimeout: Boolean, remoteData: List<PluginDownloadBean>?) {
                    workThread.submit {
                        onRequestPluginInfoResult(isTimeout, startTime, remoteData, true)
                    }
                }
            })
    }

    /**
     * 同步强更：请求远端插件信息后再加载
     */
    private fun prepareBlockUpdate(pkgNames: List<String>) {
        // Unlike async mode nothing is loaded here; loading starts only after
        // handleBlockForceUpdate has the remote result.
        checkFixModifyResBug()
        setCustomTags(pkgNames)
        Zeus.installFromPushDir()
        setUpdateState(ZeusUpdateState.checking(0), false, null, true)
        logI(TAG, "[osdk_zeus]prepare, requestPluginInfo $pkgNames")
        report(PREPARE_ZEUS_REQUEST_PLUGIN_INFO)
        val startTime = System.currentTimeMillis()
        Zeus.requestPluginInfo(
            pkgNames,
            object : RequestCallbackEx(zeusPluginConfig.requestTimeoutMillis) {
                override fun complete(isTimeout: Boolean, remoteData: List<PluginDownloadBean>?) {
                    workThread.submit {
                        onRequestPluginInfoResult(isTimeout, startTime, remoteData, false)
                    }
                }
            })
    }
    // ----------------------------------------------------------------------------------

    /**
     * 处理同步模式下的强更，进行插件文件准备工作
     */
    fun handleBlockForceUpdate(
        blockInternalList: List<PackageDependency>,
        blockRemoteList: List<PackageDependency>,
    ) {
        // No force targets means the state becomes normal; otherwise progress restarts from 0 and
        // the restart timeout is armed through updateProgress.
        if (internalForceUpdateMap.isEmpty() && remoteForceUpdateMap.isEmpty()) {
            setUpdateState(ZeusUpdateState.normal())
        } else {
            // 有强更插件，重置进度
            progressValue = 0
            updateProgress(null)
            reportNeedForceUpdatePlugins()
            // 有远端强更插件时弹出更新弹框
            if (remoteForceUpdateMap.isNotEmpty()) {
                showUpdateDialogIfNeed("need force update")
            }
        }

        // 按照强更版本设置 Zeus AllowInstallVersion
        for (info in internalForceUpdateMap.values) {
            // Pins Zeus to the required version of each force target so that an install of another
            // version is not allowed.
            Zeus.setAllowInstallVersion(info.packageName, info.versionCode)
        }
        for (info in remoteForceUpdateMap.values) {
            Zeus.setAllowInstallVersion(info.packageName, info.versionCode)
        }

        // Every built-in plugin passed in is installed unless a remote force target exists for the
        // same package, in which case the download wins.
        for (internal in blockInternalList) {
            if (remoteForceUpdateMap.containsKey(internal.packageName)) {
                continue
            }
            logI(TAG, "[osdk_zeus]handleBlockForceUpdate, install internal: $internal}")
            Zeus.installInternalPlugin(internal.packageName)
        }

        // Remote force targets are tracked as pending fetches so the failure log can list them.
        toFetchSet.addAll(remoteForceUpdateMap.keys)
        for (toForce in remoteForceUpdateMap.keys) {
            logI(TAG, "[osdk_zeus]handleBlockForceUpdate, fetch plugin in force update: $toForce")
            Zeus.fetchPlugin(toForce, true)
        }

        // Remaining updatable packages are fetched unless either force map already covers them.
        for (needUpdate in blockRemoteList) {
            if (internalForceUpdateMap.containsKey(needUpdate.packageName)) {
                continue
            }
            if (remoteForceUpdateMap.containsKey(needUpdate.packageName)) {
                continue
            }
            logI(TAG, "[osdk_zeus]handleBlockForceUpdate, fetch other plugin: ${needUpdate.packageName} ${needUpdate.versionCode}")
            Zeus.fetchPlugin(needUpdate.packageName, true)
        }

        // Loads whatever already satisfies its force target and dependencies; the rest load later
        // from the install-success callback.
        tryLoadV2()
    }

    /**
     * 处理异步模式下的强更，已安装的插件需要强更时提示重启
     */
    fun handleASyncForceUpdate(
        installedList: List<PackageDependency>,
        blockInternalList: List<PackageDependency>,
        blockRemoteList: List<PackageDependency>,
    ) {
        // With no force targets, built-in plugins are installed and updatable ones fetched, with
        // no waiting for them.
        if (internalForceUpdateMap.isEmpty() && remoteForceUpdateMap.isEmpty()) {
            reportWithCommonInfo(PREPARE_ZEUS_IS_NEED_RESTART,
                JSONObject().also { it.put("is_need_restart", 0) })
            setUpdateState(ZeusUpdateState.normal())
            for (other in blockInternalList) {
                logI(TAG, "[osdk_zeus]handleASyncForceUpdate, install internal: $other}")
                Zeus.installInternalPlugin(other.packageName)
            }
            for (other in blockRemoteList) {
                logI(TAG, "[osdk_zeus]handleASyncForceUpdate, fetch other plugin: $other")
                Zeus.fetchPlugin(other.packageName, true)
            }
        } else if (checkIfNeedAsyncUpdate(installedList)) {
            // An installed plugin needs a force update, so the persisted flag makes the next
            // launch use blocking mode, and the state changes to needRestart.
            logW(TAG, "[osdk_zeus_w]handleASyncForceUpdate, save need block force update and tips...}", null)
            reportWithCommonInfo(PREPARE_ZEUS_IS_NEED_RESTART,
                JSONObject().also { it.put("is_need_restart", 1) })
            reportWithCommonInfo(PREPARE_ZEUS_RESULT, JSONObject().also {
                it.put("result", "need_restart")
                it.put("fail_status", -2)
                it.put("fail_msg", "need_restart")
            })
            reportPrepareResult("need_restart", -2, "need_restart")
            // 重启后走同步强更
            setWithForceUpdate(true)
            setUpdateState(ZeusUpdateState.needRestart(zeusPluginConfig.needRestartContent))
            showUpdateDialogIfNeed("need restart")
        } else {
            // Force targets exist but none is installed yet, so they can be handled now as in
            // blocking mode.
            logI(TAG, "[osdk_zeus]handleASyncForceUpdate, without installed plugins in force update list, no need to reboot, just handle as block mode >>")
            reportWithCommonInfo(PREPARE_ZEUS_IS_NEED_RESTART,
                JSONObject().also { it.put("is_need_restart", 0) })
            handleBlockForceUpdate(blockInternalList, blockRemoteList)
        }
    }

    /**
     * 分析强更信息，汇总出要更新到内置插件和要更新到远端插件的强更列表
     */
    fun analyseAllForceUpdate(
        installedList: List<PackageDependency>,
        internalList: List<PackageDependency>,
        updatableList: List<PackageDependency>,
        forceUpdateList: List<PackageDependency>,
    ) {
        // Runs once per prepare on workThread; results are merged into internalForceUpdateMap and
        // remoteForceUpdateMap.
        logI(
            TAG,
            "[osdk_zeus]analyseAllForceUpdate, " +
                    "\n    installedList: $installedList" +
                    "\n    internalList: $internalList" +
                    "\n    updatableList: $updatableList" +
                    "\n    forceUpdateList: $forceUpdateList"
        )
        val forceUpdateToInternalMap = LinkedHashMap<String, PackageDependency>()
        val forceUpdateToRemoteMap = LinkedHashMap<String, PackageDependency>()
        // Missing versions count as -1. With force 5: installed 5 and built-in 4 skips; installed
        // 3 and built-in 6 uses the built-in copy; installed 5 and built-in 6 also uses the
        // built-in copy, because a newer built-in version must not be older than the installed
        // one; installed 3 and built-in 4 needs the remote package.
        for (force in forceUpdateList) {
            val installedVersion =
                installedList.firstOrNull { it.packageName == force.packageName }?.versionCode
                    ?: -1
            val internalVersion =
                internalList.firstOrNull { it.packageName == force.packageName }?.versionCode
                    ?: -1
            if (installedVersion >= internalVersion
                && installedVersion >= force.versionCode
            ) {
                // 已安装的版本满足要求
                continue
            } else if (internalVersion >= force.versionCode) {
                // 使用内置插件更新
                internalList.firstOrNull { it.packageName == force.packageName }?.also {
                    forceUpdateToInternalMap[it.packageName] = it
                }
            } else {
                // The force entry itself is stored, so its versionCode is the version later pinned
                // with setAllowInstallVersion.
                forceUpdateToRemoteMap[force.packageName] = force
            }
        }
        // Filled into the shared maps before the dependency walk, because getPluginInfo in that
        // walk looks these maps up.
        internalForceUpdateMap.putAll(forceUpdateToInternalMap)
        remoteForceUpdateMap.putAll(forceUpdateToRemoteMap)
        logI(
            TAG,
            "[osdk_zeus]analyseAllForceUpdate, " +
                    "\n    forceUpdateToInternalMap: $forceUpdateToInternalMap" +
                    "\n    forceUpdateToRemoteMap: $forceUpdateToRemoteMap"
        )
        // 递归处理强更插件和已安装插件的依赖
        if (needCheckDependency()) {
            // Dependencies of the force targets and of every installed plugin are walked, which
            // can add more entries to both force maps and to dependencyFailMap.
            for (entry in forceUpdateToInternalMap.entries) {
                handleForceUpdateDependencies(entry.value, installedList, internalList, updatableList, 1)
            }
            for (entry in forceUpdateToRemoteMap.entries) {
                handleForceUpdateDependencies(entry.value, installedList, internalList, updatableList, 1)
            }
            for (installed in installedList) {
                handleForceUpdateDependencies(installed, installedList, internalList, updatableList, 1)
            }
        }

        logI(
            TAG,
            "[osdk_zeus]analyseAllForceUpdate, " +
                    "\n    allForceUpdateToInternalMap: $internalForceUpdateMap" +
                    "\n    allForceUpdateToRemoteMap: $remoteForceUpdateMap"
        )
        reportWithCommonInfo(PREPARE_ZEUS_IS_FORCE_UPDATE)
        reportNeedUpdatePlugins()
    }

    /**
     * 分析插件的依赖，依赖版本不满足时把依赖也加入强更列表
     */
    private fun handleForceUpdateDependencies(
        pluginInfo: PackageDependency,
        installedList: List<PackageDependency>,
        internalList: List<PackageDependency>,
        updatableList: List<PackageDependency>,
        depth: Int,
    ) {
        // At depth 1 the given info is used; deeper levels reload it with getPluginInfo, which
        // prefers a force-map entry and otherwise parses the installed plugin's extra info.
        val info = if (depth > 1) getPluginInfo(pluginInfo.packageName) else pluginInfo
        for (de in info.dependencies) {
            val installedVersion =
                installedList.firstOrNull { it.packageName == de.packageName }?.versionCode ?: -1
            val internalVersion =
                internalList.firstOrNull { it.packageName == de.packageName }?.versionCode ?: -1
            // A dependency needs attention when the installed version is below the built-in one or
            // below the required one; for example required B:4, installed B:3, built-in B:2,
            // remote B:5 goes to the remote branch and adds B with version 4.
            if (installedVersion < internalVersion || installedVersion < de.versionCode) {
                if (internalVersion >= de.versionCode) {
                    // 使用内置插件更新依赖
                    internalList.firstOrNull { it.packageName == de.packageName }?.also {
                        internalForceUpdateMap[it.packageName] = it
                    }
                } else {
                    // 使用远端插件更新依赖，远端版本可能不满足
                    val remoteDe = updatableList.firstOrNull { it.packageName == de.packageName }
                    // No remote version exists for the dependency: it goes into dependencyFailMap,
                    // which checkDependencies later treats as a dependency that cannot be met
                    // rather than one to wait for.
                    if (remoteDe == null) {
                        dependencyFailMap[de.packageName] = de
                        reportWithCommonInfo(PREPARE_ZEUS_DEP_NOT_AVAILABLE, JSONObject().also {
                            it.put("pkg_name", pluginInfo.packageName)
                            it.put("p_version_code", pluginInfo.versionCode)
                            it.put("dep_plugin", de.packageName + ":" + de.versionCode)
                            it.put("dep_updatable", "")
                            it.put("fail_status", -2)
                            it.put("fail_msg", "no updatable version to fix dependency")
                        })
                        val errMsg =
                            "[osdk_zeus_e]handle dependencies for ${pluginInfo.packageName}-${pluginInfo.versionCode}, no updatable version to fix dependency ${de.packageName}-${de.versionCode}, skip!"
                        logE(TAG, errMsg, null)
                        showDebugToast(errMsg)
                    } else if (remoteDe.versionCode >= de.versionCode) {
                        // The requirement itself is stored, so the pinned version is the required
                        // one rather than the newer remote version.
                        remoteForceUpdateMap[de.packageName] = de
                    } else {
                        dependencyFailMap[de.packageName] = de
                        reportWithCommonInfo(PREPARE_ZEUS_DEP_NOT_AVAILABLE, JSONObject().also {
                            it.put("pkg_name", pluginInfo.packageName)
                            it.put("p_version_code", pluginInfo.versionCode)
                            it.put("dep_plugin", de.packageName + ":" + de.versionCode)
                            it.put("dep_updatable", remoteDe.packageName + ":" + remoteDe.versionCode)
                            it.put("fail_status", -1)
                            it.put("fail_msg", "the updatable version of plugin is smaller than required")
                        })
                        val errMsg =
                            "[osdk_zeus_e]handle dependencies for ${pluginInfo.packageName}-${pluginInfo.versionCode}, the updatable version of ${de.packageName} is smaller than required: ${remoteDe.versionCode} < ${de.versionCode}, skip!"
                        logE(TAG, errMsg, null)
                        showDebugToast(errMsg)
                    }
                }
            }
            // Every dependency is walked again whether or not it needed an update.
            handleForceUpdateDependencies(de, installedList, internalList, updatableList, depth + 1)
        }
    }

    private fun setUpdateState(
        state: ZeusUpdateState,
        isError: Boolean = false,
        extra: Any? = "",
        force: Boolean = false,
    ) {
        // Without force, a blocked state is never replaced, and a done state can only be replaced
        // by a blocked one; for example success followed by a late updating state keeps success.
        if (isError) {
            logW(TAG, "[osdk_zeus]setUpdateState, $state $extra", null)
        } else {
            logI(TAG, "[osdk_zeus]setUpdateState, $state $extra")
        }
        // Force is used when a prepare starts so the checking state always becomes current.
        if (!force) {
            if (updateState.isBlocked()) {
                return
            }
            if (updateState.isDone() && !state.isBlocked()) {
                return
            }
        }
        updateState = state
        updateStateData.postValue(state)
    }

    /**
     * 更新进度，并重新开始加载超时计时
     */
    private fun updateProgress(
        message: String?,
        progress: Int = -1,
        isError: Boolean = false,
        extra: Any? = "",
        isDownloadProgress: Boolean = false,
    ) {
        // With one remote force target, the download fraction is the progress; 0.42 becomes 42.
        if (isDownloadProgress) {
            val size = remoteForceUpdateMap.size
            // A progress of -1 means an error or a non-download step, so it falls through to the
            // +1 rule below.
            if (size == 1 && progress != -1) {
                progressValue = progress
            } else if (progress == 100 && size > 0) {
                // With several targets, each finished download moves progress to its share; with 3
                // targets the first success gives 33 and the second 66. If progress is already 70,
                // a share of 66 only adds 1.
                var percent = (++progressStepCount * 100.0 / size).toInt()
                if (percent > 100) {
                    percent = 100
                }
                if (percent >= progressValue) {
                    progressValue = percent
                } else if (progressValue < 95) {
                    progressValue++
                }
            } else if (progressValue < 95) {
                progressValue++
            }
        } else if (progressValue < 95) {
            progressValue++
        }
        setUpdateState(ZeusUpdateState.updating(progressValue, message), isError, extra)
        // Each progress step restarts the 10 second timeout, so onLoadTimeout fires only after 10
        // seconds without any progress.
        handler.removeMessages(MSG_LOAD_TIMEOUT)
        handler.sendEmptyMessageDelayed(MSG_LOAD_TIMEOUT, LOAD_TIMEOUT_MILLIS)
    }

    private fun showUpdateDialogIfNeed(reason: String = ""): Boolean {
        // Mode 3 never shows the dialog, and neither does a call while it is marked showing or
        // before onSdkInit. Otherwise it shows when the state is blocked, or when remote force
        // targets exist and some plugin is not loaded.
        if (updateMode == 3) {
            return false
        }
        if (isUpdateDialogShowing) {
            return false
        }
        if (sdkInitTime == 0L) {
            return false
        }
        if (!updateState.isBlocked() && (remoteForceUpdateMap.isEmpty() || isAllPluginsLoaded())) {
            logI(TAG, "[osdk_zeus]showUpdateDialogIfNeed on [$reason], false")
            return false
        }
        // Started from the application context; when the context is gone nothing is shown but the
        // dialog-show event is still reported.
        appContextRef?.get()?.let {
            PluginUpdateStateActivity.start(it)
        }
        reportWithCommonInfo(PREPARE_ZEUS_UPDATE_DIALOG_SHOW)
        logI(TAG, "[osdk_zeus]showUpdateDialogIfNeed on [$reason], true")
        return true
    }

    // ----------------------------------------------------------------------------------
    // -- endregion
    // region 读取本地插件信息&下载器

    private fun readAssetsJsonFile(context: Context, fileName: String): String? {
        // Any failure, including a missing asset, yields null; callers treat null or empty as
        // "file not present".
        return try {
            val inputStream = context.assets.open(fileName)
            val outputStream = ByteArrayOutputStream()
            copyStream(inputStream, outputStream)
            // Decoded with the platform default charset; reading the buffer after the copy has
            // closed it still works because closing a ByteArrayOutputStream has no effect.
            outputStream.toString()
        } catch (e: Exception) {
            logI(TAG, "[osdk_zeus]readAssetsJsonFile failed: ${e.message} maybe not exist!")
            null
        }
    }

    @Throws(IOException::class)
    private fun copyStream(inputStream: InputStream, outputStream: OutputStream) {
        // Copies in 4 KiB chunks until read returns -1; both buffered wrappers, and so the streams
        // passed in, are closed on exit.
        BufferedInputStream(inputStream).use { `in` ->
            BufferedOutputStream(outputStream).use { out ->
                val buffer = ByteArray(1024 * 4)
                var count: Int
                while (`in`.read(buffer).also { count = it } != -1) {
                    out.write(buffer, 0, count)
                }
                out.flush()
            }
        }
    }

    private fun initGlobalParam(context: Context) {
        // Runs once per process; the downloader provider keeps the context passed on this first
        // call for every later download.
        if (globalParamInited) {
            return
        }
        globalParamInited = true

        GlobalParam.getInstance().setDebug(isDebugMode())
        GlobalParam.getInstance().setLogger(ZeusLogAdapter())
        // Zeus gets its downloader from this provider, so every plugin download goes through
        // SimpleDownloader.
        GlobalParam.getInstance().setDownloaderProvider {
            createDownloader(context)
        }
    }

    private fun initZeus(context: Context) {
        // When mode 1 or 2 is active, automatic installation of built-in copies is turned off so
        // the update flow decides which version to install; in mode 3 this call is skipped.
        val pkgNames = pkgNameList
        // 走更新流程时，不自动安装内置插件
        if (!isUpdateDisabled()) {
            for (pkgName in pkgNames) {
                GlobalParam.getInstance().setAutoInstallInternal(pkgName, false)
            }
        }
        for (pkgName in pkgNames) {
            GlobalParam.getInstance().setSignature(pkgName, UNION_SIGNATURE)
        }
        // The debug package gets the same signature even when the assets do not list it.
        if (!pkgNames.contains(PKGNAME_DEBUG)) {
            GlobalParam.getInstance().setSignature(PKGNAME_DEBUG, UNION_SIGNATURE)
        }

        // The second argument is false while the data link switch still has to be requested or
        // privacy is not agreed; onPrivacyAgreed reports the agreement later.
        Zeus.init(
            context.applicationContext as Application,
            if (CommonCoreData.getInstance()
                    .needRequestDataLinkSwitch() || !isPrivacyAgreed()
            ) false else true
        )
    }

    /**
     * 从 assets 的插件配置中读取宿主所有插件的包名
     */
    private fun readPluginPackageNames(context: Context): MutableList<String> {
        // Reads assets named plugins-<name>.json for every build plugin plus "common" and
        // "channel"; missing or empty files are skipped and duplicate package names are kept.
        val pkgNames = ArrayList<String>()
        for (fileName in PluginBuildInfo.PLUGIN_LIST.plus("common").plus("channel")) {
            val pluginsJson = readAssetsJsonFile(context, "plugins-$fileName.json")
            if (pluginsJson.isNullOrEmpty()) {
                continue
            }
            // Malformed JSON, or an element without packageName, throws from here into
            // prepareZeus; elements that are not objects are skipped.
            val array = JSONArray(pluginsJson)
            for (ii in 0 until array.length()) {
                val jsonObject = array.optJSONObject(ii) ?: continue
                val pkgName = jsonObject.getString("packageName")
                pkgNames.add(pkgName)
            }
        }
        return pkgNames
    }

    private fun createDownloader(context: Context): IDownloader {
        // Adapts the Zeus downloader interface to startDownload, passing every argument along.
        return IDownloader { hostContext, url, savePath, onlyWifi, fileName, retryCount, md5,
                             backupUrls, downloadListener, downloadInterceptor ->
            startDownload(
                context, hostContext, url, savePath, onlyWifi, fileName, retryCount, md5,
                backupUrls, downloadListener, downloadInterceptor
            )
        }
    }

    private fun startDownload(
        context: Context,
        hostContext: Context?,
        url: String?,
        savePath: String?,
        onlyWifi: Boolean,
        fileName: String?,
        retryCount: Int,
        md5: String?,
        backupUrls: List<String>?,
        downloadListener: IZeusDownloadListener?,
        downloadInterceptor: IZeusDownloadInterceptor?,
    ) {
        // Bridges SimpleDownloader callbacks to the Zeus listener, which may be null, so each
        // callback is skipped when there is no listener.
        val downloaderListener: DownloaderListener = object : DownloaderListener {
            override fun onFail(
                downloaderInfo: DownloaderInfo,
                downloaderException: DownloaderException,
            ) {
                downloadListener?.onFailed(
                    downloaderException, downloaderException.code,
                    downloaderException.exceptionMessage
                )
            }

            override fun onProgress(downloaderInfo: DownloaderInfo) {
                downloadListener?.onProgress(downloaderInfo.curBytes, downloaderInfo.totalBytes)
            }

            override fun onStart(downloaderInfo: DownloaderInfo) {
                downloadListener?.onStart()
            }

            override fun onSuccess(downloaderInfo: DownloaderInfo) {
                downloadListener?.onSuccess(
                    downloaderInfo.savePath, downloaderInfo.fileName,
                    downloaderInfo.downloadTime
                )
            }
        }

        val downloaderInterceptor: DownloaderInterceptor = object : DownloaderInterceptor {
            override fun intercept(): Boolean {
                return if (downloadInterceptor != null) {
                    downloadInterceptor.intercept()
                } else false
            }
        }

        // Null inputs become empty strings and a null host context falls back to the captured one,
        // because the builder takes non-null values.
        val ctx = hostContext ?: context
        val url2 = url ?: ""
        val fileName2 = fileName ?: ""
        val savePath2 = savePath ?: ""
        // Errors from building the config or starting the download are logged here and not passed
        // to the listener.
        try {
            val downloadInitConfig = DownloaderInitConfig.Builder(
                ctx, url2, savePath2,
                fileName2
            )
                .withRetryCount(retryCount)
                .withBackUrls(backupUrls ?: listOf())
                .withDownloaderListener(downloaderListener)
                .withDownloaderInterceptor(downloaderInterceptor)
                .build()
            SimpleDownloader.INSTANCE.startDownload(downloadInitConfig)
        } catch (throwable: Throwable) {
            logW(TAG, "[osdk_zeus_w]start download error!", throwable)
        }
    }

    // endregion
    // region zeus设置

    private fun getUpdateType(pluginName: String): Int {
        // Priority: built-in force target 1, remote force target 2, merely updatable 3, otherwise
        // 0; a package that is both a force target and updatable reports its force type.
        return when {
            internalForceUpdateMap.containsKey(pluginName) -> 1
            remoteForceUpdateMap.containsKey(pluginName) -> 2
            remoteUpdateMap.containsKey(pluginName) -> 3
            else -> 0
        }
    }

    private fun isDebugMode(): Boolean {
        return CommonCoreData.getInstance().config?.debugMode == true
    }

    private fun registerPluginStateListener() {
        Zeus.registerPluginStateListener(ZeusPluginStateAdapter())
    }

    private fun detectHostType(context: Context): HostType {
        // Checks in order: a debug override to cloud_game, an omnichannel host, then the union
        // mode together with the presence of the matching asset file; this never returns Unknow.
        val debugHostType = HostDebugConfig.getDebugHostType()
        if (debugHostType != null && debugHostType == "cloud_game") {
            return HostType.CloudGame
        }
        if (ServiceManager.getService(ICoreDataService::class.java).isOmnichannel()) {
            return HostType.DataLink
        }
        // Modes 0 and 1 need plugins-union.json and mode 2 needs plugins-cps.json; a missing or
        // empty file, or another mode, gives Else.
        when (CommonCoreData.getInstance().unionMode) {
            0, 1 -> {
                val result = readAssetsJsonFile(context, "plugins-union.json")
                if (!result.isNullOrEmpty()) {
                    return HostType.Union
                }
            }
            2 -> {
                val result = readAssetsJsonFile(context, "plugins-cps.json")
                if (!result.isNullOrEmpty()) {
                    return HostType.Cps
                }
            }
        }
        return HostType.Else
    }

    /**
     * 0：没有记录上次的宿主版本
     * 1：与上次的宿主版本相同
     * 2：与上次的宿主版本不同
     */
    private fun getZeusUserType(): Int {
        // The stored version is written only after a successful prepare, so a launch whose prepare
        // never succeeded keeps comparing against the older value.
        val lastVersion = CachedDataUtils.getString(SP_NAME, KEY_LAST_HOST_VERSION, "")
        if (lastVersion.isNullOrEmpty()) {
            return 0
        }
        return if (lastVersion == CommonCoreData.getInstance().hostVersion.first) {
            1
        } else {
            2
        }
    }

    private fun isPrivacyAgreed(): Boolean {
        return CommonCoreData.getInstance().isPrivacyAgreed
    }

    private fun isUpdateDisabled(): Boolean {
        // Modes 1 and 2 update; 3 or any other value counts as disabled.
        return updateMode != 1 && updateMode != 2
    }

    /**
     * 1：同步
     * 2：异步
     * 3：不更新
     */
    private fun getRealUpdateMode(hostType: HostType): Int {
        // Cloud game hosts, and hosts whose update switch is off, get mode 3 before the config is
        // read.
        if (!hostType.supportsUpdate()) {
            logW(TAG, "[osdk_zeus]getRealUpdateMode, disable force update for $hostType", null)
            return 3
        }
        if (!zeusPluginUpdateEnable) {
            logI(TAG, "[osdk_zeus]zeusPluginUpdateEnable false")
            return 3
        }
        val mode = getConfigUpdateMode()
        // For example config mode 2 with the restart flag saved last time gives mode 1, so the
        // waiting force update runs before loading.
        if (mode == 2 && withForceUpdate()) { // 上次提示过重启，这次走同步强更
            report(PREPARE_ZEUS_WITH_FORCE_UPDATE_AFTER_RESTART)
            return 1
        }
        return mode
    }

    private fun reportNeedForceUpdatePlugins() {
        // In async mode with an unchanged host version these per-plugin reports are skipped.
        if (updateMode == 2 && userType == 1) {
            return
        }
        for (i in internalForceUpdateMap.values) {
            val report = JSONObject()
            report.put("pkg_name", i.packageName)
            report.put("p_version_code", i.versionCode)
            report.put("i_version_code", Zeus.getInstalledPluginVersion(i.packageName))
            report.put("p_update_type", 1)
            report(PREPARE_ZEUS_NEED_FORCE_UPDATE_PLUGIN, report)
        }
        for (r in remoteForceUpdateMap.values) {
            val report = JSONObject()
            report.put("pkg_name", r.packageName)
            report.put("p_version_code", r.versionCode)
            report.put("i_version_code", Zeus.getInstalledPluginVersion(r.packageName))
            report.put("p_update_type", 2)
            report(PREPARE_ZEUS_NEED_FORCE_UPDATE_PLUGIN, report)
        }
    }

    private fun reportNeedUpdatePlugins() {
        // Reports every remote updatable package together with its update type from getUpdateType.
        for (r in remoteUpdateMap.values) {
            val report = JSONObject()
            report.put("pkg_name", r.packageName)
            report.put("p_version_code", r.versionCode)
            report.put("i_version_code", Zeus.getInstalledPluginVersion(r.packageName))
            report.put("p_update_type", getUpdateType(r.packageName))
            report(PREPARE_ZEUS_NEED_UPDATE_PLUGIN, report)
        }
    }

    private fun checkIfNeedAsyncUpdate(installedList: List<PackageDependency>): Boolean {
        // True when any installed package is a force target in either map, which means the update
        // cannot finish without a restart.
        if (installedList.isEmpty()) {
            return false
        }
        for (installed in installedList) {
            if (internalForceUpdateMap.containsKey(installed.packageName)
                || remoteForceUpdateMap.containsKey(installed.packageName)
            ) {
                logI(TAG, "[osdk_zeus]with installed plugin ${installed.packageName} in force update list!")
                return true
            }
        }
        return false
    }

    /**
     * 检查强更和依赖后加载插件
     */
    private fun tryLoadPlugin(pkgName: String, method: String): Boolean {
        // Not installed means nothing to load; a later install-success callback calls this again.
        if (!Zeus.isPluginInstalled(pkgName)) {
            logI(TAG, "[osdk_zeus]tryLoadPlugin: $pkgName at $method, not installed")
            return false
        }

        // The built-in target takes precedence when both maps hold the package.
        var forceUpdate = internalForceUpdateMap[pkgName]
        if (forceUpdate == null) {
            forceUpdate = remoteForceUpdateMap[pkgName]
        }
        var needFallback: Boolean
        // An installed version below the target waits, unless fallback is allowed and the update
        // has already failed; for example target 5, installed 4 and a failed download loads 4 with
        // fallback type 1.
        if (forceUpdate != null
            && Zeus.getPlugin(pkgName).version < forceUpdate.versionCode
        ) {
            if (!canFallback(pkgName)) {
                logI(
                    TAG,
                    "[osdk_zeus]tryLoadPlugin: $pkgName at $method, wait for force update to version ${forceUpdate.versionCode}"
                )
                return false
            }
            // 强更失败，加载旧版本
            fallbackTypeMap[pkgName] = 1
            needFallback = true
        } else {
            needFallback = false
        }

        // Code 2 waits for a dependency. Code 1 loads anyway and marks the load as a dependency
        // fallback, unless a force-update fallback was recorded first.
        when (checkDependencies(pkgName)) {
            2 -> {
                logI(
                    TAG,
                    "[osdk_zeus]tryLoadPlugin: $pkgName at $method, with dependencies not loaded"
                )
                return false
            }

            1 -> {
                if (fallbackTypeMap[pkgName] == null) {
                    fallbackTypeMap[pkgName] = 2
                }
                needFallback = true
            }
        }

        val message =
            "tryLoadPlugin: $pkgName at $method, check dependencies ok, load it now, fallback=$needFallback"
        if (needFallback) {
            logW(TAG, "[osdk_zeus_w]$message", null)
            hasFallback = true
        } else {
            logI(TAG, "[osdk_zeus]$message")
        }
        loadPlugin(pkgName)
        return true
    }

    /**
     * 检查插件的依赖。
     *
     * 0：依赖正常
     * 1：有依赖更新失败，允许 fallback
     * 2：需要等待依赖加载
     */
    private fun checkDependencies(pkgName: String): Int {
        // Always 0 in mode 3 or when dependency checking is off, and for a package without
        // dependencies.
        if (!needCheckDependency()) {
            return 0
        }
        val pluginInfo = getPluginInfo(pkgName)
        val dependencies = pluginInfo.dependencies
        if (dependencies.isNullOrEmpty()) {
            return 0
        }
        var fallbackOneOfPlugin = 0
        for (dep in dependencies) {
            if (!isPluginLoaded(dep.packageName)) {
                // Dependencies recorded as unfixable are skipped without forcing a wait or marking
                // a fallback.
                if (dependencyFailMap.containsKey(dep.packageName)) {
                    logW(
                        TAG,
                        "[osdk_zeus_w]check dependencies for $pkgName, cannot update to it's dependency ${dep.packageName}-${dep.versionCode}, just skip!",
                        null
                    )
                } else if (canFallback(dep.packageName)) {
                    logW(
                        TAG,
                        "[osdk_zeus_w]check dependencies for $pkgName, it's depend ${dep.packageName} failed, allow fallback and skip!",
                        null
                    )
                    fallbackOneOfPlugin = 1
                } else {
                    logW(
                        TAG,
                        "[osdk_zeus_w]check dependencies for $pkgName, wait for ${dep.packageName} be loaded!",
                        null
                    )
                    return 2
                }
                continue
            }
            // A loaded dependency older than required, with no fallback for it, is only reported
            // and logged; it does not block the load.
            val loadedVersion = Zeus.getInstalledPluginVersion(dep.packageName)
            if (loadedVersion >= dep.versionCode || canFallback(dep.packageName)) {
                continue
            }
            // The key combines both package names, so each pair is reported once per process.
            val reportKey = "$pkgName-${dep.packageName}"
            if (!reportedDependencySet.contains(reportKey)) {
                reportedDependencySet.add(reportKey)
                reportWithCommonInfo(PREPARE_ZEUS_DEP_NOT_FIX, JSONObject().also {
                    it.put("pkg_name", pkgName)
                    it.put("p_version_code", pluginInfo.versionCode)
                    it.put("dep_plugin", dep.packageName + ":" + dep.versionCode)
                    it.put("dep_loaded", dep.packageName + ":" + loadedVersion)
                    it.put("fail_status", -1)
                    it.put("fail_msg", "loaded version of dependency is too small")
                })
            }
            val errMsg =
                "[osdk_zeus_e]dependencies for $pkgName, depends on ${dep.packageName}:${dep.versionCode}, loaded version($loadedVersion) is lower  than that!"
            logE(TAG, errMsg, null)
            showDebugToast(errMsg)
        }
        return fallbackOneOfPlugin
    }

    private fun getPluginInfo(pkgName: String): PackageDependency {
        // Force-map entries come first so dependency checks follow the target version's metadata;
        // otherwise the installed plugin's extra info is parsed, which requires Zeus to know the
        // package.
        var forceUpdate = internalForceUpdateMap[pkgName]
        if (forceUpdate == null) {
            forceUpdate = remoteForceUpdateMap[pkgName]
        }
        return forceUpdate ?: parsePluginInfo(
            PluginExtraInfoReader.readInstalled(pkgName),
            pkgName,
            Zeus.getPlugin(pkgName).version
        )
    }

    /**
     * 加载插件，每个插件最多尝试 5 次
     */
    private fun loadPlugin(pkgName: String) {
        // Each package gets at most 5 load requests per process; later calls return silently, and
        // the monitor records the duration of the load call itself.
        val loadCount = loadCountMap[pkgName] ?: 0
        if (loadCount >= 5) {
            return
        }
        loadCountMap[pkgName] = loadCount + 1
        val start = System.currentTimeMillis()
        Zeus.loadPlugin(pkgName)
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_zeus_plugin_load",
            mapOf("pkg" to pkgName),
            System.currentTimeMillis() - start
        )
    }

    // endregion
    // region 解析插件信息

    private fun parsePluginInfo(
        extraInfo: String?,
        pkgName: String,
        versionCode: Int,
    ): PackageDependency {
        // Empty info or a parse error yields an entry with only the package and version given; a
        // non-object JSON also fails through the cast.
        return if (!extraInfo.isNullOrEmpty()) {
            try {
                // When parsing succeeds, the package name and version come from the JSON, not from
                // the arguments.
                val jsonObject = JsonParser().parse(extraInfo) as JsonObject
                Gson().fromJson(jsonObject, PackageDependency::class.java)
            } catch (e: Exception) {
                logE(TAG, "[osdk_zeus_e]parsePluginInfo for $pkgName:$versionCode failed", e)
                showDebugToast("[osdk_zeus_e]parsePluginInfo for $pkgName:$versionCode failed")
                PackageDependency(pkgName, versionCode)
            }
        } else {
            PackageDependency(pkgName, versionCode)
        }
    }

    /**
     * 解析远端插件信息，返回可更新的插件列表和强更插件列表
     */
    fun parseRemoteData(remoteData: List<PluginDownloadBean>?): Pair<List<PackageDependency>, List<PackageDependency>> {
        // Entries with a non-zero error code are skipped; every valid entry is updatable, and the
        // force ones are also added to the second list.
        val parseInfoList = ArrayList<PackageDependency>()
        val forceUpdateInfoList = ArrayList<PackageDependency>()
        if (remoteData.isNullOrEmpty()) {
            logW(TAG, "[osdk_zeus_w]parseRemoteData, remoteDate is empty: $remoteData", null)
            return Pair(parseInfoList, forceUpdateInfoList)
        }
        for (pluginDownloadBean in remoteData) {
            if (pluginDownloadBean.mErrorCode == 0) {
                logI(TAG, "[osdk_zeus]parseRemoteData: $pluginDownloadBean")
                val pluginInfo = parsePluginInfo(
                    pluginDownloadBean.extraInfo,
                    pluginDownloadBean.mPackageName,
                    pluginDownloadBean.mVersionCode
                )
                parseInfoList.add(pluginInfo)
                if (isForceUpdate(pluginDownloadBean.mCustomMsg)) {
                    forceUpdateInfoList.add(pluginInfo)
                }
            } else {
                logW(
                    TAG,
                    "[osdk_zeus_w]parseRemoteData, skip for error result: $pluginDownloadBean",
                    null
                )
            }
        }
        // Valid entries accumulate in remoteUpdateMap for getUpdateType and
        // reportNeedUpdatePlugins.
        parseInfoList.forEach {
            remoteUpdateMap[it.packageName] = it
        }
        return Pair(parseInfoList, forceUpdateInfoList)
    }

    private fun isForceUpdate(json: String?): Boolean {
        // Reads the plugin's custom message as JSON; an empty message, invalid JSON or an
        // update_type other than 1 is not a force update.
        if (json.isNullOrBlank()) {
            return false
        }
        try {
            val obj = JSONObject(json.trim())
            // Defaults to 2; only 1 marks a force update, and even then the host_type list can
            // reject it, for example host_type "cps" on a Union host when checkHostType is on.
            val type = obj.optInt(KEY_UPDATE_TYPE, 2)
            if (type == 1) {
                val allowedHostTypes = obj.optString(KEY_HOST_TYPE)
                val isHostTypeAllowed = if (zeusPluginConfig.checkHostType) {
                    hostType.isForceUpdateAllowed(allowedHostTypes)
                } else {
                    true
                }
                logI(
                    TAG,
                    "[osdk_zeus_fu]checkHostType: ${zeusPluginConfig.checkHostType}, allowedHostTypes: $allowedHostTypes, isForceUpdateAllowed: $isHostTypeAllowed"
                )
                return isHostTypeAllowed
            }
        } catch (e: Exception) {
            logW(TAG, "[osdk_zeus_w]parse update type failed: $e", e)
        }
        return false
    }

    /**
     * 获取内置插件信息
     */
    fun getInternalPluginInfoList(): List<PackageDependency> {
        // Only packages with a non-empty built-in path are included; an exception stops the scan
        // and returns what was collected so far.
        val internalList = ArrayList<PackageDependency>()
        try {
            val list = ArrayList<String>()
            for (pkgName in pkgNameList) {
                val internalPath = Zeus.getPlugin(pkgName).internalPath
                if (internalPath != null && internalPath.isNotEmpty()) {
                    list.add(pkgName)
                }
            }
            for (pkgName in list) {
                val info = parsePluginInfo(
                    PluginExtraInfoReader.readInternal(pkgName),
                    pkgName,
                    Zeus.getPlugin(pkgName).internalVersionCode
                )
                internalList.add(info)
            }
        } catch (e: Exception) {
            logW(TAG, "[osdk_zeus_w]parse internal plugin info failed: $e", e)
        }
        return internalList
    }

    /**
     * 获取已安装插件信息
     */
    private fun getInstalledPluginInfoList(simple: Boolean = false): List<PackageDependency> {
        // Only installed host packages are included; simple mode skips parsing and carries just
        // package and version.
        val installedList = ArrayList<PackageDependency>()
        try {
            val list = ArrayList<String>()
            for (pkgName in pkgNameList) {
                if (Zeus.isPluginInstalled(pkgName)) {
                    list.add(pkgName)
                }
            }
            for (currentPkg in list) {
                if (simple) {
                    installedList.add(PackageDependency(currentPkg, Zeus.getPlugin(currentPkg).version))
                    continue
                }
                val info = parsePluginInfo(
                    PluginExtraInfoReader.readInstalled(currentPkg),
                    currentPkg,
                    Zeus.getPlugin(currentPkg).version
                )
                installedList.add(info)
            }
        } catch (e: Exception) {
            logW(TAG, "[osdk_zeus_w]parse installed plugin info failed: $e", e)
        }
        return installedList
    }

    private fun setWithForceUpdate(value: Boolean) {
        // Persisted so the value survives restarts; getRealUpdateMode reads it on the next launch.
        CachedDataUtils.putBoolean(SP_NAME, KEY_WITH_FORCE_UPDATE, value)
        logI(TAG, "[osdk_zeus]setWithForceUpdate to $value")
    }

    private fun withForceUpdate(): Boolean {
        val value = CachedDataUtils.getBoolean(SP_NAME, KEY_WITH_FORCE_UPDATE, false)
        logI(TAG, "[osdk_zeus]withForceUpdate: $value")
        return value
    }

    private fun getConfigUpdateMode(): Int {
        return zeusPluginConfig.forceUpdateMode
    }

    private fun isAllowFallback(): Boolean {
        return zeusPluginConfig.allowFallback
    }

    private fun isCheckDependency(): Boolean {
        return zeusPluginConfig.checkDependency
    }

    private fun needCheckDependency(): Boolean {
        // Mode 3 disables dependency checking whatever the config says.
        return updateMode != 3 && isCheckDependency()
    }

    // endregion
    // region Zeus 回调事件

    /**
     * 插件状态回调：只进行上报
     */
    fun reportPluginState(pkgName: String, code: Int, extraInfo: Any?) {
        // Reports each state code. It also acts: an install success calls loadPlugin directly
        // without force-update or dependency checks, and a load success finishes the prepare once
        // every plugin is loaded.
        val costTime: Long
        when (code) {
            1 -> { // 开始下载
                downloadTimeMap[pkgName] = System.currentTimeMillis()
                reportPluginEvent(PREPARE_ZEUS_DOWNLOAD_START, pkgName)
            }
            3 -> { // 下载成功
                costTime = downloadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_DOWNLOAD_RESULT,
                    pkgName,
                    costTime,
                    "success"
                )
            }
            4 -> { // 下载失败
                costTime = downloadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_DOWNLOAD_RESULT,
                    pkgName,
                    costTime,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                monitorInstallFail(pkgName, "DOWNLOAD_FAILED")
            }
            5 -> { // 开始安装
                // The debug package joins pkgNameList so later load checks and version reports
                // include it.
                if (pkgName == PKGNAME_DEBUG) {
                    if (!pkgNameList.contains(pkgName)) {
                        pkgNameList.add(pkgName)
                    }
                }
                installTimeMap[pkgName] = System.currentTimeMillis()
                reportPluginEvent(PREPARE_ZEUS_INSTALL_START, pkgName)
            }
            6 -> { // 安装成功
                // Loaded before the timing report, so the load start may arrive while this code is
                // still reporting the install.
                loadPlugin(pkgName)
                setCustomTag(pkgName, Zeus.getInstalledPluginVersion(pkgName))
                costTime = installTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_INSTALL_RESULT,
                    pkgName,
                    costTime,
                    "succ"
                )
            }
            7 -> { // 安装失败
                costTime = installTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_INSTALL_RESULT,
                    pkgName,
                    costTime,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                monitorInstallFail(pkgName, "INSTALL_FAILED")
            }
            8 -> { // 开始加载
                loadTimeMap[pkgName] = System.currentTimeMillis()
                reportPluginEvent(PREPARE_ZEUS_LOAD_START, pkgName, true)
            }
            9 -> { // 加载成功
                // Completes the prepare from here as well; onAllPluginsPrepared ignores every call
                // after the first.
                if (isAllPluginsLoaded()) {
                    onAllPluginsPrepared(onPrepared)
                }
                costTime = loadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_LOAD_RESULT,
                    pkgName,
                    costTime,
                    "succ"
                )
            }
            10 -> { // 加载失败
                costTime = loadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_LOAD_RESULT,
                    pkgName,
                    costTime,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                monitorInstallFail(pkgName, "LOAD_FAILED")
            }
        }
    }

    private fun setCustomTags(pkgNames: List<String>) {
        // Packages that are not installed get version 0, which setCustomTag leaves out of the tag
        // map.
        if (pkgNames.isEmpty()) {
            return
        }
        for (pkgName in pkgNames) {
            setCustomTag(pkgName, if (Zeus.isPluginInstalled(pkgName)) Zeus.getPlugin(pkgName).version else 0)
        }
    }

    private fun setCustomTag(pkg: String, versionCode: Int) {
        // Built fresh per package; the lazy values are computed on the first call and stay the
        // same afterwards.
        val tag = HashMap<String, String>()
        // Versions of 0 or below leave installed_versioncode out of the tag.
        if (versionCode > 0) {
            tag[KEY_INSTALLED_VERSIONCODE] = versionCode.toString()
        }
        tag[KEY_OSDK_TYPE] = osdkType
        tag[KEY_OSDK_PKG_TYPE] = osdkPkgType.toString()
        tag[KEY_IS_CLOUD_GAME] = if (hostType == HostType.CloudGame) "1" else "0"
        tag[KEY_HOST_TYPE] = hostType.value
        tag[KEY_ZEUS_USER_TYPE] = userType.toString()
        tag[KEY_SCREEN_ORIENTATION] = screenOrientation
        val service = ServiceManager.getService(HostService::class.java)
        // A missing host service reports "0".
        tag[KEY_IS_TOB] = if (service?.isHostToB == true) { "1" } else { "0" }

        GlobalParam.getInstance().setCustomTag(pkg, tag)
        logI(TAG, "[osdk_zeus]setCustomTag $pkg: $tag")
    }

    private fun reportPluginResult(
        eventName: String,
        pkgName: String,
        costTime: Long,
        result: String,
        failStatus: Int = 0,
        failMsg: String = "",
    ) {
        // is_fallback is 0 when no fallback was recorded for the package, otherwise 1 or 2 as
        // described on fallbackTypeMap.
        val isFallback = fallbackTypeMap[pkgName] ?: 0
        val report = JSONObject()
        report.put("pkg_name", pkgName)
        report.put("p_version_code", Zeus.getInstalledPluginVersion(pkgName))
        report.put("p_update_type", getUpdateType(pkgName))
        report.put("cost_time", costTime)
        report.put("is_fallback", isFallback)
        report.put("result", result)
        report.put("fail_status", failStatus)
        report.put("fail_msg", failMsg)
        reportWithCommonInfo(eventName, report)
    }

    private fun reportPluginEvent(
        eventName: String,
        pkgName: String,
        withVersion: Boolean = false,
    ) {
        // The version is read only on request, because at download or install start the installed
        // version may still be the old one.
        val report = JSONObject()
        report.put("pkg_name", pkgName)
        report.put("p_update_type", getUpdateType(pkgName))
        if (withVersion) {
            report.put("p_version_code", Zeus.getInstalledPluginVersion(pkgName))
        }
        report(eventName, report)
    }

    // ----------------------------------------------------------------------------------
    // -- endregion
    // region requestPluginInfo

    private fun onRequestPluginInfoResult(
        isTimeout: Boolean,
        startTime: Long,
        remoteData: List<PluginDownloadBean>?,
        isAsync: Boolean,
    ) {
        // Runs on workThread. A timeout still goes through parsing with whatever data arrived, so
        // an empty result leads to no force targets.
        if (isTimeout) {
            logW(TAG, "[osdk_zeus_w]requestPluginInfo timeout!", null)
        }
        reportRequestPluginInfoResult(startTime, isTimeout, remoteData)
        val remotePair = parseRemoteData(remoteData)
        // Both lists are read after parsing so the analysis sees the current installed and
        // built-in versions.
        val installedList = getInstalledPluginInfoList()
        val internalList = getInternalPluginInfoList()
        analyseAllForceUpdate(installedList, internalList, remotePair.first, remotePair.second)
        // In async mode the installed list is passed too, so an installed force target can trigger
        // the restart path.
        if (isAsync) {
            handleASyncForceUpdate(installedList, internalList, remotePair.first)
        } else {
            handleBlockForceUpdate(internalList, remotePair.first)
        }
    }

    fun reportRequestPluginInfoResult(startTime: Long, isTimeout: Boolean, remoteData: List<PluginDownloadBean>?) {
        // A timeout gives -100; otherwise a first entry with error code 1 gives -1 with "no
        // network", and anything else is reported as 0.
        var errStatus = 0
        val errMsg: String
        if (isTimeout) {
            errStatus = -100
            errMsg = "zeus timeout"
        } else {
            var msg = ""
            if (remoteData != null) {
                val first = remoteData.firstOrNull()
                if (first != null && first.mErrorCode == 1) {
                    msg = "no network"
                    errStatus = -1
                }
            }
            errMsg = msg
        }

        report(PREPARE_ZEUS_REQUEST_PLUGIN_INFO_RESULT, JSONObject().also {
            it.put("fail_status", errStatus)
            it.put("fail_msg", errMsg)
            it.put("cost_time", System.currentTimeMillis() - startTime)
        })
    }

    // endregion
    // region Zeus 流程回调

    /**
     * 插件状态回调：更新进度、失败重试并上报
     */
    fun onPluginStateChanged(pkgName: String, code: Int, extraInfo: Any?) {
        // Packages unknown to Zeus are ignored. Each code updates progress, moves the package
        // between the stage sets and may trigger a fallback or a delayed result check.
        val plugin = Zeus.getPlugin(pkgName) ?: return
        val message = getStateMessage(plugin, code)
        when (code) {
            // A success bean with a non-zero error code counts as a fetch failure.
            0 -> { // 请求成功
                val remote = extraInfo as? PluginDownloadBean
                if (remote != null && remote.mErrorCode == 0) {
                    updateProgress(message)
                    toFetchSet.remove(pkgName)
                    fetchSuccessSet.add(pkgName)
                    toDownloadSet.add(pkgName)
                } else {
                    logW(TAG, "[osdk_zeus_w]request fail 1: $pkgName, errMsg: [$extraInfo], extraInfo: $extraInfo", null)
                    updateProgress(message, -1, true, "PluginDownloadBean.mErrCode != 0: $extraInfo")
                    fetchFailSet.add(pkgName)
                    onFetchFailed(pkgName)
                }
            }
            1 -> { // 开始下载
                downloadTimeMap[pkgName] = System.currentTimeMillis()
                updateProgress(message)
                reportPluginEvent(PREPARE_ZEUS_DOWNLOAD_START, pkgName)
            }
            2 -> { // 下载中
                // A missing or non-Float value counts as 0 progress.
                val progress = (extraInfo as? Float)?.let { (it * 100).toInt() } ?: 0
                updateProgress(message, progress, false, null, true)
            }
            3 -> { // 下载成功
                // Passing 100 with the download flag makes updateProgress count one more finished
                // download.
                updateProgress(message, 100, false, null, true)
                downloadFailSet.remove(pkgName)
                toDownloadSet.remove(pkgName)
                toInstallSet.add(pkgName)
                val downloadCost = downloadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_DOWNLOAD_RESULT,
                    pkgName,
                    downloadCost,
                    "success"
                )
            }
            4 -> { // 下载失败
                updateProgress(message, -1, true, extraInfo, true)
                downloadFailSet.add(pkgName)
                // With fallback allowed, a package not installed is unpinned (-1) and its built-in
                // copy installed, while an installed one tries to load its current version.
                if (isAllowFallback()) {
                    // 允许降级时，把 allow version 设为 -1 后安装内置插件
                    if (!Zeus.isPluginInstalled(pkgName)) {
                        logW(
                            TAG,
                            "[osdk_zeus_w]download failed $pkgName, allow fallback, set allow version to -1, try to install internal plugin", null
                        )
                        Zeus.setAllowInstallVersion(pkgName, -1)
                        Zeus.installInternalPlugin(pkgName)
                    } else {
                        tryLoadPlugin(pkgName, "download_failed")
                    }
                }
                // The delayed check also retries loading every unloaded package.
                scheduleCheckLoadResult(FETCH_RETRY_MILLIS)
                val downloadCost = downloadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_DOWNLOAD_RESULT,
                    pkgName,
                    downloadCost,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                monitorInstallFail(pkgName, "DOWNLOAD_FAILED")
            }
            5 -> { // 开始安装
                installTimeMap[pkgName] = System.currentTimeMillis()
                // Same as reportPluginState: the debug package joins the package list when its
                // install starts.
                if (pkgName == PKGNAME_DEBUG) {
                    if (!pkgNameList.contains(pkgName)) {
                        pkgNameList.add(pkgName)
                    }
                }
                updateProgress(message)
                reportPluginEvent(PREPARE_ZEUS_INSTALL_START, pkgName)
            }
            6 -> { // 安装成功
                updateProgress(message)
                installFailSet.remove(pkgName)
                toInstallSet.remove(pkgName)
                toLoadSet.add(pkgName)
                // Loading goes through the force-update and dependency checks, so a version still
                // below its target does not load here.
                tryLoadPlugin(pkgName, "install_succ")

                setCustomTag(pkgName, Zeus.getInstalledPluginVersion(pkgName))

                val installCost = installTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_INSTALL_RESULT,
                    pkgName,
                    installCost,
                    "succ"
                )
            }
            7 -> { // 安装失败
                updateProgress(message, -1, true, extraInfo)
                // Only the first install failure of a package falls back to the built-in copy, so
                // a failing built-in install does not restart the same fallback.
                val firstError = !installFailSet.contains(pkgName)
                installFailSet.add(pkgName)
                if (isAllowFallback()) {
                    if (!Zeus.isPluginInstalled(pkgName)) {
                        // 第一次安装失败时，尝试安装内置插件
                        if (firstError) {
                            logW(
                                TAG,
                                "[osdk_zeus_w]install failed $pkgName, allow fallback, set allow version to -1, try to install internal plugin", null
                            )
                            Zeus.setAllowInstallVersion(pkgName, -1)
                            Zeus.installInternalPlugin(pkgName)
                        }
                    } else {
                        tryLoadPlugin(pkgName, "install_failed")
                    }
                }
                scheduleCheckLoadResult(FETCH_RETRY_MILLIS)
                val installCost = installTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_INSTALL_RESULT,
                    pkgName,
                    installCost,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                monitorInstallFail(pkgName, "INSTALL_FAILED")
            }
            8 -> { // 开始加载
                loadTimeMap[pkgName] = System.currentTimeMillis()
                updateProgress(message)
                reportWithCommonInfoForLoadStart(pkgName)
            }
            9 -> { // 加载成功
                updateProgress(message)
                loadFailSet.remove(pkgName)
                toLoadSet.remove(pkgName)
                scheduleCheckLoadResult()
                val loadCost = loadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_LOAD_RESULT,
                    pkgName,
                    loadCost,
                    "succ"
                )
                reportForceUpdateResult(pkgName)
            }
            10 -> { // 加载失败
                updateProgress(message, -1, true, extraInfo)
                val firstLoadFail = !loadFailSet.contains(pkgName)
                loadFailSet.add(pkgName)
                // With fallback, the first load failure retries at once and schedules a check that
                // reloads again; later failures schedule a check that does not reload.
                if (isAllowFallback() && firstLoadFail) {
                    // 第一次加载失败时再尝试加载一次
                    loadPlugin(pkgName)
                    scheduleCheckLoadResult(FETCH_RETRY_MILLIS)
                } else {
                    scheduleCheckLoadResult(FETCH_RETRY_MILLIS, false)
                }
                val loadCost = loadTimeMap[pkgName]
                    ?.let { System.currentTimeMillis() - it } ?: 0L
                reportPluginResult(
                    PREPARE_ZEUS_LOAD_RESULT,
                    pkgName,
                    loadCost,
                    "fail",
                    -1,
                    extraInfo.toString()
                )
                monitorInstallFail(pkgName, "LOAD_FAILED")
            }
            11 -> { // 开始请求
                // After a successful fetch, further request-start events do not move progress.
                if (!fetchSuccessSet.contains(pkgName)) {
                    updateProgress(message)
                }
            }
            12 -> { // 请求失败
                logW(TAG, "[osdk_zeus_w]request fail 2: $pkgName, errMsg: '$extraInfo'", null)
                val errMsg = extraInfo as? String
                // Errors containing "Short interval" are only logged and not treated as a fetch
                // failure.
                if (!(errMsg != null && errMsg.contains("Short interval"))) {
                    updateProgress(message, -1, true, extraInfo)
                    fetchFailSet.add(pkgName)
                    onFetchFailed(pkgName)
                }
            }
            else -> {
                logW(TAG, "[osdk_zeus]$message", null)
            }
        }
    }

    private fun reportWithCommonInfoForLoadStart(pkgName: String) {
        reportPluginEvent(PREPARE_ZEUS_LOAD_START, pkgName, true)
    }

    private fun getStateMessage(plugin: Plugin, code: Int): String {
        // Texts shown as the progress message in the updating state; unknown codes get a [U]
        // prefix.
        return when (code) {
            0 -> "请求成功 " + plugin.mPkgName
            1 -> "开始下载 " + plugin.mPkgName
            2 -> "下载中 " + plugin.mPkgName
            3 -> "下载成功 " + plugin.mPkgName
            4 -> "下载失败 " + plugin.mPkgName
            5 -> "开始安装 " + plugin.mPkgName
            6 -> "安装成功 " + plugin.mPkgName + ":" + plugin.version
            7 -> "安装失败 " + plugin.mPkgName
            8 -> "开始加载 " + plugin.mPkgName + ":" + plugin.version
            9 -> "加载成功 " + plugin.mPkgName + ":" + plugin.version
            10 -> "加载失败 " + plugin.mPkgName + ":" + plugin.version
            11 -> "开始请求 " + plugin.mPkgName
            12 -> "请求失败 " + plugin.mPkgName
            else -> "[U] " + plugin.mPkgName + ":" + plugin.version
        }
    }

    /**
     * 检查插件最终的加载结果
     */
    fun checkLoadResult(retryLoad: Boolean = true) {
        // Done or blocked states end checking, so late messages do nothing.
        if (updateState.isDone() || updateState.isBlocked()) {
            return
        }
        val unloadPkgNameList = getUnloadPkgNameList()
        // Nothing left unloaded means success: the timeout is cancelled and, in mode 1, the
        // restart flag is cleared.
        if (unloadPkgNameList.isEmpty()) {
            handler.removeMessages(MSG_LOAD_TIMEOUT)
            setUpdateState(ZeusUpdateState.success())
            if (updateMode == 1) {
                setWithForceUpdate(false)
            }
            onAllPluginsPrepared(onPrepared)
            return
        }
        // 同步强更且不允许降级时，未加载的插件都已失败则整体失败
        if (updateMode == 1 && !isAllowFallback()) {
            // Gives up only when every unloaded package has failed; for example A failed to
            // download while B is still downloading keeps waiting.
            if (unloadPkgNameList.all { hasUpdateFailed(it) }) {
                val message =
                    "[osdk_zeus_e]***** 插件加载失败，以下插件未加载！*****" +
                            "\nunload: $unloadPkgNameList" +
                            "\nto fetch: $toFetchSet" +
                            "\nto download: $toDownloadSet" +
                            "\nto install: $toInstallSet" +
                            "\nto load: $toLoadSet"
                logE(TAG, message, null)

                setUpdateState(ZeusUpdateState.fail(zeusPluginConfig.failedContent), true)

                handler.removeMessages(MSG_LOAD_TIMEOUT)
                reportWithCommonInfo(
                    PREPARE_ZEUS_RESULT, JSONObject().also {
                        it.put("result", "fail")
                        it.put("fail_status", -1)
                        it.put("fail_msg", "fail, unload: $unloadPkgNameList")
                    }
                )
                reportPrepareResult("fail", -1, "fail, unload: $unloadPkgNameList")
                return
            }
        }
        // Each unloaded package goes through tryLoadPlugin, which may now allow a fallback because
        // a failure was recorded meanwhile.
        if (retryLoad) {
            for (pkgName in unloadPkgNameList) {
                tryLoadPlugin(pkgName, "check_result")
            }
        }
    }

    private fun onAllPluginsPrepared(onPrepared: () -> Unit) {
        // The compare-and-set lets only the first caller continue, whether that is
        // checkLoadResult, reportPluginState or the non-plugin path.
        if (!allPluginsPrepared.compareAndSet(false, true)) {
            return
        }
        logI(TAG, "[osdk_zeus_t]***** 所有插件已加载，耗时=" + (System.currentTimeMillis() - prepareTime) + "ms *****")
        // Versions of packages unknown to Zeus are stored as 0.
        if (CommonCoreData.getInstance().isPluginSdk) {
            val versionMap = HashMap<String, Int>()
            for (pkgName in pkgNameList) {
                versionMap[pkgName] = Zeus.getPlugin(pkgName)?.version ?: 0
            }
            CommonCoreData.getInstance().setPluginVersion(versionMap)
            reportWithCommonInfo(PREPARE_ZEUS_RESULT, JSONObject().also {
                it.put("result", "succ")
                it.put("fail_status", 0)
                it.put("fail_msg", "")
            })
            reportPrepareResult("succ")
            // The host version is stored only here, so getZeusUserType and the bad-version check
            // see it from the next launch on.
            CachedDataUtils.putString(
                SP_NAME, KEY_LAST_HOST_VERSION,
                CommonCoreData.getInstance().hostVersion.first
            )
        }
        // The callback always runs on the main looper.
        handler.post { onPrepared() }
    }

    private fun getUnloadPkgNameList(): MutableList<String> {
        // Lists every host package that is not loaded, in list order.
        val unloadPkgNameList = ArrayList<String>()
        for (pkgName in pkgNameList) {
            if (!isPluginLoaded(pkgName)) {
                unloadPkgNameList.add(pkgName)
            }
        }
        logI(TAG, "getUnloadPkgNameList: $unloadPkgNameList")
        return unloadPkgNameList
    }

    // endregion
    // region 插件加载超时

    fun onLoadTimeout() {
        // Only reports; it changes no state, and a later progress step arms a new timeout.
        if (updateState.isDone() || updateState.isBlocked()) {
            return
        }
        val unloadPkgNameList = getUnloadPkgNameList()
        if (unloadPkgNameList.isNotEmpty()) {
            val message =
                "[osdk_zeus_w]***** 插件加载未完成，以下插件未加载！*****" +
                        "\nunload: $unloadPkgNameList" +
                        "\nto fetch: $toFetchSet" +
                        "\nto download: $toDownloadSet" +
                        "\nto install: $toInstallSet" +
                        "\nto load: $toLoadSet"
            logW(TAG, message, null)
            // 超时只上报一次
            if (!timeoutReported) {
                timeoutReported = true
                reportWithCommonInfo(PREPARE_ZEUS_RESULT, JSONObject().also {
                    it.put("result", "timeout")
                    it.put("fail_status", -3)
                    it.put("fail_msg", "timeout, unload: $unloadPkgNameList")
                })
                reportPrepareResult("timeout", -3, "timeout, unload: $unloadPkgNameList")
            }
        }
    }

    // endregion
    // region 强更结果

    private fun reportForceUpdateResult(pkgName: String) {
        // Sends one result for each force map that holds the package, including whether the load
        // was a fallback.
        if (updateMode == 2 && userType == 1) {
            return
        }

        val isFallback = fallbackTypeMap[pkgName] ?: 0
        internalForceUpdateMap[pkgName]?.also {
            val report = JSONObject()
            report.put("pkg_name", it.packageName)
            report.put("p_version_code", it.versionCode)
            report.put("p_update_type", 1)
            report.put("is_fallback", isFallback)
            reportWithCommonInfo(PREPARE_ZEUS_FORCE_UPDATE_PLUGIN_RESULT, report)
        }
        remoteForceUpdateMap[pkgName]?.also {
            val report = JSONObject()
            report.put("pkg_name", it.packageName)
            report.put("p_version_code", it.versionCode)
            report.put("p_update_type", 2)
            report.put("is_fallback", isFallback)
            reportWithCommonInfo(PREPARE_ZEUS_FORCE_UPDATE_PLUGIN_RESULT, report)
        }
    }

    private fun onFetchFailed(pkgName: String) {
        // Same fallback as a download failure, and in every case schedules a retrying result check
        // in 2 seconds.
        if (isAllowFallback()) {
            // 请求失败，但是允许降级，把 allow version 设为 -1 后安装内置插件
            if (!Zeus.isPluginInstalled(pkgName)) {
                logW(
                    TAG,
                    "[osdk_zeus_w]fetch failed $pkgName, allow fallback, set allow version to -1, try to install internal plugin", null
                )
                Zeus.setAllowInstallVersion(pkgName, -1)
                Zeus.installInternalPlugin(pkgName)
            } else {
                tryLoadPlugin(pkgName, "fetch_failed")
            }
        }
        scheduleCheckLoadResult(FETCH_RETRY_MILLIS)
    }

    // endregion
    // region 插件加载检查

    private fun scheduleCheckLoadResult(delay: Long = 0L, retryLoad: Boolean = true) {
        // Clearing the pending message first leaves at most one pending check of each kind, so a
        // burst of failures gives a single check after the last delay.
        if (retryLoad) {
            handler.removeMessages(MSG_CHECK_RESULT_AND_RETRY)
            handler.sendEmptyMessageDelayed(MSG_CHECK_RESULT_AND_RETRY, delay)
        } else {
            handler.removeMessages(MSG_CHECK_RESULT)
            handler.sendEmptyMessageDelayed(MSG_CHECK_RESULT, delay)
        }
    }

    // endregion
    // region 输出埋点

    private fun reportPrepareResult(result: String, failStatus: Int = 0, failMsg: String = "") {
        // Negative durations, possible when the system clock moves back, are sent as 0.
        val now = System.currentTimeMillis()
        val costTimeSinceSdkInit = if (sdkInitTime > 0L) now - sdkInitTime else 0L
        val costTimeSincePrepare = if (prepareTime > 0L) now - prepareTime else 0L
        JALDALIXMonitor.monitorInitEvent("osdk_monitor_zeus_prepare_result", mapOf(
            KEY_ZEUS_USER_TYPE to userType,
            "update_mode" to updateMode,
            "allow_fallback" to (if (isAllowFallback()) 1 else 0),
            "check_dependency" to (if (isCheckDependency()) 1 else 0),
            "force_update_count_i" to internalForceUpdateMap.size,
            "force_update_count_r" to remoteForceUpdateMap.size,
            "has_fallback" to (if (hasFallback) 1 else 0),
            "result" to result,
            "fail_status" to failStatus,
            "fail_msg" to failMsg,
            "cost_time_since_sdk_init" to (if (costTimeSinceSdkInit < 0L) 0L else costTimeSinceSdkInit),
            "cost_time_since_prepare" to (if (costTimeSincePrepare >= 0L) costTimeSincePrepare else 0L)
        ))
    }

    /**
     * 带上耗时和强更配置等公共信息后上报
     */
    fun reportWithCommonInfo(eventName: String, jo: JSONObject? = null) {
        // Adds timing, fallback and force-update counts to the event, then sends it through
        // report, so the report-mode filter still applies.
        val json = jo ?: JSONObject()
        val now = System.currentTimeMillis()
        val costTimeSinceSdkInit = if (sdkInitTime > 0L) now - sdkInitTime else 0L
        val costTimeSincePrepare = if (prepareTime > 0L) now - prepareTime else 0L
        json.put(
            "cost_time_since_sdk_init",
            if (costTimeSinceSdkInit < 0L) 0L else costTimeSinceSdkInit
        )
        json.put("cost_time_since_prepare", if (costTimeSincePrepare >= 0L) costTimeSincePrepare else 0L)
        json.put("allow_fallback", if (isAllowFallback()) 1 else 0)
        json.put("check_dependency", if (isCheckDependency()) 1 else 0)
        json.put("force_update_count_r", remoteForceUpdateMap.size)
        json.put("force_update_count_i", internalForceUpdateMap.size)
        json.put("has_fallback", if (hasFallback) 1 else 0)
        report(eventName, json)
    }

    // endregion
    // region 日志

    fun logV(tag: String, msg: String) {
        // Thin wrappers over ALogger.
        ALogger.v(tag, msg)
    }

    fun logI(tag: String, msg: String) {
        ALogger.i(tag, msg)
    }

    /**
     * The throwable is passed only when present, choosing the matching ALogger overload.
     */
    fun logW(tag: String, msg: String, tr: Throwable? = null) {
        if (tr != null) {
            ALogger.w(tag, msg, tr)
        } else {
            ALogger.w(tag, msg)
        }
    }

    fun logE(tag: String, msg: String, tr: Throwable? = null) {
        if (tr != null) {
            ALogger.e(tag, msg, tr)
        } else {
            ALogger.e(tag, msg)
        }
    }

    // endregion
}
