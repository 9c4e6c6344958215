/*
 * Starts optional runtime tuning at launch. initPerformanceMonitor reads the PerformanceConfig
 * switches and, when at least one is on, calls shrinkVm and then initGodzilla with the same
 * context. shrinkVm sets up Jato lazily through initJato, which guards the one-time setup with the
 * jatoInitialized flag and reports Jato's callbacks through JatoLogListener. initGodzilla builds
 * Godzilla with a thread-creation hook, an uncaught-exception plugin fed by CrashConfigFetcher and
 * a launch-safety plugin fed by LaunchSafeConfigFetcher, then records godzillaStarted so that a
 * later call does nothing. Every method first offers the call to PatchProxy, and every failure is
 * logged rather than thrown.
 */
package jaldalix.common.host

import android.app.Application
import android.content.Context
import com.bytedance.common.jato.Jato
import com.bytedance.common.jato.JatoListener
import com.bytedance.platform.godzilla.Godzilla
import com.bytedance.platform.godzilla.common.CrashPortrait
import com.bytedance.platform.godzilla.crash.uncaughtexecption.SuperUncaughtExceptionPlugin
import com.bytedance.platform.godzilla.launch.safe.LaunchSafePlugin
import com.bytedance.platform.godzilla.launch.safe.Strategy
import com.bytedance.platform.godzilla.plugin.StartType
import com.bytedance.platform.godzilla.sysopt.PthreadCreateHookPlugin
import com.bytedance.ttgame.tob.common.host.base.api.monitor.IMonitorService
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.PerformanceDelegate
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import com.meituan.robust.PatchProxyResult
import java.util.ArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class PerformanceDelegateImpl : PerformanceDelegate {
    /**
     * Gates initPerformanceMonitor; set there from the performance settings, and while it is
     * false, neither shrinkVm nor initGodzilla runs.
     */
    private var monitorEnabled: Boolean = false

    /**
     * Set only after Godzilla.init and the exception registration have both returned, so a failed
     * attempt leaves it false and a later call can try again.
     */
    private var godzillaStarted: Boolean = false

    /** Jato 是否已经完成初始化 */
    private val jatoInitialized: AtomicBoolean = AtomicBoolean(false)

    /**
     * changeQuickRedirect is passed to every PatchProxy.proxy call in this class; TAG is shared
     * with the nested classes for their log lines.
     */
    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
        private const val TAG: String = "PerformanceService"
    }

    private fun shrinkVm(context: Context) {
        // A non-null PatchProxy result means the call was taken over, so the body below is
        // skipped; methods that return a value return that result instead, cast to their type.
        val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "054b13a9ba5ea60dedd24779c62c15a4")
        if (patchRedirect != null) {
            return
        }
        try {
            // Jato is set up only when the shrink switch is on, so with the switch off this path
            // never initialises it.
            if (!PerformanceConfig.getInstance().shrinkVmSwitch) {
                ALogger.d(TAG, "shrink_vm config is false")
            } else {
                // The flag check avoids re-entering initJato, which still guards itself with
                // compareAndSet. If initJato fails, it resets the flag and Jato.shrinkVM still
                // runs; anything that call throws lands in the catch below.
                if (!jatoInitialized.get()) initJato(context)
                Jato.shrinkVM()
            }
        } catch (e: Throwable) {
            ALogger.e(TAG, "shrink_vm config is error!", e)
        }
    }

    private fun initJato(context: Context?) {
        val patchRedirect: PatchProxyResult? = PatchProxy.proxy(
            arrayOf<Any?>(context), this,
            changeQuickRedirect,
            false,
            "41f046018cfaae122608acace6965c8e"
        )
        if (patchRedirect != null) {
            return
        }
        try {
            // compareAndSet claims the one-time setup. Only the first caller that sees false goes
            // on; other callers skip the whole block, even while that setup is still running.
            if (jatoInitialized.compareAndSet(false, true)) {
                // The return inside let leaves initJato after a successful Jato.init, so the two
                // lines after this block run only when context is null.
                context?.let {
                    val jatoListener: JatoListener = JatoLogListener()
                    val applicationContext: Context? = it.applicationContext
                    val networkIO: ExecutorService = AppExecutors.getInstance().networkIO()
                    Jato.init(applicationContext, false, jatoListener, networkIO)
                    ALogger.d(TAG, "initialized!")
                    return
                }
                ALogger.e(TAG, "context is null when init, abort")
                // Resetting the flag lets a later call with a real context try again.
                jatoInitialized.set(false)
            }
        } catch (e: Throwable) {
            ALogger.e(TAG, "Something wrong when init!", e)
            // The same reset happens when init throws, so a failed init is not recorded as done.
            jatoInitialized.set(false)
        }
    }

    private fun initGodzilla(context: Context) {
        val patchRedirect: PatchProxyResult? = PatchProxy
            .proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "81a4ef70ba80c1550827e6e344d9060f")
        if (patchRedirect != null) {
            return
        }
        try {
            val config: PerformanceConfig = PerformanceConfig
                .getInstance()
            // Returns without rebuilding when the switch is off or an earlier call already started
            // Godzilla; both cases share one log line.
            if (!config.godzillaSwitch || godzillaStarted) {
                ALogger.d(TAG, "GODZILLA config is close or already init")
            } else {
                // The cast needs the caller to pass the Application itself; any other Context
                // throws ClassCastException, which the catch logs while godzillaStarted stays
                // false. The thread size is multiplied by 1024, so a configured 512 reaches
                // PthreadCreateHookPlugin as 524288.
                val builder: Godzilla.Builder = Godzilla.Builder(context as Application)
                // Thread size is configured in KB
                builder.plugin(PthreadCreateHookPlugin(config.threadSize * 1024))
                builder.plugin(SuperUncaughtExceptionPlugin(CrashConfigFetcher(), context))
                builder.plugin(LaunchSafePlugin(LaunchSafeConfigFetcher(context)))
                // start() with no argument runs first, then start(StartType.REGISTER_EXCEPTION);
                // the flag is set only after both have returned.
                Godzilla.init(builder.build()).start()
                Godzilla.with().start(StartType.REGISTER_EXCEPTION)
                godzillaStarted = true
            }
        } catch (e: Throwable) {
            ALogger.e(TAG, "GODZILLA config is error", e)
        }
    }

    override fun initPerformanceMonitor(context: Context) {
        val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(context), this, changeQuickRedirect, false, "9e21e56eb6cbe4d7e053b932fb12f7bd")
        if (patchRedirect != null) {
            return
        }
        // The monitor is on when either switch is on. For example, shrinkVmSwitch false with
        // godzillaSwitch true still enters both calls, and each call then checks its own switch.
        monitorEnabled = PerformanceConfig.getInstance().let { it.shrinkVmSwitch || it.godzillaSwitch }
        if (!monitorEnabled) return

        // shrinkVm runs before initGodzilla, and each catches its own errors, so a failure in one
        // does not stop the other.
        shrinkVm(context)
        initGodzilla(context)
    }

    /**
     * Supplies SuperUncaughtExceptionPlugin with host version data and the portraits built by
     * CrashStrategyProvider, and forwards each CrashPortrait passed to a on to the monitor
     * service.
     */
    class CrashConfigFetcher internal constructor() : SuperUncaughtExceptionPlugin.ConfigFetcher {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun getAppVersion(): String {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(
                arrayOf<Any?>(),
                this,
                changeQuickRedirect,
                false,
                "04d5c476d8ac7bdb5be565133ce9bb42"
            )
            if (patchRedirect != null) {
                return patchRedirect.result as String
            }
            // getHostVersion returns a pair; getAppVersion takes its first element and eU its
            // second.
            return CommonCoreData.getInstance().getHostVersion().first
        }

        override fun eU(): Int {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "ef992fcea6771ccc4d251ea8a32189d9")
            if (patchRedirect != null) {
                return patchRedirect.result as Int
            }
            return CommonCoreData.getInstance().getHostVersion().second
        }

        override fun a(crashPortrait: CrashPortrait?) {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(crashPortrait), this, changeQuickRedirect, false, "781442ac8f5091299b624c7d3dd2d914")
            if (patchRedirect != null) {
                return
            }
            // A null portrait becomes an empty message. The Throwable only carries that text to
            // ensureNotReachHere and is never thrown, and the empty catch swallows any throw from
            // the service lookup or the report.
            try {
                val crash: String = crashPortrait?.toString() ?: ""
                var ex: Throwable = Throwable(crash)
                ServiceManager.getService(IMonitorService::class.java).ensureNotReachHere(PerformanceDelegateImpl.TAG, crash, ex)
                ALogger.d(PerformanceDelegateImpl.TAG, "crash info" + crash)
            } catch (t: Throwable) {
            }
        }

        override fun eT(): List<CrashPortrait> {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "24e0a787b8a2cb19434b0efab37a5435")
            if (patchRedirect != null) {
                return patchRedirect.result as List<CrashPortrait>
            }
            // Any error while building portraits falls back to an empty list, so the plugin gets
            // no portraits rather than an exception.
            return try {
                CrashStrategyProvider.buildCrashPortraits()
            } catch (t: Throwable) {
                ArrayList()
            }
        }
    }

    /**
     * Feeds LaunchSafePlugin a timeout, a retry count and strategies from CrashStrategyProvider; h
     * only logs its callback, while a also reports to the monitor service.
     */
    class LaunchSafeConfigFetcher internal constructor(context: Context) : LaunchSafePlugin.IFetchConfig {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        /**
         * Kept for eV, which builds strategies from it.
         */
        private val context: Context

        init {
            this.context = context
        }

        override fun h(crashKey: String?, count: Int) {
            val patchRedirect: PatchProxyResult? = PatchProxy
                .proxy(arrayOf<Any?>(crashKey, count), this, changeQuickRedirect, false, "4c6e20c1f820379c9adef31487356340")
            if (patchRedirect != null) {
                return
            }
            ALogger.i(PerformanceDelegateImpl.TAG, "occurSerialCrash, crashKey: $crashKey, count: $count")
        }

        override fun a(strategy: Strategy?, crashKey: String?, count: Int) {
            val patchRedirect: PatchProxyResult? = PatchProxy
                .proxy(arrayOf<Any?>(strategy, crashKey, count), this, changeQuickRedirect, false, "346dbe81e2bbea4c60f8d75ec1cc91f7")
            if (patchRedirect != null) {
                return
            }
            try {
                // Unlike h, this reports through ensureNotReachHere with a Throwable holding the
                // same message before logging it; any failure in reporting is swallowed.
                val crash: String =
                    "fixSuccessful, strategy: $strategy, crashKey: $crashKey, count: $count"
                var ex: Throwable = Throwable(crash)
                ServiceManager.getService(IMonitorService::class.java).ensureNotReachHere(PerformanceDelegateImpl.TAG, crash, ex)
                ALogger.i(PerformanceDelegateImpl.TAG, crash)
            } catch (t: Throwable) {
            }
        }

        override fun eP(): Long {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "96ff90a0b6c14f79d7eb604d61ac98d4")
            if (patchRedirect != null) {
                return patchRedirect.result as Long
            }
            // Passed through unchanged, as is eO's retry count; unlike eV, a throw here is not
            // caught.
            return CrashStrategyProvider.getTimeoutMillis()
        }

        override fun eO(): Int {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "4b87bae52a2940880f7ebd2cd971bd8a")
            if (patchRedirect != null) {
                return patchRedirect.result as Int
            }
            return CrashStrategyProvider.getMaxRetryCount()
        }

        override fun eV(): List<Strategy> {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(), this, changeQuickRedirect, false, "3a1075ed566870db3a81a06f831e7d13")
            if (patchRedirect != null) {
                return patchRedirect.result as List<Strategy>
            }
            // A failure while building strategies yields an empty list instead of propagating.
            return try {
                CrashStrategyProvider.buildStrategies(context)
            } catch (t: Throwable) {
                ArrayList()
            }
        }
    }

    /**
     * Routes Jato's messages to ALogger under the shared TAG, with cb logging at debug and d
     * logging at error.
     */
    class JatoLogListener internal constructor() : JatoListener {

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }

        override fun cb(msg: String) {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(msg), this, changeQuickRedirect, false, "58bbecacf8c1284d4b4190cd658cce41")
            if (patchRedirect != null) {
                return
            }
            ALogger.d(PerformanceDelegateImpl.TAG, msg)
        }

        override fun d(msg: String, throwable: Throwable?) {
            val patchRedirect: PatchProxyResult? = PatchProxy.proxy(arrayOf<Any?>(msg, throwable), this, changeQuickRedirect, false, "cf4b5b45bb89d9ecfbefc6832fe38e8e")
            if (patchRedirect != null) {
                return
            }
            // The throwable's message is appended straight after msg with no separator, and a null
            // throwable appends the literal text "throwable is null". For example, msg "load
            // failed" with message "oom" logs "load failedoom".
            ALogger.e(
                PerformanceDelegateImpl.TAG, msg + (throwable?.message ?: "throwable is null"),
                throwable
            )
        }
    }
}
