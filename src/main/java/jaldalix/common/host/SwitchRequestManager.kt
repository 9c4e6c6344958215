/*
 * Picks, per call, between two ways of setting the init switch; both end with the callback posted
 * to the main thread. The settings path sets the switch at once on the calling thread. The
 * data-link path works on the network executor and falls back to the settings switch.
 */
package jaldalix.common.host

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.api.config.InitSwitchData
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Settles the init switch while preparing and stores it in CommonCoreData, then runs the callback
 * on the main thread. The switch comes from the settings (`component_function_switch.init_switch`);
 * a data-link product asks the data-link switch server first, once per timeout of DataLinkConfig,
 * and keeps the settings switch when no answer comes.
 */
object SwitchRequestManager {
    private const val TAG = "SwitchRequestManager"
    private const val OFF_REASON = "osdk init is switched off"

    fun interface SwitchRequest {
        fun request(context: Context, callback: () -> Unit)
    }

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * The switch is set synchronously, yet the callback is posted, so it always runs later on the
     * main thread.
     */
    private val settingsRequest = SwitchRequest { _, callback ->
        CommonCoreData.getInstance().setInitSwitchData(settingsSwitch())
        mainHandler.post(callback)
    }

    private val dataLinkRequest = SwitchRequest { context, callback ->
        AppExecutors.getInstance().networkIO().execute {
            var data: InitSwitchData? = null
            // Timeouts are tried in list order until one request returns data; a thrown error is
            // logged and the next timeout is tried. With an empty list, no request is made.
            for (timeout in DataLinkConfig.load().requestSwitchTimeoutList) {
                data = runCatching { DataLinkSwitchServer.request(context, timeout) }
                    .onFailure { ALogger.w(TAG, "data-link switch request failed in ${timeout}ms", it) }
                    .getOrNull()
                if (data != null) break
            }
            // If every attempt failed or returned null, the settings switch is stored.
            CommonCoreData.getInstance().setInitSwitchData(data ?: settingsSwitch())
            mainHandler.post(callback)
        }
    }

    fun getSwitchRequest(): SwitchRequest =
        if (CommonCoreData.getInstance().needRequestDataLinkSwitch()) dataLinkRequest else settingsRequest

    private fun settingsSwitch(): InitSwitchData {
        // A missing switch service counts as enabled.
        val enable = ServiceManager.getService(ISwitchConfigService::class.java)?.initSwitchEnable() ?: true
        return InitSwitchData(enable, if (enable) "" else OFF_REASON)
    }
}
