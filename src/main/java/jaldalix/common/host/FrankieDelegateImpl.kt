/*
 * Gates local patch loading, remote patch fetching and initialisation behind a switch read from
 * ISwitchConfigService. Each entry point first logs the switch value and returns early when it is
 * off. When the switch is on, the call is forwarded to FrankiePatchManager.
 */
package jaldalix.common.host

import android.content.Context
import com.bytedance.ttgame.tob.common.host.base.api.config.ISwitchConfigService
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.FrankieDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Frankie 补丁相关接口在 jaldalix 中的实现
 */
class FrankieDelegateImpl : FrankieDelegate {
    override fun loadLocalPatch() {
        ALogger.i(TAG, "loadLocalPatch call, robustEnable = $robustEnabled")
        if (!robustEnabled) {
            return
        }
        FrankiePatchManager.loadLocalPatch()
    }

    override fun fetchRemotePatch() {
        ALogger.i(TAG, "fetchRemotePatch call, robustEnable = $robustEnabled")
        if (!robustEnabled) {
            return
        }
        FrankiePatchManager.fetchRemotePatch()
    }

    /**
     * When the switch is off, this returns false without calling FrankiePatchManager. Otherwise it
     * returns the result of FrankiePatchManager's init.
     */
    override fun init(app: Context, isMainProcess: Boolean): Boolean {
        ALogger.i(TAG, "init call isMainProcess=$isMainProcess, robustEnable = $robustEnabled")
        if (!robustEnabled) {
            return false;
        }
        return FrankiePatchManager.init(app, isMainProcess);
    }


    /**
     * The switch is read from the service on first access and cached for the life of this
     * instance, so later changes to the switch are not seen.
     */
    private val robustEnabled by lazy {
        ServiceManager.getService(ISwitchConfigService::class.java).robustEnable()
    }

    companion object {
        private const val TAG = "FrankieDelegateImpl"
    }
}
