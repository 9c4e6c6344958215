/*
 * Shows a loading dialog with an optional tip line over its owner activity. It only shows or
 * dismisses while that activity is not finishing. show() hops to the UI thread and applies the
 * focus flags. It then registers an internal dismiss hook and may schedule a delayed switch to
 * cancelable before calling realShow(). The dismiss hook clears pending handler callbacks before
 * forwarding to the caller's listener, so the delayed switch and dismissal share the handler.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget.loading

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView

import com.bytedance.ttgame.tob.common.host.framework.compat.Insets
import com.bytedance.ttgame.tob.common.host.framework.util.MainThreadUtils
import com.bytedance.ttgame.tob.common.host.framework.util.UnitUtils
import com.bytedance.ttgame.tob.common.host.framework.widget.dialog.MoveableDialog
import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR

class LoadingDialog(
        activity: Activity,
        private val tips: String,
        private val type: MoveableDialog.DialogBeginType = MoveableDialog.DialogBeginType.TYPE_FULL_SCREEN_CENTER,
        @JvmField val focusable: Boolean = false,
        private val cancelable: Boolean = false,
        private val loadingPadding: Insets? = null
) : MoveableDialog(activity, DynamicR.getResId("JaldalixTheme_Osdk_Framework_Loading_Dialog", "style"), type) {

    @JvmField
    var windowType: Int = 0

    private var backgroundColor: Int = 0; // 默认全透明

    // 这个延迟，在消息的时候，定时要记得取消
    @JvmField
    var delayCancelableTime: Long = 0

    /**
     * Caller's listener, which the setOnDismissListener override stores here. Only the internal
     * hook registered in show() calls it.
     */
    private var onDismissListener: DialogInterface.OnDismissListener? = null

    /**
     * Runs the delayed cancelable switch and is emptied in onDismiss, so nothing fires after the
     * dialog closes.
     */
    @JvmField
    val delayCancelableHandler = Handler(Looper.getMainLooper())

    init {
        // dismiss() and show() read ownerActivity, so without this both would do nothing.
        setOwnerActivity(activity)
    }

    /**
     * 只在宿主 Activity 未结束时关闭
     */
    override fun dismiss() {
        // With no owner activity, or one that is finishing, the dialog stays as it is.
        ownerActivity?.apply {
            if (!isFinishing) {
                try {
                    super.dismiss()
                } catch (e: Exception) {
                    // 忽略关闭时的异常
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(cancelable)
        setCanceledOnTouchOutside(false)
        val contentView = LayoutInflater.from(context).inflate(DynamicR.getResId("jaldalix_osdk_framework_dialog_loading_dialog", "layout"), null)
        setContentView(contentView)
        // 设置背景颜色
        if (backgroundColor != 0) {
            val loadingBgRoot = findViewById<View>(DynamicR.getResId("ll_loading_bg_root", "id"))
            loadingBgRoot?.setBackgroundColor(backgroundColor)
        }

        // The inflated layout must contain this id, or the !! throws during onCreate.
        val loadingRoot = findViewById<View>(DynamicR.getResId("rl_loading_root", "id"))!!
        UnitUtils.scaleIfNeed(loadingRoot)
        if (loadingPadding != null) {
            // 按内边距偏移加载框，并使用无缩放动画
            window?.setWindowAnimations(DynamicR.getResId("JaldalixTheme_Osdk_Framework_Loading_Dialog_NOScale", "style"))
            loadingRoot.apply {
                // The box is offset by half the padding difference, e.g. top 40 and bottom 0 move
                // it down by 20 pixels.
                translationY = (loadingPadding.top - loadingPadding.bottom) / 2f
                translationX = (loadingPadding.left - loadingPadding.right) / 2f
            }
        }
        val tvTips = findViewById<TextView>(DynamicR.getResId("tv_loading_tips", "id"))!!
        // Whitespace-only tips also hide the text view, leaving only the loading animation.
        if (tips.isBlank()) {
            tvTips.visibility = View.GONE
        } else {
            tvTips.visibility = View.VISIBLE
            tvTips.text = tips
        }

        // This is read in onCreate, which runs during the first show, so setWindowType must be
        // called before show.
        if (windowType != 0) {
            window?.setType(windowType)
        }
    }

    fun onDismiss(dialog: DialogInterface?) {
        try {
            // Drops the pending setDialogCancelable runnable so a dismissed dialog is not made
            // cancelable later.
            delayCancelableHandler.removeCallbacksAndMessages(null)
            onDismissListener?.onDismiss(dialog)
        } catch (e: Throwable) {
            // 忽略回调中的异常
        }
    }

    fun realShow() {
        try {
            // The first super.show() runs onCreate. The size is set afterwards so the window fills
            // the screen instead of wrapping the layout.
            super.show()
            window?.let {
                it.attributes = it.attributes.apply {
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                    height = ViewGroup.LayoutParams.MATCH_PARENT
                }
            }
        } catch (e: Throwable) {
            // 忽略显示时的异常
        }
    }

    /**
     * 延迟后允许用户取消加载框
     */
    fun setDialogCancelable() {
        try {
            // The delayed runnable may arrive after the dialog was hidden, so the switch is only
            // applied while it is visible.
            if (isShowing) {
                setCancelable(true)
                setCanceledOnTouchOutside(true)
            }
        } catch (e: Throwable) {
            // 忽略异常
        }
    }

    override fun show() {
        MainThreadUtils.runOnUiThread {
            ownerActivity?.apply {
                if (!isFinishing) {
                    try {
                        // 设置是否获得焦点
                        if (focusable) {
                            this@LoadingDialog.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        } else {
                            this@LoadingDialog.window?.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                        }
                        // super is required because this class's own setOnDismissListener only
                        // stores the listener and registers nothing.
                        super.setOnDismissListener {
                            onDismiss(it)
                        }
                        // With the default from setDelayCancelableTime(), back press and outside
                        // touch start cancelling after 10000 ms. A value of 0 keeps the dialog
                        // non-cancelable.
                        if (delayCancelableTime > 0) {
                            delayCancelableHandler.postDelayed(
                                    {
                                        setDialogCancelable()
                                    },
                                    delayCancelableTime)
                        }

                        // With a custom window type, showing is deferred to a post on the owner
                        // activity's decor view.
                        if (windowType != 0) {
                            ownerActivity?.window?.decorView?.post {
                                realShow()
                            }
                        } else {
                            realShow()
                        }
                    } catch (e: Exception) {
                        // 忽略显示时的异常
                    }
                }
            }
        }
    }

    override fun setOnDismissListener(listener: DialogInterface.OnDismissListener?) {
        onDismissListener = listener
    }

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    /**
     * Calling this with no argument uses the 10-second constant below.
     */
    fun setDelayCancelableTime(time: Long = DIALOG_CANCELABLE_DELAY_TIME) {
        delayCancelableTime = time
    }


    fun setWindowType(windowType: Int) {
        this.windowType = windowType
    }

    companion object {
        // 10s
        private const val DIALOG_CANCELABLE_DELAY_TIME = 10 * 1000L
    }
}
