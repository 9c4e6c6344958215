package com.bytedance.ttgame.tob.common.host.framework.network

import android.content.Context
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofitFactory
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import jaldalix.common.host.CdnCacheVerifier
import jaldalix.common.host.ServiceFactory
import org.json.JSONObject

/**
 * Sets up the HTTP client factory: the user agent from the app when created; once prepared, the
 * host's network hooks, and the CDN cache check from the settings unless the host set up the
 * network itself.
 */
class RetrofitService : AbsLifecycleService(), IRetrofitService {
    init {
        val app = FrameworkInit.app
        TTRetrofitFactory.init(app.packageName, app.packageManager.getPackageInfo(app.packageName, 0).versionName)
    }

    override fun onPrepareReady(context: Context) {
        val ttNet = ServiceManager.getService(HostService::class.java)?.ttNetDelegate
        if (ttNet?.callOutterHostInitNetwork() != true) {
            val settings = runCatching {
                JSONObject(CommonCoreData.getInstance().settingsResponse).getJSONObject("data").getJSONObject("settings")
            }.getOrNull()
            if (settings != null) CdnCacheVerifier.parseConfig(settings)
        }
        ttNet?.callOutterHostPrepareNetwork()
    }

    override fun addInterceptor(factory: ServiceFactory<Interceptor>) {
        TTRetrofitFactory.addInterceptorFactory(factory, false)
    }
}
