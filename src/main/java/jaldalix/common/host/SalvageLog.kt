/*
 * Initialises SDKCloudManager for the host. init checks the apmAlogEnable switch, then builds an
 * SDKCloudInitConfig from the context, ApmInsightHelper's environment name and debug flag, and the
 * host version code, and hands it to the manager. CloudDynamicParams supplies a user id and a
 * device id to the SDK. initFromContext only forwards to init, and SalvageLogDelegateImpl calls
 * init directly.
 */
package jaldalix.common.host

import android.content.Context
import com.ralnevan.applog.AppLog
import com.taltalor.sdk.cloudmessage.SDKCloudManager
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import com.monitor.cloudmessage.config.SDKCloudInitConfig
import com.monitor.cloudmessage.config.SDKIDynamicParams

object SalvageLog {
    private const val TAG = "SalvageLog"

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    fun initFromContext(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "7ce7b2c6e63e24505caf977a4de9a997") != null) return
        init(context)
    }

    fun init(context: Context) {
        if (PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "4953a8592e23592be5f463ce0b7492d7") != null) return
        // With the switch off, init returns after logging and the SDK is left uninitialised; the
        // switch is read again on every call.
        val alogEnable: Boolean = ServiceManager.getService(ISwitchConfigService::class.java).apmAlogEnable()
        ALogger.d(TAG, "salvageLog init alogEnable:$alogEnable")
        if (!alogEnable) return
        // The application context, or the core app context when the given context has none.
        val builder: SDKCloudInitConfig.Builder = SDKCloudInitConfig.builder()
                .context(context.applicationContext ?: CommonCoreData.getInstance().getAppContext())
                .aid("YOUR_APM_AID")
                .token("YOUR_APM_TOKEN")
        // The version code is the second element of the host version pair, the same value
        // CrashConfigFetcher.eU returns.
        val config: SDKCloudInitConfig = builder
                .channel(ApmInsightHelper.getEnvName(context))
                .debugMode(ApmInsightHelper.isDebugEnabled(context))
                .updateVersionCode(CommonCoreData.getInstance().getHostVersion().second)
                .setDynamicParams(CloudDynamicParams())
                .build()
        // init has no once-only guard, so each call with the switch on builds a new config and
        // passes it to SDKCloudManager again.
        SDKCloudManager.getInstance().init(config)
    }

    /**
     * Each getter reads CommonCoreData when it is called rather than caching a value.
     */
    class CloudDynamicParams internal constructor() : SDKIDynamicParams() {
        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun getUserId(): String {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "a0cc9360ef641d7323802aa8291d7e16")
            if (patchRedirect != null) return patchRedirect.result as String
            return CommonCoreData.getInstance().getUserUniqueId()
        }

        override fun getDid(): String {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "80444f960144a1d5296aa1933bfc4da0")
            if (patchRedirect != null) return patchRedirect.result as String
            val appId: String = "YOUR_APM_AID"
            // The safe call allows getInstance to return null; did is then null and takes the
            // fallback below.
            var did: String? = AppLog.getInstance(appId)?.did
            // Fall back to the install random id when no device id is available yet
            if (StringUtil.isNullOrEmpty(did)) {
                did = "" + CommonCoreData.getInstance().getInstallRandomId()
            }
            // Joins the configured appId and the device id with an underscore. For appId 1234, no
            // device id and an install random id of 987, it returns "1234_987".
            return CommonCoreData.getInstance().getConfig().appId + "_" + did
        }
    }
}
