/*
 * Makes a Dialog whose show, dismiss and creation tolerate failures, and whose window is made full
 * screen and edge-to-edge with the system bars hidden. Each override first calls PatchProxy.proxy
 * with the shared changeQuickRedirect and returns at once when that gives a non-null result;
 * otherwise it runs its own body. The companion's getContentView finds the caller's content view,
 * which subclasses move.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget.dialog

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.ttgame.tob.common.host.framework.compat.WindowCompat
import com.bytedance.ttgame.tob.common.host.framework.compat.WindowInsetsCompat
import com.bytedance.ttgame.tob.common.host.framework.util.MainThreadUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import jaldalix.android.support.annotation.StyleRes

open class BaseDialog : Dialog {

    constructor(context: Context) : super(context)

    constructor(context: Context, @StyleRes themeResId: Int) : super(context, themeResId)

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?) : super(context, cancelable, cancelListener)

    /**
     * An Exception thrown by super.dismiss is caught and dropped, so it does not reach the caller.
     */
    override fun dismiss() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "d04c1791b589d0406a393d2d084d61ae") != null) {
            return
        }
        try {
            super.dismiss()
        } catch (e: Exception) {
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, "b6d8015234b8d55928500eed7d924e74") != null) {
            return
        }
        super.onCreate(savedInstanceState)

        try {
            // With no window there is nothing to style, so creation ends after super.onCreate; a
            // Throwable from the window calls below is caught, leaving the default window.
            val window = this.window ?: return
            WindowCompat.setFullScreen(window)
            WindowCompat.enableEdgeToEdge(window)
            val decorView = window.decorView
            val insetsController = WindowCompat.getInsetsController(window, decorView)
            // 2: system bars reappear transiently on swipe
            insetsController.systemBarsBehavior = 2
            insetsController.hide(WindowInsetsCompat.Type.systemBars())
        } catch (e: Throwable) {
        }

    }

    override fun show() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "2f0e347a982b39a4c37da416a5a40a32") != null) {
            return
        }
        // super.show runs inside the block handed to MainThreadUtils.runOnUiThread, which checks
        // PatchProxy again before showing.
        MainThreadUtils.runOnUiThread {
            if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "8cfeb2eb43d8d9eab2dd9cbb28e7d5a4") != null) {
                return@runOnUiThread
            }
            try {
                super.show()
            } catch (e: Exception) {
            }

            Unit
        }
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null

        /**
         * Returns the first child of the android.R.id.content frame, the view given to
         * setContentView; null for a null dialog, a missing or non-ViewGroup frame, no child yet,
         * or any Throwable.
         */
        fun Dialog?.getContentView(): View? {
            val result = PatchProxy.proxy(arrayOf(this), this@Companion, changeQuickRedirect, false, "0a5660604488a2aa89dc1c05de0ea67b")
            return if (result != null) result.result as View? else try {
                val contentView = this?.findViewById<View>(android.R.id.content) as? ViewGroup ?: return null
                contentView.getChildAt(0)
            } catch (e: Throwable) {
                null
            }

        }
    }
}
