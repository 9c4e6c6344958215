/*
 * BaseChannel is the host-side entry point of the SDK and serves both GBCommonApi and
 * IPluginContext. Most getters read a value from ICoreDataService through ServiceManager and log
 * it. Plugin-specific calls are forwarded to an IChannel that is looked up lazily and cached.
 * prepare must run first: it sets up the framework and core data synchronously, then starts the
 * Zeus preparation and the switch request, whose callbacks both hand changeStateToPrepared to
 * StateManager. init and start are allowed only in the main process and then delegate to
 * SdkInitHelper, with elapsed milliseconds reported to JALDALIXMonitor at named steps.
 */
package com.bytedance.ttgame.tob.common.host.main

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.callback.StartCallBack
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.api.config.StartConfig
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycle
import com.bytedance.ttgame.tob.common.host.api.lifecycle.IGameActivityLifecycleService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.api.service.Public
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.annotation.IService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import jaldalix.common.host.CrashDebugManager
import jaldalix.common.host.HumeSdkInfo
import jaldalix.common.host.OpenUrlHandler
import jaldalix.common.host.SdkInitHelper
import jaldalix.common.host.EarlySettingsFetcher
import jaldalix.common.host.StateManager
import jaldalix.common.host.SwitchRequestManager
import jaldalix.common.host.ZeusManager
import org.json.JSONObject

class BaseChannel : GBCommonApi, IPluginContext {

    /**
     * Cached plugin channel, null until ServiceManager returns one. A failed lookup is not
     * remembered, so every later call tries again. It is volatile so the double-checked lookup in
     * tryReLoadRealChannel sees a value published by another thread.
     */
    @Volatile
    private var realChannel: IChannel? = null

    /**
     * Reports a failed service lookup together with the service's simple name, the current
     * StateManager state name and the configured app id. It is called only from getService.
     */
    private fun <T> recordWhenFail(clazz: Class<T>) {
        JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_get_service_fail",
                mapOf(
                        "service" to clazz.simpleName,
                        "state" to StateManager.state.stateName,
                        "app" to CommonCoreData.getInstance().config.appId
                ))
    }

    /**
     * Returns the cached channel, or looks it up once under a lock. When shouldInit is true and
     * the SDK is not initialized, it returns null without any lookup. methodName is used only in
     * the error logs.
     */
    private fun tryReLoadRealChannel(methodName: String?, shouldInit: Boolean = false): IChannel? {
        if (shouldInit && !StateManager.isInitialized()) {
            ALogger.e(TAG, "[osdk_init]Sdk has not init, please make sure init sdk successfully, " +
                    "now invoke $methodName, current state: ${StateManager.state.stateName}")
            return null
        }

        if (realChannel == null) {
            // The second null check inside the lock means concurrent callers reaching this point
            // together store the channel only once.
            synchronized(this) {
                if (realChannel == null) {
                    realChannel = ServiceManager.getService(IChannel::class.java)
                    if (realChannel == null) {
                        ALogger.e(TAG, "[osdk_init]realChannel is still none, please check plugin state, now invoke $methodName")
                    }
                }
            }
        }
        return realChannel
    }

	override fun <T : IService> getService(clazz: Class<T>): T? {
        // only services annotated as @Public are exposed to callers
        if (clazz.getAnnotation(Public::class.java) == null) {
            return null
        }
        val service = ServiceManager.getService(clazz)
        if (service == null) {
            recordWhenFail(clazz)
        }
		return service
	}
	
	override fun getApkAttribution(): String {
		// getApkAttributionEx, getChannel, getHumeChannel, getOpenExtraInfo, getPackageChannel and
		// isRunningCloud follow the same pattern: read one field from ICoreDataService, log it and
		// return it.
		val apkAttribution = ServiceManager.getService(ICoreDataService::class.java).apkAttribution
        ALogger.i(TAG, "getApkAttribution return: $apkAttribution")
        return apkAttribution
	}
	
	override fun getNetUtils(): IPluginContext.NetUtils? {
		// Returns null when no channel can be resolved.
		val channel = tryReLoadRealChannel("getNetUtils")
		return channel?.getNetUtils()
	}
	
	override fun getApkAttributionEx(): String {
		val apkAttributionEx = ServiceManager.getService(ICoreDataService::class.java).apkAttributionEx
		ALogger.i(TAG, "getApkAttributionEx: return: $apkAttributionEx")
		return apkAttributionEx
	}
	
	override fun getChannel(): String {
		val dygameChannel = ServiceManager.getService(ICoreDataService::class.java).dygameChannel
		ALogger.i(TAG, "getChannel return: $dygameChannel")
		return dygameChannel
	}

    override fun getChannelVersion(): Pair<String, Int> {
        val channel = tryReLoadRealChannel("getChannelVersion")
        // Falls back to Pair("", 0) both when the channel is missing and when the channel returns
        // null.
        return channel?.getChannelVersion() ?: Pair("", 0)
    }

    override fun handleOpenURL(url: String?): Boolean {
        return OpenUrlHandler.handleUrl(url)
    }

    override fun isInited(): Boolean {
        // isStarted returns the same check, so init and start share one initialized state.
        return StateManager.isInitialized()
    }

    override fun getGameActivityLifecycle(): IGameActivityLifecycle {
        // Returns the lifecycle service itself, seen through the IGameActivityLifecycle interface.
        return ServiceManager.getService(IGameActivityLifecycleService::class.java) as IGameActivityLifecycle
    }


    /**
     * Steps run in a fixed order: framework and core data first, then the logger through the
     * HostService delegate, and only after that the first ALogger call and the
     * "application_create" lifecycle dispatch.
     */
    override fun prepare(context: Context) {
        val startTime = System.currentTimeMillis()
        FrameworkInit.init(context)
        CommonCoreData.getInstance().init(context)
        ServiceManager.getService(HostService::class.java)?.let {
            it.aLoggerDelegate.initALogger(context)
        }
        CrashDebugManager.enableInterceptor()
        ALogger.i(TAG, "[osdk_init]prepare")
        ServiceManager.dispatchLifecycle(context, "application_create", true)
        // Each monitor event reports the milliseconds elapsed since startTime, tagged with the
        // step reached. For example, 120 at step_before_zeus means 120 ms were spent before
        // ZeusManager.prepareZeus.
        JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_prepare_cost",
                null,
                System.currentTimeMillis() - startTime,
                "step_before_zeus"
        )

        // The same prepared step is also handed to StateManager.onInitRequestCompleted below; it
        // runs once both have arrived, then the state becomes PREPARED.
        ZeusManager.prepareZeus(context) {
            StateManager.onZeusPrepared {
                changeStateToPrepared(context, startTime)
            }
        }
        JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_prepare_cost",
                null,
                System.currentTimeMillis() - startTime,
                "step_before_switch_request"
        )
        // Runs once the switch request finishes. StateManager.onInitRequestCompleted at the end is
        // called whether or not the switch enables init, so the prepared transition is not blocked
        // when init is disabled.
        SwitchRequestManager.getSwitchRequest().request(context) {
            ALogger.i(TAG, "[osdk_init]onInitRequestCompleted, initSwitch: ${CommonCoreData.getInstance().getInitSwitchData()}")
            JALDALIXMonitor.monitorInitEvent(
                    "osdk_monitor_prepare_cost",
                    null,
                    System.currentTimeMillis() - startTime,
                    "step_complete_switch_request"
            )
            // "== true" makes missing switch data count as disabled, which skips the settings
            // fetch, crash and log setup, the performance monitor and the game_launch event.
            if (CommonCoreData.getInstance().getInitSwitchData()?.enableOsdkInit() == true) {
                EarlySettingsFetcher.fetchSettings()
                if (CommonCoreData.getInstance().isPrivacyAgreed()) {
                    ServiceManager.getService(HostService::class.java)?.let {
                        it.npthDelegate?.initNpth(context)
                        it.salvageLogDelegate?.initSalvageLog(context)
                    }
                } else {
                    // Without privacy consent, the npth and salvage log setup is not run here.
                    // CommonCoreData instead records that it is still needed once privacy is
                    // agreed.
                    CommonCoreData.getInstance().setNeedInitOnPrivacyAgreed(true)
                }

                JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_prepare_cost",
                        null,
                        System.currentTimeMillis() - startTime,
                        "step_before_performance"
                )
                ServiceManager.getService(HostService::class.java)?.performanceDelegate?.initPerformanceMonitor(context)
                // SdkInitHelper gets a lambda rather than a channel, so the lookup happens only
                // when the helper asks, and it goes through the same cache.
                SdkInitHelper.setChannelGetter {
                    tryReLoadRealChannel("getRealChannel")
                }


                CommonCoreData.getInstance().sendLog("game_launch", null)

                ALogger.i(TAG, "[osdk_init]prepare async end after init switch on, cost: ${System.currentTimeMillis() - startTime}")
            }
            StateManager.onInitRequestCompleted {
                changeStateToPrepared(context, startTime)
            }
        }
        // This step is reported after the Zeus and switch tasks have only been started, so it
        // measures the synchronous part of prepare. The step values from inside the callbacks may
        // arrive later with larger numbers.
        JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_prepare_cost",
                null,
                System.currentTimeMillis() - startTime,
                "step_prepare_sync"
        )
        ALogger.i(TAG, "[osdk_init]prepare sync end, cost: ${System.currentTimeMillis() - startTime}")
    }

    /**
     * Used as the callback handed to StateManager in prepare. It always dispatches "prepare_ready"
     * and reports step_prepare_completed. The frankie patch and the plugin's onPrepareSuccess run
     * only when the init switch is enabled.
     */
    fun changeStateToPrepared(context: Context, startTime: Long) {
        ALogger.i(TAG, "[osdk_init]change state to prepared begin, cost: ${System.currentTimeMillis() - startTime}")
        ServiceManager.dispatchLifecycle(context, "prepare_ready", true)

        val initSwitchData = CommonCoreData.getInstance().getInitSwitchData()
        if (initSwitchData?.enableOsdkInit() == true) {
            //frankie patch
            val hostService = ServiceManager.getService(HostService::class.java)
            // The main-process flag is passed through to the frankie delegate. A null delegate, or
            // an init that does not return true, counts as failure.
            val frankieSupportSuccess =
                    hostService?.frankieDelegate?.init(context,
                            ProcessUtils.isInMainProcess(context)) == true
            if (frankieSupportSuccess) {
                // The local patch is loaded only after frankie init succeeded.
                ServiceManager.getService(HostService::class.java)?.frankieDelegate?.loadLocalPatch()
            }
            // If no channel can be resolved, onPrepareSuccess is skipped and only the error log
            // from tryReLoadRealChannel records it.
            tryReLoadRealChannel("onPrepareSuccess")?.onPrepareSuccess(context)
        }

        JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_prepare_cost",
                null,
                System.currentTimeMillis() - startTime,
                "step_prepare_completed"
        )

        ALogger.i(TAG, "[osdk_init]change state to prepared end, cost: ${System.currentTimeMillis() - startTime}")
    }

    override fun getHumeSDKVersion(): String {
        return HumeSdkInfo.getVersion()
    }

    override fun getHumeChannel(): String {
        val humeChannel = ServiceManager.getService(ICoreDataService::class.java).humeChannel
        ALogger.i(TAG, "getHumeChannel return: $humeChannel")
        return humeChannel
    }

    override fun getOpenExtraInfo(): String {
        val openExtraInfo = ServiceManager.getService(ICoreDataService::class.java).openExtraInfo
        ALogger.i(TAG, "getOpenExtraInfo return: $openExtraInfo")
        return openExtraInfo
    }

    override fun setGameActivity(activity: Activity?) {
        // The activity is stored in CommonCoreData, where other services read shared state.
        CommonCoreData.getInstance().setGameActivity(activity)
    }

    override fun setUserId(userId: String) {
        CommonCoreData.getInstance().setUserId(userId)
    }

    override fun init(activity: Activity, callback: InitCallback?) {
        init(activity, callback, null)
    }

    override fun init(activity: Activity, callback: InitCallback?, initConfig: InitConfig?) {
        // Outside the main process, init fails with code -4 before crash debugging or SDK init is
        // touched. With a null callback, the call simply returns.
        if (!ProcessUtils.isInMainProcess(activity)) {
            callback?.onFailed(-4, "init is only allowed to use in main process")
            return
        }
        // Crash debugging is set up before SdkInitHelper starts, so failures during init can be
        // captured.
        CrashDebugManager.init(activity)
        SdkInitHelper.init(activity, callback, initConfig)
    }

    override fun start(activity: Activity, callback: StartCallBack?, startConfig: StartConfig?) {
        // start goes through the same init path, with its callback and config passed in as the
        // init callback and config.
        init(activity, callback, startConfig)
    }

    override fun isStarted(): Boolean {
        return StateManager.isInitialized()
    }

    override fun registerInitInterceptor(interceptor: InitInterceptor) {
        // The interceptor is silently dropped when no channel can be resolved. The two priority
        // variants below behave the same way.
        val channel = tryReLoadRealChannel("registerInitInterceptor")
        channel?.registerInitInterceptor(interceptor)
    }

    override fun registerInitInterceptorBeforeComplete(
            interceptor: InitInterceptor, priority: Int) {
        val channel = tryReLoadRealChannel("registerInitInterceptorBeforeComplete")
        channel?.registerInitInterceptorBeforeComplete(interceptor, priority)
    }

    override fun registerInitInterceptorWithPriority(
            interceptor: InitInterceptor, priority: Int) {
        val channel = tryReLoadRealChannel("registerInitInterceptorWithPriority")
        channel?.registerInitInterceptorWithPriority(interceptor, priority)
    }

    override fun getPackageChannel(): String {
        val packageChannel = ServiceManager.getService(ICoreDataService::class.java).packageChannel
        ALogger.i(TAG, "getPackageChannel return: $packageChannel")
        return packageChannel
    }

    override fun sendLog(event: String?, eventParams: JSONObject?) {
        // Event logging is routed through the core data service, the same path prepare uses for
        // game_launch.
        ServiceManager.getService(ICoreDataService::class.java).sendLog(event, eventParams)
    }


    override fun isRunningCloud(): Boolean {
        val runningCloud = ServiceManager.getService(ICoreDataService::class.java).isRunningCloud
        ALogger.i(TAG, "isRunningCloud return: $runningCloud")
        return runningCloud
    }


    companion object {
        /**
         * Log tag shared by every ALogger call in this class.
         */
        private const val TAG = "BaseChannel"
    }
}
