/*
 * Works out the apm-insight debug level and environment name, and pushes the AppLog device id into
 * apm-insight's custom header. getDebugLevel caches its answer in debugLevel, with UNSET_LEVEL
 * meaning not yet computed. The config debugMode flag gives 2; otherwise the first line of a debug
 * file in external storage may supply 2..7; anything else pins ERROR_LEVEL. Because of the cache,
 * later changes to the file or config are not seen during the process. syncDidToHeader is skipped
 * once a push has completed, which is tracked by didHeaderSynced.
 */
package jaldalix.common.host

import android.content.Context
import com.ralnevan.applog.AppLog
import com.bytedance.common.utility.io.IOUtils
import com.bytedance.ttgame.tob.common.host.base.api.applog.IAppLogService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil
import com.bytedance.ttgame.tob.common.host.framework.util.StringUtil
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.InputStreamReader
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean

/**
 * apm-insight相关的工具类
 */
object ApmInsightHelper {
    private var debugLevel = UNSET_LEVEL
    private val didHeaderSynced = AtomicBoolean(false)

    fun getEnvName(context: Context): String {
        return if (AppInfoUtil.isLocalTest(context)) "local_test" else "osdk"
    }

    /**
     * 根据调试等级或本地测试环境判断是否开启调试
     */
    fun isDebugEnabled(context: Context): Boolean {
        // A level of -1 fails the check and any level from 2 to 7 passes; a local test environment
        // enables debugging regardless.
        return getDebugLevel(context) >= 0 || AppInfoUtil.isLocalTest(context)
    }

    /**
     * @return 调试日志等级，有效范围为2~7，未开启时为-1
     */
    fun getDebugLevel(context: Context): Int {
        var level = debugLevel
        // Both -1 and real levels are cached, so only -2 triggers a computation.
        if (level != UNSET_LEVEL) {
            return level
        }
        if (CommonCoreData.getInstance().config.debugMode) {
            debugLevel = 2
            return 2
        }
        var isr: InputStreamReader? = null
        var br: BufferedReader? = null
        try {
            val file = File(context.getExternalFilesDir(null),
                "jaldalix_debug" + MonitorSettings.getSettings().vlogSettings.debugFileSuffix)
            if (file.isFile && file.exists()) {
                //文件存在，获取debug文件内容（这里决定debug等级）
                isr = InputStreamReader(FileInputStream(file))
                br = BufferedReader(isr)
                // On an empty file, readLine returns null and the assignment to a non-null String
                // throws; that exception, and a NumberFormatException from toInt, are caught and
                // end at ERROR_LEVEL.
                val lineTxt: String = br.readLine()
                level = lineTxt.toInt()
                // For example, a first line of "5" caches 5, while "1" or "9" falls through to -1.
                if (level in 2..7) {
                    debugLevel = level
                    return level
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        } finally {
            // These closes run on every path, including after the early return.
            IOUtils.close(isr)
            IOUtils.close(br)
        }
        // This covers a missing file, an out-of-range value or a read failure; caching -1 means
        // the file is never read again.
        debugLevel = ERROR_LEVEL
        return ERROR_LEVEL
    }

    /** 同步did到apm-insight的自定义header */
    fun syncDidToHeader() {
        if (didHeaderSynced.get()) {
            return
        }
        val did = AppLog.getInstance("APPLOG_AID_PLACEHOLDER")?.did
        // The flag stays unset here, so a later call retries once a did exists.
        if (StringUtil.isNullOrEmpty(did)) {
            return
        }
        val headerData = HashMap<String, Any>()
        headerData[DID_KEY] = did as String
        // If IAppLogService is not registered, the call is skipped but the flag is still set.
        ServiceManager.getService(IAppLogService::class.java)?.setHeaderInfo(headerData)
        didHeaderSynced.set(true)
    }

    /** 从applog sdk中读取did */
    fun getDid() : String {
        // Returns an empty string when there is no AppLog instance or no did.
        return AppLog.getInstance("APPLOG_AID_PLACEHOLDER")?.did ?: ""
    }

    private const val UNSET_LEVEL = -2
    private const val ERROR_LEVEL = -1
    private const val DID_KEY = "apm_insight_did"
}
