/*
 * Runs framework startup: init stores the Application, touches the lifecycle manager, registers an
 * optional UG hook by reflection, then initializes DynamicR and the Luffy cache; reading app
 * before init throws.
 */
package com.bytedance.ttgame.tob.common.host.framework

import android.app.Application
import android.content.Context
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

/**
 * 该类为框架级别初始化
 */
object FrameworkInit {

    lateinit var app: Application

    private const val TAG = "FrameworkInit"

    private fun registerLifeCycle(context: Context) {
        try {
            // Looking the class up by name lets this run when the UG module is absent; a missing
            // class or method ends up in the catch and is only logged.
            val ugclass = Class.forName("com.bytedance.ttgame.tob.optional.ug.api.UgApplication")
            ALogger.i(TAG, "ugclass: $ugclass")
            val registerMethod = ugclass.getMethod("registerUgLifeCycle", Context::class.java)
            registerMethod.invoke(null, context)
        } catch (e: Exception) {
            ALogger.i(TAG, "Failed to register UG lifecycle", e)
        }
    }

    fun init(context: Context) {
        app = context.applicationContext as Application
        // Reading instance only forces the singleton to be created; the value itself is unused.
        ActivityLifecycleManager.instance
        registerLifeCycle(context)

        DynamicR.init(context)

        //初始化 Luffy 缓存
        CachedDataUtils.initLuffy(context)
    }

}
