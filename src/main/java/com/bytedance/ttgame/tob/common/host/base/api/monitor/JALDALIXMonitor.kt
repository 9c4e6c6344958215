/*
 * Reports SDK start-up monitoring events. The constants name events and step labels.
 * monitorInitEvent merges an optional cost and step into a copy of the caller's params, turns the
 * map into a JSONObject and passes it with the given name to the IMonitorService from
 * ServiceManager.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor

import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import kotlin.jvm.JvmStatic
import org.json.JSONObject

/**
 * GBSDK接入方监控
 */
object JALDALIXMonitor {
    // 初始化开始
    const val OSDK_INIT_COST: String = "osdk_monitor_init_cost"

    // 初始化在同意隐私/免隐私之前自定义等待的时间
    const val OSDK_INIT_PREPARE: String = "osdk_monitor_prepare_cost"

    //初始化启动Zeus相关
    const val OSDK_ZEUS_PLUGIN_LOAD: String = "osdk_monitor_zeus_plugin_load"
    const val OSDK_ZEUS_INSTALL_FAIL: String = "osdk_monitor_zeus_install_fail"
    const val OSDK_ZEUS_PREPARE_RESULT: String = "osdk_monitor_zeus_prepare_result"
    const val OSDK_FETCH_DID: String = "osdk_monitor_fetch_did"
    const val OSDK_GET_SERVICE_FAIL: String = "osdk_monitor_get_service_fail"
    
    // 切包用户是否同意隐私流程耗时
    const val OSDK_BEFORE_SWITCH_REQUEST: String = "step_before_switch_request"
    const val STEP_BEFORE_ZEUS: String = "step_before_zeus"
    const val OSDK_COMPLETE_SWITCH_REQUEST: String = "step_complete_switch_request"
    const val STEP_BEFORE_PERFORMANCE: String = "step_before_performance"

    // 预初始化开始到结束耗时
    const val STEP_PRE_INIT = "step_pre_init"

    // 隐私协议同意开始到结束耗时
    const val STEP_PRIVACY_AGREED = "step_privacy_agreed"

    const val STEP_CHANNEL_INIT = "step_channel_init"

    // 开始获取channel 到 结束获取Channel
    const val STEP_GET_CHANNEL = "step_get_channel"

    // init 初始化
    const val STEP_PREPARE_SYNC = "step_prepare_sync"

    // 准备完成
    const val STEP_PREPARE_COMPLETED = "step_prepare_completed"

    // 初始化发起同步到结束耗时
    const val STEP_OSDK_INIT_RESULT = "step_init_result"

    /**
     * Written by addCostToParams; a non-null cost or step argument overwrites any entry with the
     * same key already in params.
     */
    private const val KEY_COST = "cost"
    private const val KEY_STEP = "step"

    /**
     * 为监控参数添加耗时 cost 和 节点 step 字段
     * @param cost 耗时
     */
    @JvmStatic
    private fun addCostToParams(
            cost: Long?,
            step: String?,
            params: Map<String, Any>?
    ): Map<String, Any> {
        // Works on a copy, so the caller's map is left unchanged; null params start from an empty
        // map.
        val result = params?.toMutableMap() ?: mutableMapOf()
        // Null cost or step adds nothing; e.g. params {a=1}, cost 30 and step STEP_PRE_INIT give
        // {a=1, cost=30, step=step_pre_init}.
        cost?.let {
            result[KEY_COST] = it
        }
        step?.let {
            result[KEY_STEP] = it
        }

        return result
    }

    /**
     * Callable from Java as a static method, but Java callers must pass all four arguments, since
     * the Kotlin defaults are not exposed as overloads.
     */
    @JvmStatic
    fun monitorInitEvent(serviceName: String, params: Map<String, Any>? = null, cost: Long? = null, step: String? = null) {
        ServiceManager.getService(IMonitorService::class.java).monitorEvent(serviceName, JSONObject(addCostToParams(cost, step, params)), null, null)
    }
}
