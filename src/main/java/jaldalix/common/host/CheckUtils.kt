/*
 * Runs a fixed sequence of init checks against an activity, returns the first result whose code is
 * not 0, and shows blocking warning dialogs. All methods but getSuccess first hand their arguments
 * to PatchProxy.proxy with changeQuickRedirect; a non-null reply short-circuits the method and,
 * where there is a return value, supplies it. check walks checkers in order, and checkers may call
 * back into getSuccess and showWarningSafely. showWarningSafely reaches showWarningDialog either
 * directly on the main thread or through the main-thread executor and showWarningOnMainThread.
 */
package jaldalix.common.host

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Looper
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger
import com.bytedance.ttgame.tob.common.host.framework.network.AppExecutors
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy

/**
 * Runs the init checkers in order and reports the first failing result.
 */
object CheckUtils {
    /**
     * Shared instance for every passing check; code 0 is the only success value.
     */
    private val SUCCESS: Result2 = Result2(0, "success")

    @JvmField
    var changeQuickRedirect: ChangeQuickRedirect? = null

    interface Checker {
        /**
         * Code 0 lets the next checker run; any other code stops the sequence.
         */
        fun check(activity: Activity): Result2
    }

    class Result2(val code: Int, val message: String) {
        fun isSuccess() : Boolean{
            return code == 0
        }

        companion object {
            @JvmField
            var changeQuickRedirect: ChangeQuickRedirect? = null
        }
    }

    /**
     * The list is rebuilt on every read unless a patch supplies one. Order matters:
     * `ComponentsChecker` runs before `ComponentsVersionChecker`.
     */
    @Suppress("UNCHECKED_CAST")
    private val checkers: List<Checker>
        get() {
            // A non-null proxy reply replaces the list, so a patch can reorder, drop or add
            // checkers.
            val patchResult = PatchProxy.proxy(
                arrayOfNulls<Any>(0), this, changeQuickRedirect, false, "caf11990f7ff7e45665c1a7c2e01c858"
            )
            if (patchResult != null) {
                return patchResult.result as List<Checker>
            }
            return listOf(
                ComponentsChecker(), ComponentsVersionChecker()
            )
        }

    fun check(activity: Activity): Result2 {
        val patchResult = PatchProxy.proxy(
            arrayOf<Any>(activity), this, changeQuickRedirect, false, "9ebce1a3d46b39ca4794f842472abd41"
        )
        if (patchResult != null) {
            return patchResult.result as Result2
        }
        // An exception from any checker ends the loop and falls through to SUCCESS, so remaining
        // checkers are skipped and the failure only reaches the log.
        try {
            for (checker in checkers) {
                val result = checker.check(activity)
                // Example: ComponentsChecker returning 0 and ComponentsVersionChecker returning -6
                // yields the -6 result; a non-zero first result means the second never runs.
                if (!result.isSuccess()) {
                    return result
                }
            }
        } catch (e: Exception) {
            ALogger.w(TAG, "[osdk_init]InitChecker.check error!!", e)
        }
        return SUCCESS
    }

    fun getSuccess(): Result2  {
        return SUCCESS
    }


    fun showWarningSafely(activity: Activity, message: String, title: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    activity,
                    message,
                    title
                ), this, changeQuickRedirect, false, "f9aa94b1816460ae07e813b5830bbf69"
            ) != null
        ) {
            return
        }
        // Off the main looper the dialog is posted to the main-thread executor, so this returns
        // before it appears.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            AppExecutors.getInstance().mainThread().execute(Runnable {
                showWarningOnMainThread(
                    activity,
                    message,
                    title
                )
            })
        } else {
            showWarningDialog(activity, message, title)
        }
    }

    private const val TAG = "InitChecker"

    private fun dismissDialog(dialogInterface: DialogInterface?, which: Int) {
        if (PatchProxy.proxy(
                arrayOf<Any?>(
                    dialogInterface,
                    which
                ),
                null,
                changeQuickRedirect,
                true,
                "463674787df1e6edce18a989f84cbeed"
            ) != null
        ) {
            return
        }
        dialogInterface?.cancel()
    }

    private fun showWarningOnMainThread(activity: Activity, message: String, title: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    activity,
                    message,
                    title
                ),
                null,
                changeQuickRedirect,
                true,
                "b34c776f690e3ac2461754556beaab7a"
            ) != null
        ) {
            return
        }
        showWarningDialog(activity, message, title)
    }

    /**
     * Expects the main thread; showWarningSafely is the variant for any thread.
     */
    fun showWarningDialog(activity: Activity, message: String, title: String) {
        if (PatchProxy.proxy(
                arrayOf<Any>(
                    activity,
                    message,
                    title
                ), this, changeQuickRedirect, false, "19a56cac6baf36564e921e28bac83222"
            ) != null
        ) {
            return
        }
        try {
            // setCancelable(false) blocks back press and outside taps, leaving the button, which
            // cancels the dialog, as the only way to close it.
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("我知道啦",
                    DialogInterface.OnClickListener { dialog, which ->
                        dismissDialog(
                            dialog,
                            which
                        )
                    })
                .show()
        } catch (e: Exception) {
            // Errors from building or showing the dialog are logged and swallowed, so callers
            // never see them.
            ALogger.w(
                TAG,
                "[osdk_init]ComponentsChecker.showWarningDialog show dialog error!!",
                e
            )
        }
    }
}
