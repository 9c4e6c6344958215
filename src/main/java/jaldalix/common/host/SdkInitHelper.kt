/*
 * Runs the SDK init sequence as a state machine. init checks the current StateManager state, holds
 * the request until PREPARED, checks the init switch and config, then runs the channel preInit. If
 * no device id exists yet it goes to the AppLog init service; otherwise it finishes with realInit
 * and the channel init. Each step advances StateManager (INITIALIZING_PRE_INIT, INITIALIZING_DID,
 * INITIALIZING_AF_DID_GOT, then INITIALIZED or INIT_FAIL), and the guards at the top of init use
 * these states to drop or redirect repeated calls. setChannelGetter must run before init reaches a
 * channel step.
 */
package jaldalix.common.host

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.text.TextUtils
import com.bytedance.ttgame.tob.common.host.api.GBCommonSDK
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.api.config.InitConfig
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.api.service.OptionalServiceManager
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.ProcessUtils
import com.bytedance.ttgame.tob.common.host.main.InitCallbackWrapper
import com.bytedance.ttgame.tob.common.plugin.api.IChannel
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService

object SdkInitHelper : StateManager.StateListener {

    /**
     * Holds the activity and the already wrapped callback of a request made before PREPARED, so
     * onStateChanged can replay it later.
     */
    class PendingInit(
        val activity: Activity,
        val callback: InitCallback?
    )

    /**
     * Only one request is kept: a second init before PREPARED replaces the first, and the first
     * callback is never answered from here.
     */
    private const val TAG = "SdkInitHelper"

    // Init request deferred until the state machine reaches PREPARED.
    @SuppressLint("StaticFieldLeak")
    @Volatile
    private var pendingInit: PendingInit? = null

    /**
     * Being lateinit, reading it before setChannelGetter has run throws
     * UninitializedPropertyAccessException. The String argument names the step asking for the
     * channel: "preInit" or "init".
     */
    private lateinit var mChannelGetter: (String) -> IChannel?

    init {
        // Listening from the start, so a deferred init is replayed on PREPARED even when the init
        // switch is off and no channel getter is ever set.
        StateManager.addListener(this)
    }

    fun setChannelGetter(channelGetter: (String) -> IChannel?) {
        mChannelGetter = channelGetter
    }

    /**
     * Final stage once a device id is present. realInit guards against running twice, and
     * onAppLogPrepared is then called on CommonCoreData whether or not realInit went ahead.
     */
    fun initOnDidGot(activity: Activity, callback: InitCallback?, start: Long) {
        ALogger.w(TAG, "[osdk_init]initOnDidGot, $callback")
        realInit(activity, start, callback)
        CommonCoreData.getInstance().onAppLogPrepared()
    }

    /**
     * Asks OptionalServiceManager for IAppLogInitService and hands it the same callback. Elapsed
     * time is measured from the init's original start, not from this call. Success is recorded
     * with result_type "1" and failure with "0".
     */
    fun fetchDeviceIdAndReinit(activity: Activity, callback: InitCallback?, start: Long) {
        ALogger.i(TAG, "[osdk_init]fetchDeviceIdAndReinit")
        OptionalServiceManager.getService(
            { getAppLogInitServiceClass() },
            object : OptionalServiceManager.ServiceCallback<IAppLogInitService> {
                override fun onSuccess(service: IAppLogInitService) {
                    ALogger.d(TAG, "[osdk_init]fetchDeviceIdAndReinit, get service success")
                    service.init(activity, callback)
                    JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_fetch_did",
                        mapOf("result_type" to "1"),
                        System.currentTimeMillis() - start
                    )
                }

                // On failure the callback gets -3. ensureNotReachHere is reported only when a
                // throwable is supplied, so a null throwable only logs and monitors.
                override fun onFailed(throwable: Throwable?) {
                    ALogger.w(TAG, "[osdk_init]fetchDeviceIdAndReinit, get IAppLogInitService failed: $throwable")
                    callback?.onFailed(-3, "get IAppLogInitService failed: $throwable")

                    JALDALIXMonitor.monitorInitEvent(
                        "osdk_monitor_fetch_did",
                        mapOf("result_type" to "0"),
                        System.currentTimeMillis() - start
                    )
                    throwable?.let {
                        ServiceManager.getService(IMonitorService::class.java).ensureNotReachHere(
                            TAG,
                            it.toString(),
                            it
                        )
                    }

                }
            })
    }

    /**
     * Public entry point. Error codes here: -2 for config or preInit failure, -3 for channel or
     * AppLog service problems, -13 when the init switch is off.
     */
    fun init(activity: Activity, initCallback: InitCallback?, initConfig: InitConfig?) {
        ALogger.i(TAG, "[osdk_init]SdkInitHelper.init: ${initConfig?.let { "packageChannel: ${it.packageChannel}, packageTag: ${it.packageTag}, extraInfo: ${it.extraInfo}" } ?: ""}")
        CommonCoreData.getInstance().setInitConfig(initConfig)
        // A caller passing an InitCallbackWrapper marks a re-entry. It changes the
        // INITIALIZING_DID handling and is tagged on every monitor event as "recursion".
        val recursion = initCallback is InitCallbackWrapper
        val callback = if (initCallback is InitCallbackWrapper) initCallback else InitCallbackWrapper.wrapCallback(initCallback, System.currentTimeMillis())
        // Reusing the wrapper's start lets a re-entered init keep timing from the first call
        // instead of restarting the clock.
        val start = (callback as? InitCallbackWrapper)?.start ?: System.currentTimeMillis()

        if (StateManager.isInitializingPreInit()) {
            ALogger.w(TAG, "[osdk_init]init, initializing pre init stage!")
            return
        }

        // While the device id is being fetched, only a wrapped re-entry may continue. It goes
        // straight to initOnDidGot if the id is now present, or fails with -3. A fresh caller's
        // request is logged and ignored, and its callback is not answered.
        if (StateManager.isInitializingDid()) {
            if (recursion) {
                if (!TextUtils.isEmpty(ServiceManager.getService(IAppLogService::class.java).did)) {
                    initOnDidGot(activity, callback, start)
                } else {
                    ALogger.w(TAG, "[osdk_init]init, AppLog has been init but did is not ok!")
                    callback.onFailed(-3, "AppLog has been init but did is not ok!")
                }
            } else {
                ALogger.w(TAG, "[osdk_init]init, AppLog initialing and calling from CP!")
            }
            return
        }

        if (StateManager.isInitializingAfDidGot()) {
            ALogger.w(TAG, "[osdk_init]init, initializing after get did stage!")
            return
        }

        // An already initialized SDK answers through onSuccessLight and does not run the sequence
        // again.
        if (StateManager.isInitialized()) {
            ALogger.w(TAG, "[osdk_init]init, after initialized success! callback=$initCallback")
            (callback as? InitCallbackWrapper)?.onSuccessLight()
            return
        }

        ZeusManager.onSdkInit()
        // Before PREPARED the request is parked. onStateChanged replays it once the state reaches
        // PREPARED.
        if (StateManager.state < StateManager.State.PREPARED) {
            ALogger.i(TAG, "[osdk_init]prepare not finish, init will be continue on prepare success.")
            pendingInit = PendingInit(activity, callback)
            return
        }

        // Only an explicit false stops init. A null initSwitchData lets init carry on.
        if (CommonCoreData.getInstance().initSwitchData?.enableOsdkInit() == false) {
            ALogger.i(TAG, "[osdk_init]initSwitch is Closed")
            callback.onFailed(-13, CommonCoreData.getInstance().initSwitchData?.osdkStatusOffReason.toString())
            return
        }
        if (!checkConfig(callback)) return

        // From PREPARED, or after an earlier INIT_FAIL, the state moves into pre-init. In other
        // states the current state is left unchanged.
        if (StateManager.isPrepared() || StateManager.isInitFail()) {
            StateManager.changeState(StateManager.State.INITIALIZING_PRE_INIT)
        }
        // A null channel is recorded with status -1. In that case preInit is skipped and the
        // callback fails with -3, which leaves pre-init so init can be called again.
        val channel = mChannelGetter("preInit")
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_init_cost",
            mapOf("status" to "${if (channel == null) -1 else 0}", "recursion" to "$recursion"),
            System.currentTimeMillis() - start,
            "step_get_channel"
        )
        if (channel == null) {
            callback.onFailed(-3, "channel is null")
            return
        }
        // This callback continues the sequence. With success false it fails with -2 and stops
        // before any privacy or device id step.
        channel.preInit(activity) { success, msg ->
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost",
                mapOf("status" to "$success", "recursion" to "$recursion"),
                System.currentTimeMillis() - start,
                "step_pre_init"
            )
            if (!success) {
                ALogger.w(TAG, "[osdk_init]Init was interrupted due to $msg")
                callback.onFailed(-2, msg)
                return@preInit
            }
            // ZeusManager.onPrivacyAgreed runs when either flag is set. The npth and salvage log
            // setup only runs when isNeedInitOnPrivacyAgreed is set, after setPrivacyAgreed(true).
            if (CommonCoreData.getInstance().needRequestDataLinkSwitch() || CommonCoreData.getInstance().isNeedInitOnPrivacyAgreed) {
                ZeusManager.onPrivacyAgreed()
            }
            if (CommonCoreData.getInstance().isNeedInitOnPrivacyAgreed) {
                ALogger.i(TAG, "[osdk_init]privacy protocol is first agreed")
                CommonCoreData.getInstance().setPrivacyAgreed(true)
                ServiceManager.getService(HostService::class.java)?.let { hostService ->
                    hostService.npthDelegate?.initNpth(activity)
                    hostService.salvageLogDelegate?.initSalvageLog(activity)
                }
                JALDALIXMonitor.monitorInitEvent(
                    "osdk_monitor_init_cost",
                    mapOf("status" to "$success", "recursion" to "$recursion"),
                    System.currentTimeMillis() - start,
                    "step_privacy_agreed"
                )
            }
            // An empty or null did sends the flow through the AppLog service in INITIALIZING_DID.
            // Otherwise it goes straight to the final stage.
            if (TextUtils.isEmpty(ServiceManager.getService(IAppLogService::class.java).did)) {
                StateManager.changeState(StateManager.State.INITIALIZING_DID)
                fetchDeviceIdAndReinit(activity, callback, start)
            } else {
                initOnDidGot(activity, callback, start)
            }
        }
    }

    /**
     * Checks the loaded config in a fixed order and reports only the first problem, always with
     * -2. For example, screenOrientation "landscape" fails even with a valid appId, because only
     * the exact strings "sensorLandscape" and "sensorPortrait" pass.
     */
    private fun checkConfig(callback: InitCallback?): Boolean {
        val config = CommonCoreData.getInstance().getConfig()
        if (config.appId == "") {
            ALogger.w(TAG, "[osdk_init]app id invalid, ${config.appId}")
            callback?.onFailed(
                -2,
                "invalid app id, please check your config.json"
            )
            return false
        }
        if (config.screenOrientation != "sensorLandscape" && config.screenOrientation != "sensorPortrait") {
            ALogger.w(TAG, "[osdk_init]screenOrientation invalid, ${config.screenOrientation}")
            callback?.onFailed(
                -2,
                "invalid screenOrientation, please check your config.json"
            )
            return false
        }
        if (config.unionMode == 0) {
            ALogger.w(TAG, "[osdk_init]union_mode invalid, ${config.unionMode}")
            callback?.onFailed(
                -2,
                "invalid union_mode, please check your config.json"
            )
            return false
        }
        return true
    }

    /**
     * The callback stored in pendingInit is already wrapped. If the replay reaches init, recursion
     * is true and the original start time is kept. The field is cleared after the replay, so each
     * parked request is replayed at most once.
     */
    override fun onStateChanged(state: StateManager.State) {
        if (state == StateManager.State.PREPARED && pendingInit != null) {
            pendingInit?.let {
                GBCommonSDK.init(it.activity, it.callback)
            }
            pendingInit = null
        }
    }

    /**
     * Entering INITIALIZING_AF_DID_GOT before CheckUtils and the channel lookup makes the guard
     * above, and the one in init, drop any further calls while this stage is under way.
     */
    private fun realInit(activity: Activity, start: Long, callback: InitCallback?) {
        val app = activity.applicationContext as Application
        if (StateManager.isInitializingAfDidGot() || StateManager.isInitialized()) {
            ALogger.i(TAG, "[osdk_init]realInit, skip for already in sate " + StateManager.state)
            return
        }
        ALogger.i(TAG, "[osdk_init]realInit")
        StateManager.changeState(StateManager.State.INITIALIZING_AF_DID_GOT)
        // A failed CheckUtils result passes its own code and message to the callback and stops
        // before the channel init.
        CheckUtils.check(activity).let {
            if (!it.isSuccess()) {
                callback?.onFailed(it.code, it.message)
                return
            }
        }
        ALogger.i(TAG, "[osdk_init]before channel init")
        val channel = mChannelGetter("init") ?: run {
            callback?.onFailed(-3, "channel is null")
            return
        }
        // The first lambda handles success and the second handles failure.
        channel.init(activity, {
            JALDALIXMonitor.monitorInitEvent(
                "osdk_monitor_init_cost",
                null,
                System.currentTimeMillis() - start,
                "step_channel_init"
            )
            ALogger.i(TAG, "[osdk_init]channel init success")
            // The remote patch is fetched only in the main process. It is requested before the
            // state becomes INITIALIZED and before onSuccess is called.
            if (ProcessUtils.isInMainProcess(app)) {
                ServiceManager.getService(HostService::class.java)?.frankieDelegate?.fetchRemotePatch()
            }
            StateManager.changeState(StateManager.State.INITIALIZED)
            callback?.onSuccess()
        }, { errCode, msg ->
            StateManager.changeState(StateManager.State.INIT_FAIL)
            ALogger.e(TAG, "[osdk_init]channel init error, code = $errCode, msg = $msg")
            callback?.onFailed(-3, msg)
        })
    }

    private fun getAppLogInitServiceClass(): Class<IAppLogInitService> {
        return IAppLogInitService::class.java
    }
}
