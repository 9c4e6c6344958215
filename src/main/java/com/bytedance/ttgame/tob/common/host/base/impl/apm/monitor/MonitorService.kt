/*
 * Forwards monitoring data to CommonCoreData's sendLog. monitorEvent merges its category, metric
 * and logExtra objects into one flat JSONObject and sends it under the given service name.
 * ensureNotReachHere packs a tag, message and stack trace into a fixed error event. Both methods
 * first write a debug log line when an app context exists and ApmInsightHelper reports debug
 * enabled. Both run inside runCatching, so any exception thrown while logging, building or sending
 * is swallowed and never reaches the caller.
 */
package com.bytedance.ttgame.tob.common.host.base.impl.apm.monitor

import android.util.Log

import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger

import jaldalix.common.host.ApmInsightHelper

import org.json.JSONObject

class MonitorService : IMonitorService {

    companion object {
        private const val TAG = "MonitorService"

        private const val EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR = "osdk_monitor_custom_error"

        private const val KEY_TAG = "tag"
        private const val KEY_MESSAGE = "message"
        private const val KEY_ERROR_STACK = "error_stack"

    }

    override fun monitorEvent(
        serviceName: String?,
        category: JSONObject?,
        metric: JSONObject?,
        logExtra: JSONObject?
    ) {
        runCatching {
            if (CommonCoreData.getInstance().appContext != null) {
                val context = CommonCoreData.getInstance().appContext
                if (ApmInsightHelper.isDebugEnabled(context)) {
                    ALogger.d(
                        TAG,
                        "serviceName: $serviceName, category: $category, metric: $metric, logExtra: $logExtra"
                    )
                }
            }
            // The debug line above is still written for a null or blank service name, but nothing
            // is sent. Because runCatching is inline, this return leaves monitorEvent itself.
            if (serviceName.isNullOrBlank()) return
            val params = JSONObject()
            // Order matters because copyJSONObject overwrites existing keys: for category {"a":1}
            // and metric {"a":2} the sent params hold a=2, and logExtra wins over both.
            copyJSONObject(category, params)
            copyJSONObject(metric, params)
            copyJSONObject(logExtra, params)
            CommonCoreData.getInstance().sendLog(serviceName, params)
        }
    }

    override fun ensureNotReachHere(tag: String?, msg: String?, throwable: Throwable?) {
        runCatching {
            if (CommonCoreData.getInstance().appContext != null) {
                val context = CommonCoreData.getInstance().appContext
                if (ApmInsightHelper.isDebugEnabled(context)) {
                    ALogger.d(
                        TAG,
                        "tag: $tag, msg: $msg, throwable: ${Log.getStackTraceString(throwable)}"
                    )
                }
            }
            val extra = JSONObject().apply {
                putOpt(KEY_TAG, tag)
                putOpt(KEY_MESSAGE, msg)
                putOpt(KEY_ERROR_STACK, Log.getStackTraceString(throwable))
            }
            CommonCoreData.getInstance().sendLog(
                EVENT_NAME_OSDK_MONITOR_CUSTOM_ERROR,
                extra
            )
        }
    }


    private fun copyJSONObject(
        src: JSONObject?,
        dst: JSONObject
    ) {
        if (src == null) return
        val keys = src.keys()
        while (keys.hasNext()) {
            // putOpt skips null keys and null values, so such entries are left out of dst.
            keys.next()?.let {
                dst.putOpt(it, src.opt(it))
            }

        }
    }
}
