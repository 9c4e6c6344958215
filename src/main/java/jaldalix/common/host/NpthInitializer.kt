/*
 * Sets up crash monitoring from switch flags and cached launch history: init first derives a game
 * crash monitoring status from stored timestamps and version codes, then, only when crash
 * reporting is enabled, builds a MonitorCrash config and keeps the returned monitor. The status
 * and enable flag are object state that getViewTags reads, so checkMonitoringStatus has to run
 * before the config and its tags are built. Any nonzero status widens the crash keyword and so
 * lists to a single "." entry. addOrReplaceTag and reportCustomError act on the stored monitor and
 * do nothing until init has created it.
 */
package jaldalix.common.host

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build

import com.ralnevan.applog.AppLog
import com.ralnevan.insight.MonitorCrash
import com.ralnevan.insight.Npth
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService

import java.io.Serializable

/**
 * Customized initial based on Npth
 */
internal object NpthInitializer {

    /**
     * Plugin version keys containing this prefix get it replaced by PLUGIN_TAG_PREFIX, e.g.
     * "jaldalix.plugin.pay" becomes "p_vc_pay"; other keys are not tagged.
     */
    private const val PLUGIN_PREFIX = "jaldalix.plugin."

    private const val PLUGIN_TAG_PREFIX = "p_vc_"

    /**
     * These four keys name longs persisted through CachedDataUtils, so they carry across launches;
     * 0, or -1 for the version code, means nothing has been recorded yet.
     */
    private const val FIRST_LAUNCH_TIME_KEY = "key_apm_game_crash_first_launch_time"

    private const val LAST_UPDATE_TIME_KEY = "key_apm_game_crash_last_update_time"

    private const val LAST_VERSION_CODE_KEY = "key_apm_game_crash_last_version_code"

    private const val LAST_LAUNCH_TIME_KEY = "key_apm_game_crash_last_launch_time"

    private const val TAG = "NpthInitializer"

    /**
     * Null until init runs with crash reporting enabled; the null-safe calls below make tag and
     * error reports no-ops until then.
     */
    @SuppressLint("StaticFieldLeak")
    private var crashMonitor: MonitorCrash? = null

    /**
     * 0 means off, 1 means inside the first-launch window, 2 means inside the post-update window.
     */
    private var monitoringStatus = 0

    /**
     * Mirrors apmGameCrashEnable as 1 or 0 and is written into both the header info and the view
     * tags.
     */
    private var gameCrashEnable = 0

    /**
     * Handed to the config as customData; every init call adds the current plugin versions to it.
     */
    private var pluginVersionData = CrashAttachUserData()

    // 通过匹配时间戳来启用游戏启动和发版后的指定天数
    private fun checkMonitoringStatus(context: Context, daysFirst: Int, daysUpdate: Int) {
        val current = System.currentTimeMillis()
        // Only the very first call stores the current time; every later launch reuses that stored
        // value.
        var firstLaunchTime = CachedDataUtils.getLong(FIRST_LAUNCH_TIME_KEY, 0L)
        if (firstLaunchTime == 0L) {
            CachedDataUtils.putLong(FIRST_LAUNCH_TIME_KEY, current)
            firstLaunchTime = current
        }

        val currentVersionCode = try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                packageInfo.longVersionCode
            } else {
                packageInfo.versionCode.toLong()
            }
        } catch (e: Exception) {
            ALogger.e(TAG, "getPackageInfo failed", e)
            // A failed lookup yields 0, which differs from any real stored code and therefore
            // counts as a version change on the next comparison.
            0L
        }

        val lastVersionCode = CachedDataUtils.getLong(LAST_VERSION_CODE_KEY, -1L)
        var lastUpdateTime = CachedDataUtils.getLong(LAST_UPDATE_TIME_KEY, 0L)

        // The first recorded version leaves the update time at 0, so inUpdateWindow stays false until the
        // version code actually changes.
        if (lastVersionCode == -1L) {
            CachedDataUtils.putLong(LAST_VERSION_CODE_KEY, currentVersionCode)
        } else if (lastVersionCode != currentVersionCode) {
            CachedDataUtils.putLong(LAST_VERSION_CODE_KEY, currentVersionCode)
            CachedDataUtils.putLong(LAST_UPDATE_TIME_KEY, current)
            lastUpdateTime = current
        }

        val lastLaunchTime = CachedDataUtils.getLong(LAST_LAUNCH_TIME_KEY, 0L)
        // Validate time sequence to detect time reversal
        if (current >= firstLaunchTime && (lastLaunchTime <= 0 || current >= lastLaunchTime)) {
            // The launch time is saved only when the clock has not gone backwards, so after one
            // backward jump the larger stored value remains and monitoring stays off until the
            // clock passes it again.
            CachedDataUtils.putLong(LAST_LAUNCH_TIME_KEY, current)

            // Example: daysFirst = 7 gives 7 * 86,400,000 = 604,800,000 ms, so a launch 3 days
            // (259,200,000 ms) after the first yields true; toLong matters because 25 days is
            // 2,160,000,000 ms, past Int.MAX_VALUE, and a day count of 0 or less turns the window
            // off.
            val inFirstLaunchWindow = daysFirst > 0 && (current - firstLaunchTime) < daysFirst.toLong() * 24 * 3600 * 1000
            // lastUpdateTime > 0 holds only after a version change has been recorded, so a fresh
            // install never enters the update window.
            val inUpdateWindow = daysUpdate > 0 && lastUpdateTime > 0 && (current - lastUpdateTime) < daysUpdate.toLong() * 24 * 3600 * 1000

            // When both windows apply, the update window takes precedence and the status is 2.
            monitoringStatus = if (inUpdateWindow) {
                2
            } else if (inFirstLaunchWindow) {
                1
            } else {
                0
            }
        } else {
            monitoringStatus = 0
            ALogger.w(TAG, "Time reversal detected! monitoring disabled. current=$current, t1=$firstLaunchTime, lastLaunch=$lastLaunchTime")
        }

        ALogger.i(TAG, "checkMonitoringStatus: monitoring=$monitoringStatus, daysFirst=$daysFirst, daysUpdate=$daysUpdate, t1=$firstLaunchTime, t2=$lastUpdateTime")
    }

    private fun getViewTags(): Map<String, String> {
        // Absent values fall back to "" or 0 so the map holds no nulls, although a null host code
        // still becomes the string "null" through toString.
        val appId = CommonCoreData.getInstance().config?.appId ?: ""
        val env = CommonCoreData.getInstance().env ?: ""
        val commonHostName = CommonCoreData.getInstance().hostVersion?.first ?: ""
        val commonHostCode = CommonCoreData.getInstance().hostVersion?.second
        val targetSdk = CommonCoreData.getInstance().appContext?.applicationInfo?.targetSdkVersion ?: 0
        val channel = ServiceManager.getService(ICoreDataService::class.java)?.dygameChannel ?: ""
        val pkg = CommonCoreData.getInstance().appContext?.packageName ?: ""
        val osdkType = ServiceManager.getService(ICoreDataService::class.java).osdkType ?: ""
        val osdk = CommonCoreData.getInstance().hostVersion?.first ?: ""

        // Mutable so that the plugin version tags below can be added to it.
        val viewTags = mutableMapOf(
            "appid" to appId,
            "osdk_env" to env,
            "common_host_name" to commonHostName,
            "common_host_code" to commonHostCode.toString(),
            "target_sdk_version" to targetSdk.toString(),
            "dygame_channel" to channel,
            "package_name" to pkg,
            "osdk_type" to osdkType,
            "osdk_version" to osdk,
            "apm_game_crash_enable" to gameCrashEnable.toString(),
            "apm_game_crash_monitoring" to monitoringStatus.toString(),
            "monitor_game_crash_days_first" to MonitorSettings.getSettings().apmSettings.monitorGameCrashDaysFirst.toString(),
            "monitor_game_crash_days_update" to MonitorSettings.getSettings().apmSettings.monitorGameCrashDaysUpdate.toString(),
        )
        // Only non-null keys containing the plugin prefix become tags, with every occurrence of
        // the prefix replaced and the value stored as its string form.
        val pluginVersionMap = CommonCoreData.getInstance().getAllPluginVersion()
        pluginVersionMap?.takeIf { it.isNotEmpty() }?.forEach { (key, value) ->
            if (key != null && value != null && key.contains(PLUGIN_PREFIX)) {
                viewTags[key.replace(PLUGIN_PREFIX, PLUGIN_TAG_PREFIX)] = value.toString()
            }
        }

        ALogger.i(TAG, "getViewTags: $viewTags")
        return viewTags
    }

    /**
     * Add tags to the current page
     */
    fun addOrReplaceTag(key: String, value: String) {
        crashMonitor?.addTags(key, value)
    }

    /**
     * Called by [NpthDelegateImpl]. Initialize npth related config, etc.
     */
    fun init(context: Context) {
        val switchConfigService = ServiceManager.getService(ISwitchConfigService::class.java)
        val apmEnable = switchConfigService.apmCrashEnable()
        val apmGameCrashEnable = switchConfigService.apmGameCrashEnable()
        val settings = MonitorSettings.getSettings()
        ALogger.i(TAG, "apmEnable $apmEnable, apmGameCrashEnable $apmGameCrashEnable")

        // The game crash flag and status are set before the apmEnable check, so they stay current
        // even when init returns early.
        if (apmGameCrashEnable) {
            this.gameCrashEnable = 1
            checkMonitoringStatus(context, settings.apmSettings.monitorGameCrashDaysFirst, settings.apmSettings.monitorGameCrashDaysUpdate)
        } else {
            this.gameCrashEnable = 0
            this.monitoringStatus = 0
        }

        if (!apmEnable) {
            return
        }

        // Debug mode is on only when the config exists and says true; a missing config counts as
        // false.
        Npth.getConfigManager().setDebugMode(CommonCoreData.getInstance().config?.debugMode == true)

        // The header map is skipped when no IAppLogInitService is registered.
        ServiceManager.getService(IAppLogInitService::class.java)?.setHeaderInfoAllTimes(
            hashMapOf<String, Serializable>(
                "apm_game_crash_enable" to gameCrashEnable,
                "apm_game_crash_monitoring" to monitoringStatus,
                "monitor_game_crash_days_first" to settings.apmSettings.monitorGameCrashDaysFirst,
                "monitor_game_crash_days_update" to settings.apmSettings.monitorGameCrashDaysUpdate,
            ))

        // 添加其他宿主版本及版本号
        pluginVersionData.addPluginVersions(CommonCoreData.getInstance().getAllPluginVersion())
        AppLog.setGAIdEnabled(false)
        // Any nonzero monitoring status swaps the configured package-name and so lists for a
        // single "." entry.
        val keyWords = if (monitoringStatus > 0) arrayOf(".") else settings.apmSettings.crashPackageNames
        val soList = if (monitoringStatus > 0) arrayOf(".") else settings.apmSettings.crashSoList
        ALogger.i(TAG, "keyWords: ${keyWords.contentToString()}, soList: ${soList.contentToString()}")

        // The view tags are captured once here, so they hold the status as it stood during this
        // init; later changes go through addOrReplaceTag.
        val callback = MonitorCrash.Config.sdk("YOUR_APM_APP_ID")
            .token("YOUR_APM_TOKEN")
            .versionCode(CommonCoreData.getInstance().hostVersion.second)
            .versionName(CommonCoreData.getInstance().hostVersion.first)
            .keyWords(*keyWords)
            .soList(*soList)
            .traceDump(settings.apmSettings.traceDump)
            .channel(ApmInsightHelper.getEnvName(context))
            .debugMode(ApmInsightHelper.isDebugEnabled(context))
            .dynamicParams(DynamicParamsProvider())
            .customData(pluginVersionData)
            .pageViewTags(getViewTags())
            .build()
        // The application context, or the stored app context when the given context has none.
        crashMonitor = MonitorCrash.initSDK(
            context.applicationContext ?: CommonCoreData.getInstance().appContext, callback
        )
    }

    fun reportCustomError(message: String, type: String?, throwable: Throwable) {
        // A null type is reported as an empty string, and nothing is sent before init has created
        // the monitor.
        crashMonitor?.reportCustomErr(message, type ?: "", throwable)
    }

    /**
     * Passed to the config as dynamicParams, supplying the device id and the user id.
     */
    private class DynamicParamsProvider internal constructor() : MonitorCrash.Config.IDynamicParams {
        override fun getDid(): String? {
            // A missing instance or a blank id both produce null instead of an empty value.
            return AppLog.getInstance("YOUR_APM_APP_ID")?.did.takeIf { !it.isNullOrBlank() }
        }

        override fun getUserId(): String {
            // The user id is returned exactly as CommonCoreData holds it.
            return CommonCoreData.getInstance().userUniqueId
        }
    }

}
