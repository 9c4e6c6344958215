/*
 * Records uncaught exceptions to disk in debug mode and surfaces them on the next launch. init
 * stores the context, may show a reminder dialog, and installs this object as the default
 * uncaught-exception handler. On a crash the throwable is serialized into the cache crash folder,
 * a preference flag is set, and control passes to the previous handler. On the next init the flag
 * makes the app open DebugModeActivity, which clears it. getCrashRecords reads the files back, and
 * it needs init to have run first because the crash folder is built from mContext.
 */
package jaldalix.common.host

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.widget.Toast
import com.bytedance.retrofit2.intercept.Interceptor
import com.bytedance.ttgame.tob.common.host.base.impl.core.CommonCoreData
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.IRetrofitService
import com.bytedance.ttgame.tob.common.host.main.debug.DebugModeActivity
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InvalidClassException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable
import java.lang.Thread.UncaughtExceptionHandler
import java.util.Collections
import java.util.Date

@SuppressLint("StaticFieldLeak")
object CrashDebugManager : UncaughtExceptionHandler {
    private const val TAG = "DebugModeManager"
    private const val PREFS_NAME = "debug_mode_prefs"
    private const val KEY_LAST_CRASH = "last_crash_happened"
    private const val DEV_TOOLS_SERVICE_CLASS_NAME =
        "com.bytedance.ttgame.tob.optional.devtools.api.IDevToolsService"

    /**
     * Set once by init. getCrashDir dereferences it with !!, so crash records cannot be read
     * before init.
     */
    private var mContext: Context? = null
    /**
     * The default handler that was in place before this one. Each crash is forwarded to it after
     * being recorded.
     */
    private var previousHandler: UncaughtExceptionHandler? = null
    /**
     * The handler thread is created only when the handler is first read, which happens in
     * uncaughtException.
     */
    private val handlerLazy = lazy { createHandler() }

    private var interceptorRegistered = false
    private var initialized = false
    /**
     * Null means the service lookup has not run yet. After the first lookup the result is cached
     * for the object's lifetime.
     */
    private var devToolsAvailable: Boolean? = null

    fun enableInterceptor() {
        if (interceptorRegistered) {
            return
        }
        // Stays false when debug mode is off, so a later call tries again.
        interceptorRegistered = registerInterceptor()
    }

    fun getCrashRecords(): MutableList<TimedThrowable> {
        val files = getCrashDir().listFiles()
        val crashlist = mutableListOf<TimedThrowable>()
        // listFiles returns null when the path is not a readable directory, which gives an empty
        // list.
        if (files == null) return crashlist
        for (file in files) {
            val serializable = readSerializable(file)
            // Files whose object is not a Throwable, or that failed to read and returned null, are
            // skipped.
            if (serializable is Throwable) {
                crashlist.add(TimedThrowable(serializable, file.lastModified()))
            }
        }
        // Sorted by the reverse of TimedThrowable's natural order.
        Collections.sort(crashlist, Collections.reverseOrder())
        return crashlist
    }

    private fun readSerializable(file: File?): Serializable? {
        var fis: FileInputStream? = null
        var ois: ObjectInputStream? = null
        var result: Serializable? = null
        try {
            // Null, missing or directory inputs skip reading and return null.
            if (file != null && file.exists() && !file.isDirectory) {
                fis = FileInputStream(file)
                ois = ObjectInputStream(fis)
                result = ois.readObject() as Serializable
            }
        } catch (e: IOException) {
            // Stale records from an incompatible class version are discarded
            if (e is InvalidClassException) {
                file?.delete()
            }
            ALogger.d(TAG, e.toString())
        } catch (e: ClassNotFoundException) {
            ALogger.d(TAG, e.toString())
        } finally {
            closeSafety(ois)
            closeSafety(fis)
        }
        return result
    }

    private fun writeSerializable(serializable: Serializable, file: File): Boolean {
        var fos: FileOutputStream? = null
        var oos: ObjectOutputStream? = null
        var result = false
        try {
            fos = FileOutputStream(file)
            oos = ObjectOutputStream(fos)
            oos.writeObject(serializable)
            oos.flush()
            result = true
        } catch (e: IOException) {
            ALogger.d(TAG, e.toString())
        } finally {
            closeSafety(oos)
            closeSafety(fos)
        }
        return result
    }

    private fun dismissDialog(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
    }

    private fun openCrashPageAndDismiss(dialog: DialogInterface?, which: Int) {
        dialog?.cancel()
        openCrashActivity()
    }

    private fun closeSafety(closeable: Closeable?) {
        if (closeable != null) {
            try {
                closeable.close()
            } catch (e: IOException) {
                ALogger.d(TAG, e.toString())
            }
        }
    }

    private fun checkDevToolsAvailable(): Boolean {
        return try {
            // Class.forName throws when the optional module is absent. Every Throwable, including
            // a missing service, ends as false.
            ServiceManager.getService(Class.forName(DEV_TOOLS_SERVICE_CLASS_NAME)) != null
        } catch (t: Throwable) {
            ALogger.d(TAG, "not found devtools", t)
            false
        }
    }

    private fun isDebugModeEnabled(): Boolean {
        // True only when the config debug flag is on and devtools are absent. With debugMode true
        // and devtools present, no crash handler or interceptor is installed.
        return CommonCoreData.getInstance().config.debugMode && !isDevToolsAvailable()
    }

    private fun shouldShowDebugRemind(): Boolean {
        // True if either condition holds. With debugMode false and devtools present, the dialog
        // still shows, but only with its acknowledge button.
        return CommonCoreData.getInstance().config.debugMode || isDevToolsAvailable()
    }

    private fun registerInterceptor(): Boolean {
        // Uses the same condition as crash capture, so the interceptor exists only when crashes
        // are also recorded.
        if (!isDebugModeEnabled()) return false
        ServiceManager.getService(IRetrofitService::class.java).addInterceptor {
            createInterceptor()
        }
        return true
    }

    fun init(context: Context) {
        // Repeated calls return early, so the dialog is not shown twice and the handler is not
        // re-captured.
        if (initialized) return
        initialized = true
        mContext = context
        showDebugRemindDialog()
        setupCrashHandler()
    }

    private fun showDebugRemindDialog() {
        if (!shouldShowDebugRemind()) return

        AlertDialog.Builder(mContext).apply {
            setTitle("Debug Mode")
            setMessage(DynamicR.getResId("debug_mode_remind_message", "string"))
            setCancelable(false)
            setPositiveButton("知道了") { dialog, which -> dismissDialog(dialog, which) }
            // The crash-page button is offered only when crash capture is active.
            if (isDebugModeEnabled()) {
                setNegativeButton("查看上一次崩溃栈") { dialog, which -> openCrashPageAndDismiss(dialog, which) }
            }
        }.show()
    }

    private fun setupCrashHandler() {
        if (isDebugModeEnabled()) {
            // The identity check keeps previousHandler from ever pointing at this object, which
            // would make forwarding recurse into itself.
            if (Thread.getDefaultUncaughtExceptionHandler() != this) {
                previousHandler = Thread.getDefaultUncaughtExceptionHandler()
                Thread.setDefaultUncaughtExceptionHandler(this)
            }
            // The flag was set by uncaughtException in an earlier process, so the crash page opens
            // on the launch after a crash.
            if (hasLastCrash()) {
                Toast.makeText(
                    mContext,
                    DynamicR.getResId("debug_mdoe_showing_recent_crash_message", "string"),
                    Toast.LENGTH_SHORT
                ).show()
                openCrashActivity()
            }
        }
    }

    private fun openCrashActivity() {
        // Clears the flag first, so the page is not reopened automatically on the following
        // launch.
        setLastCrashHappened(false)
        val intent = Intent(mContext, DebugModeActivity::class.java)
        // Starting an activity from a non-activity context requires a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        mContext?.startActivity(intent)
    }

    private fun hasLastCrash(): Boolean {
        val settings = mContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
        return settings?.getBoolean(KEY_LAST_CRASH, false) ?: false
    }

    /**
     * mkdir creates only the last level, which is enough because cacheDir already exists.
     */
    private fun getCrashDir(): File = File("${mContext!!.cacheDir}${File.separator}crash").apply {
        if (!exists()) {
            mkdir()
        }
    }

    private fun newCrashFile(): File =
        File("${getCrashDir()}${File.separator}${Date()}")

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        ALogger.d(TAG, thread.toString())
        ALogger.d(TAG, Log.getStackTraceString(throwable))
        // The record and flag are written before delegating, because the previous handler may end
        // the process.
        writeSerializable(throwable, newCrashFile())
        setLastCrashHappened(true)
        // Posted to a dedicated HandlerThread with its own Looper, since the crashing thread
        // cannot be relied on to show UI.
        handler.post { showRecordToast() }
        previousHandler?.uncaughtException(thread, throwable)
    }

    private fun createInterceptor(): Interceptor = DebugModeInterceptor()

    private fun showRecordToast() {
        Toast.makeText(
            mContext,
            DynamicR.getResId("debug_mode_record_crash_information", "string"),
            Toast.LENGTH_SHORT
        ).show()
    }

    /**
     * The thread is started before its looper is read, so Handler receives a non-null looper.
     */
    private fun createHandler() = HandlerThread(TAG).run {
        start()
        Handler(looper)
    }

    private val handler by handlerLazy

    private fun isDevToolsAvailable(): Boolean = devToolsAvailable ?: checkDevToolsAvailable().also {
        devToolsAvailable = it
    }

    private fun setLastCrashHappened(crashHappened: Boolean) {
        mContext?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()?.apply {
            putBoolean(KEY_LAST_CRASH, crashHappened)
            // commit writes synchronously, unlike apply, so the flag is stored before the crash
            // handler continues.
            commit()
        }
    }
}
