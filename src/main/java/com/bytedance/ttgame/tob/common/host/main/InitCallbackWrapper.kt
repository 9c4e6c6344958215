/*
 * Fans an SDK init result out to every callback registered in one shared companion set, then
 * empties the set and reports how long init took. wrapCallback puts the caller's callback in
 * globalCallbackSet and returns a fresh wrapper that holds the start time; the init code later
 * calls onSuccess or onFailed on that wrapper. Both methods notify each callback in the set, clear
 * it, then send a monitor event, a "game_initialize" log and a "cg_parse_channel" log. The set is
 * static, so the first wrapper to report notifies callbacks registered through any wrapper.
 */
package com.bytedance.ttgame.tob.common.host.main

import com.bytedance.ttgame.tob.common.host.api.callback.InitCallback
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.api.core.ICoreDataService
import com.bytedance.ttgame.tob.common.host.base.api.monitor.JALDALIXMonitor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager

import jaldalix.common.host.StateManager

import java.util.concurrent.CopyOnWriteArraySet

import org.json.JSONObject

/**
 * 初始化回调封装：将初始化结果分发给所有已注册的回调，并上报初始化相关事件
 */
class InitCallbackWrapper(val start: Long) : InitCallback {

    /**
     * The state changes before any callback runs, so callbacks that read StateManager already see
     * INIT_FAIL; onSuccess makes no state change.
     */
    override fun onFailed(errorCode: Int, errorMessage: String?) {
        StateManager.changeState(StateManager.State.INIT_FAIL)
        // CopyOnWriteArraySet iterates over a snapshot, so callbacks that register or clear during
        // this loop neither change this pass nor throw ConcurrentModificationException.
        for (inner in globalCallbackSet) {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed inner=> $inner")
            inner?.onFailed(errorCode, errorMessage)
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onFailed callbackSet.size=${globalCallbackSet.size} $errorCode $errorMessage")
        // Clearing after notifying means a later result from any wrapper finds an empty set, and
        // callers must register again through wrapCallback.
        clearCallbacks()
        // result_type "0" marks failure; errorMessage.toString() turns a null message into the
        // text "null" here, while sendInitEvent gets "" for it.
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_init_cost", mapOf("result_type" to "0", "error_code" to errorCode, "error_message" to errorMessage.toString()),
            System.currentTimeMillis() - start, "step_init_result"
        )
        // Cost is the milliseconds since start, truncated to Int: start 1000 and now 3500 give
        // 2500.
        sendInitEvent(false, errorCode, errorMessage ?: "", (System.currentTimeMillis() - start).toInt())
        sendCloudGameParseChannel()
    }

    override fun onSuccess() {
        for (inner in globalCallbackSet) {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess inner=> $inner")
            inner?.onSuccess()
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccess callbackSet.size=${globalCallbackSet.size}")
        clearCallbacks()
        JALDALIXMonitor.monitorInitEvent(
            "osdk_monitor_init_cost", mapOf("result_type" to "1"),
            (System.currentTimeMillis() - start), "step_init_result"
        )
        sendInitEvent(true, 0, "", (System.currentTimeMillis() - start).toInt())
        sendCloudGameParseChannel()
    }

    /**
     * Notifies and clears like onSuccess, but sends no monitor event, init log or channel log.
     */
    fun onSuccessLight() {
        for (inner in globalCallbackSet) {
            ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight inner=> $inner")
            inner?.onSuccess()
        }
        ALogger.i(TAG, "[osdk_init]InitCallbackWrapper.onSuccessLight callbackSet.size=${globalCallbackSet.size}")
        clearCallbacks()
    }

    /**
     * On success fail_status is 0 and fail_msg is empty; on failure they carry the error code and
     * message. Any Throwable is caught here, so reporting never reaches the caller's result path.
     */
    private fun sendInitEvent(isSuccess: Boolean, errorCode: Int, errorMsg: String?, cost: Int) {
        try {
            val logParamObject = JSONObject()
            logParamObject.put("result", if (isSuccess) "success" else "fail")
            logParamObject.put("fail_status", errorCode)
            logParamObject.put("fail_msg", errorMsg)
            logParamObject.put("cost_time", cost)
            CommonCoreData.getInstance().sendLog("game_initialize", logParamObject)
            // The flush runs on the disk IO executor, so the caller's thread does not wait on it.
            AppExecutors.getInstance().diskIO().execute {
                ServiceManager.getService(IAppLogService::class.java).flush()
            }
        } catch (e: Throwable) {
        }
    }

    private fun sendCloudGameParseChannel() {
        try {
            val isCloudRunning = ServiceManager.getService(ICoreDataService::class.java).isRunningCloud
            val channel = ServiceManager.getService(ICoreDataService::class.java).packageChannel
            val isCloudTest = ServiceManager.getService(ICoreDataService::class.java).isCloudTest
            var failStatus = 0
            var failMsg = "success"
            // Success only when the cloud flag and the "cloud_game" channel agree: running cloud
            // on another channel gives status 1, and "cloud_game" without cloud gives status 2.
            if (isCloudRunning && channel != "cloud_game") {
                failStatus = 1
                failMsg = "is running cloud but channel is $channel"
            } else if (!isCloudRunning && channel == "cloud_game") {
                failStatus = 2
                failMsg = "is not running cloud but channel is $channel"
            }
            val logParamObject = JSONObject()
            logParamObject.put("result", if (failStatus != 0) "fail" else "success")
            logParamObject.put("fail_status", failStatus)
            logParamObject.put("fail_msg", failMsg)
            logParamObject.put("is_running_cloud", if (isCloudRunning) 1 else 0)
            logParamObject.put("channel", channel)
            logParamObject.put("is_cloud_test", if (isCloudTest) 1 else 0)
            ServiceManager.getService(ICoreDataService::class.java).sendLog("cg_parse_channel", logParamObject)
            AppExecutors.getInstance().diskIO().execute {
                ServiceManager.getService(IAppLogService::class.java).flush()
            }
        } catch (e: Throwable) {
        }
    }

    companion object CallbackWrapperFactory {
        private const val TAG = "InitCallbackWrapper"

        @JvmField
        val globalCallbackSet = CopyOnWriteArraySet<InitCallback>()

        /**
         * A wrapper passed in comes back unchanged and is not added to the set, so wrappers never
         * nest. A null inner still yields a new wrapper with that start time.
         */
        fun wrapCallback(inner: InitCallback?, start: Long): InitCallback {
            if (inner is InitCallbackWrapper) {
                return inner
            }

            inner?.let {
                globalCallbackSet.add(it)
            }
            return InitCallbackWrapper(start)
        }

        /**
         * Also called by each notifier right after its loop.
         */
        fun clearCallbacks() = globalCallbackSet.clear()
    }
}
