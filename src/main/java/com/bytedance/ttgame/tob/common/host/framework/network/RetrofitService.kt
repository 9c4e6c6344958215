/*
 * Lifecycle service that configures the shared HTTP client factory. The constructor sets the
 * factory up with the app's package name and version name. On application create, it loads the CDN
 * cache check state from private shared preferences. On prepare ready, it has the host first
 * initialise and then prepare its network.
 */
package com.bytedance.ttgame.tob.common.host.framework.network

import android.content.Context
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.base.api.service.AbsLifecycleService
import com.bytedance.ttgame.tob.common.host.delegate.api.HostService
import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.network.ttnet.TTRetrofitFactory
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import jaldalix.common.host.CdnCacheVerifier
import jaldalix.common.host.ServiceFactory

/**
 * Sets up the HTTP client factory: the user agent from the app and the CDN cache check that the
 * last settings kept (EarlySettingsFetcher) when the app is created; once prepared, the host's
 * network hooks.
 */
class RetrofitService : AbsLifecycleService(), IRetrofitService {
    /**
     * Runs at construction, before any lifecycle callback, so FrameworkInit.app must already be
     * set. A failing package lookup would throw out of the constructor.
     */
    init {
        val app = FrameworkInit.app
        TTRetrofitFactory.init(app.packageName, app.packageManager.getPackageInfo(app.packageName, 0).versionName)
    }

    override fun onApplicationCreate(context: Context) {
        CdnCacheVerifier.loadFromPreferences(context.getSharedPreferences(CdnCacheVerifier.PREFS_NAME, Context.MODE_PRIVATE))
    }

    override fun onPrepareReady(context: Context) {
        // Without a host service, both host calls are skipped.
        val ttNet = ServiceManager.getService(HostService::class.java)?.ttNetDelegate
        ttNet?.callOutterHostInitNetwork()
        ttNet?.callOutterHostPrepareNetwork()
    }

    override fun addInterceptor(factory: ServiceFactory<Interceptor>) {
        TTRetrofitFactory.addInterceptorFactory(factory, false)
    }
}
