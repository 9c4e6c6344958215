/*
 * Starts analytics from an activity, then passes the same activity and callback to GBCommonApi
 * init. The device and install ids read back from analytics are saved into CommonCoreData first,
 * so they are already in place when that init begins. Header maps are merged into one stored map,
 * and the whole map is sent each time.
 */
package jaldalix.optional.applog

import android.app.Activity
import com.bytedance.applog.InitConfig
import com.bytedance.ttgame.tob.common.host.api.GBCommonApi
import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogEventHandler
import com.bytedance.ttgame.tob.optional.applog.api.IAppLogInitService
import java.io.Serializable
import java.util.concurrent.ConcurrentHashMap

/**
 * Starts the analytics SDK with the app id from the config, registers [AppLogEventHandler] with it
 * and stores the ids it gives; then init runs again, now with a device id. Headers set through
 * [setHeaderInfoAllTimes] are applied at once and again after each start.
 */
class AppLogInitService : IAppLogInitService {
    private val headers = ConcurrentHashMap<String, Serializable>()
    /**
     * A getter, so the delegate is looked up from ServiceManager on every use rather than held.
     */
    private val appLog get() = ServiceManager.getService(HostService::class.java).appLogDelegate

    override fun init(activity: Activity, callback: InitCallback?) {
        val core = CommonCoreData.getInstance()
        // If the config or one of its fields is missing, a fallback is used: an empty app id, or
        // the channel osdk.
        appLog.init(activity.applicationContext, InitConfig(core.config?.appId ?: "", core.config?.dygameChannel ?: "osdk"), activity)
        appLog.setEventHandler(AppLogEventHandler)
        if (headers.isNotEmpty()) appLog.setHeaderInfo(HashMap<String, Any>(headers))
        core.setDeviceId(appLog.getDid())
        core.setInstallId(appLog.getIid())
        ServiceManager.getService(GBCommonApi::class.java).init(activity, callback)
    }

    override fun setHeaderInfoAllTimes(headers: HashMap<String, Serializable>) {
        // Keys merge and a repeated key takes the new value, so sending {a=1} and then {b=2}
        // applies {a=1, b=2}. A null key or value makes the ConcurrentHashMap throw.
        this.headers.putAll(headers)
        appLog.setHeaderInfo(HashMap<String, Any>(this.headers))
    }

    override fun getAppLogEventHandler(): IAppLogEventHandler = AppLogEventHandler
}
