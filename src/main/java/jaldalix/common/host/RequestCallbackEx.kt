/*
 * Wraps a RequestCallback so that complete runs at most once: either with the real download
 * result, or, if none arrives in time, with timeout set and a null list. The timer starts in the
 * constructor on the main looper, and the callbackSent flag decides which path wins.
 */
package jaldalix.common.host

import android.os.Handler
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.volcengine.zeus.download.PluginDownloadBean

/**
 * 回调包装：处理回调超时保护与重复回调过滤。
 * <p>
 * - 启动超时任务，超时时自动以 `timeout=true` 完成；
 * - 若在超时后收到真实结果，仅记录日志不再回调（防止双触发）；
 * - 若在超时前收到结果，取消超时任务并回调。
 */
abstract class RequestCallbackEx(timeOutMillis: Int) : RequestCallback {
    // 主线程 Handler 用于投递超时任务
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    // 是否已经触发过最终完成回调
    private var callbackSent: Boolean = false
    // 超时任务：若未被取消则触发自动完成（timeout = true）
    private val timeoutTask: Runnable = Runnable {
        if (PatchProxy.proxy(arrayOf<Any?>(this), null, changeQuickRedirect, true, "0ca40e86668bc6ab091da6dd2319ddd2") != null) {
            return@Runnable
        }
        // This runs on the main thread, so a timeout completion is always delivered there.
        if (!callbackSent) {
            ALogger.w("RequestCallbackEx", "[osdk_zeus_w]auto callback on timeout!")
            // 标记已触发，避免重复回调
            callbackSent = true
            complete(true, null)
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }

    /**
     * A non-positive timeout falls back to 5000 ms; for example, 0 or -1 waits 5 s, while 3000
     * waits 3 s.
     */
    init {
        // 以给定超时覆盖默认值启动超时任务
        val timeout: Int = if (timeOutMillis > 0) timeOutMillis else 5000
        mainHandler.postDelayed(timeoutTask, timeout.toLong())
    }

    /**
     * Removing the timer first stops a later timeout; a result that comes after the timeout
     * already fired is only logged and never reaches complete.
     */
    public override fun onDownloadResult(pluginDownloadBeans: List<PluginDownloadBean>?) {
        if (PatchProxy.proxy(arrayOf<Any?>(pluginDownloadBeans), this, changeQuickRedirect, false, "ab014e38baa89bb88b4b4e27e61d7665") != null) {
            return
        }
        // 收到真实结果：取消超时任务
        mainHandler.removeCallbacks(timeoutTask)
        if (!callbackSent) {
            // 第一次收到结果：标记并回调
            callbackSent = true
            complete(false, pluginDownloadBeans)
        } else {
            // 已自动以超时完成：过滤真实结果回调，仅记录
            ALogger.w(
                "RequestCallbackEx",
                "[osdk_zeus_w]callback from zeus, already auto callback on timeout, ignore this!"
            )
        }
    }

    /**
     * 最终完成回调。
     * <p>
     * @param timeout 是否由超时触发的自动完成。
     * @param pluginDownloadBeans 下载结果列表（超时时为 null）。
     */
    abstract fun complete(
        timeout: Boolean,
        pluginDownloadBeans: List<PluginDownloadBean>?
    )
}
