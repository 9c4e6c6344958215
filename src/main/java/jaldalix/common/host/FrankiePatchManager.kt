/*
 * Configures the Frankie singleton for the host in one init call. It registers the host's version
 * code under "common_host", sets where the patch list comes from and sends patch errors to the
 * monitor service. It then initialises Frankie and runs its rescue step. loadLocalPatch and
 * fetchRemotePatch only delegate to that same singleton.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import com.bytedance.frankie.Frankie
import com.bytedance.frankie.FrankieListener
import com.bytedance.frankie.IFrankieConfig
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

/**
 * Sets Frankie up for the host: patches under cache/"jaldalix_patch", kept while their sdk version
 * is the host's, the patch list from the setting (system property) "host.frankie.config_url",
 * errors reported as custom errors through the monitor service.
 */
object FrankiePatchManager {
    private const val TAG = "FrankiePatchManager"
    private const val PATCH_DIR_NAME = "jaldalix_patch"

    fun init(context: Context, isMainProcess: Boolean): Boolean {
        // The cast needs the application context to be an Application; any other Context type
        // throws ClassCastException here.
        val app = context.applicationContext as Application
        val frankie = Frankie.getInstance()
        frankie.addSdkVersionMapProvider { mapOf("common_host" to HostBuildConfig.VERSION_CODE.toString()) }
        // A value set for the system property wins over the built-in default url.
        frankie.setConfigUrl(System.getProperty("host.frankie.config_url", "https://patch.example/frankie/patches"))
        frankie.setPatchMonitor(0, object : PatchMonitor() {
            override fun onError(where: String, message: String, throwable: Throwable?) {
                // When no monitor service is registered, the error is dropped without a trace.
                ServiceManager.getService(IMonitorService::class.java)?.ensureNotReachHere(where, message, throwable)
            }
        })
        val config = object : IFrankieConfig {
            override fun getApplication() = app
            override fun getPatchDirName() = PATCH_DIR_NAME
            override fun isMainProcess() = isMainProcess
        }
        // The result of Frankie.init is what this method returns; rescueIfNeed runs whether or not
        // init succeeded.
        val ok = frankie.init(config, FrankieListener { name, applied -> ALogger.i(TAG, "patch $name applied=$applied") })
        frankie.rescueIfNeed()
        return ok
    }

    fun loadLocalPatch() = Frankie.getInstance().loadLocalPatch()

    fun fetchRemotePatch() = Frankie.getInstance().loadRemotePatch()
}
