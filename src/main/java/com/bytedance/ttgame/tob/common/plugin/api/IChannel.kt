/*
 * The host calls this interface to query the plugin's networking helpers and version, to register
 * init interceptors at various priorities, and to drive preInit and then init.
 */
package com.bytedance.ttgame.tob.common.plugin.api

import android.app.Activity
import android.content.Context
import android.util.Pair
import com.bytedance.ttgame.tob.common.host.base.api.core.IPluginContext
import com.bytedance.ttgame.tob.common.host.base.api.core.InitInterceptor
import com.bytedance.ttgame.tob.framework.service.annotation.IService

/**
 * The channel plugin as the host sees it; found through ServiceManager once the plugin is loaded.
 */
interface IChannel : IService {
    /**
     * Nullable: a plugin may offer no net utilities.
     */
    fun getNetUtils(): IPluginContext.NetUtils?

    /** Version name and code of the channel plugin. */
    fun getChannelVersion(): Pair<String, Int>?

    fun onPrepareSuccess(context: Context)

    fun registerInitInterceptor(interceptor: InitInterceptor)

    fun registerInitInterceptorBeforeComplete(interceptor: InitInterceptor, priority: Int)

    fun registerInitInterceptorWithPriority(interceptor: InitInterceptor, priority: Int)

    /** Answers (ok, message); a failure stops init. */
    fun preInit(activity: Activity, callback: (Boolean, String) -> Unit)

    /**
     * The result arrives through onSuccess or through onFailed with a code and message, not as a
     * return value.
     */
    fun init(activity: Activity, onSuccess: () -> Unit, onFailed: (Int, String) -> Unit)
}
