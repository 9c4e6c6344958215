package com.bytedance.ttgame.tob.common.host.framework.widget.loading

import android.app.Activity
import android.content.DialogInterface

import com.bytedance.ttgame.tob.common.host.framework.FrameworkInit
import com.bytedance.ttgame.tob.common.host.framework.lifecycle.ActivityLifecycleManager
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

import java.util.concurrent.atomic.AtomicBoolean

object LoadingSingle {

    private var dialog: LoadingDialog? = null

    private val isShowing = AtomicBoolean(false)

    private fun onDismiss() {
        // Releases the dialog and its activity, and allows the next show.
        dialog = null
        isShowing.set(false)
    }

    fun dismissDialog() {
        dialog?.dismiss()
        // A dialog that never showed (its activity was finishing) fires no dismiss listener.
        if (dialog?.isShowing == false) {
            onDismiss()
        }
    }

    /**
     * 加载框的提示语，使用默认的
     */
    fun showDialog() {
        // Nothing is shown when there is no top activity.
        ActivityLifecycleManager.instance.topActivityBackup?.let {
            showDialog(it)
        }
    }

    fun showDialog(activity: Activity) {
        // If the lookup fails, the tips are empty, and the dialog shows only the loading
        // animation.
        val tips = try {
            FrameworkInit.app.getString(DynamicR.getResId("osdk_framework_string_loading_dialog_tips", "string"))
        } catch (e: Throwable) {
            ""
        }
        showDialog(activity, tips)
    }


    fun showDialog(tips: String) {
        ActivityLifecycleManager.instance.topActivityBackup?.let {
            showDialog(it, tips)
        }
    }


    /**
     * 加载框的提示语，使用自定义的
     * @param tips String 传入空字符串，则文案没有，只有加载动画
     */
    fun showDialog(activity: Activity, tips: String) {
        // Only one dialog at a time. Calls made while a dialog is up are ignored, even with
        // different tips. The flag is cleared by the dismiss listener or dismissDialog.
        if (isShowing.getAndSet(true)) {
            return
        }
        dialog = LoadingDialog(activity = activity, tips = tips, focusable = true)
                .apply {
                    setDelayCancelableTime()
                }
        dialog?.setOnDismissListener { _: DialogInterface ->
            onDismiss()
        }
        dialog?.show()
    }

}
