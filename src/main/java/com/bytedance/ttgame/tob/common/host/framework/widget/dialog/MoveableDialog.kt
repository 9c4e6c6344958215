/*
 * Shifts a dialog away from its centred position: upward by half the keyboard height in the IME
 * mode, and not at all otherwise. Each constructor calls init to fix the mode and owner activity.
 * The shift is applied in onCreate and again after each setContentView, and isFullScreenWindow
 * picks how: by translating the content view or by moving the window through its layout params.
 * Since offset sets absolute values, repeated calls do not add up.
 */
package com.bytedance.ttgame.tob.common.host.framework.widget.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bytedance.ttgame.tob.common.host.framework.util.KeyboardUtils
import com.meituan.robust.ChangeQuickRedirect
import com.meituan.robust.PatchProxy
import jaldalix.android.support.annotation.StyleRes

open class MoveableDialog : BaseDialog {


    /**
     * Stays at the full-screen value unless init sets the constructor's type; only
     * TYPE_AVOID_IME_CENTER gives a non-zero start offset.
     */
    private var dialogShowType = DialogBeginType.TYPE_FULL_SCREEN_CENTER

    enum class DialogBeginType {
        TYPE_FULL_SCREEN_CENTER,
        TYPE_AVOID_IME_CENTER
    }

    constructor(context: Context, type: DialogBeginType) : super(context) {
        init(context, type)
    }

    constructor(context: Context, @StyleRes themeResId: Int, type: DialogBeginType) : super(context, themeResId) {
        init(context, type)
    }

    constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener?, type: DialogBeginType) : super(context, cancelable, cancelListener) {
        init(context, type)
    }

    /**
     * Subclasses override this to choose the mechanism: true moves the content view by
     * translation, false moves the window through its attributes.
     */
    open fun isFullScreenWindow() : Boolean {
        return true
    }

    private fun getStartYOffset(): Int {
        val result = PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "70b58e5ab43bc3dc76718eafb963c702")
        if (result != null) {
            return result.result as Int
        }
        // With an 800 px keyboard this returns -400, raising the dialog by half the keyboard; with
        // no owner activity, or one finishing or destroyed, the result is 0.
        if (dialogShowType == DialogBeginType.TYPE_AVOID_IME_CENTER) {
            val activity = ownerActivity ?: return 0
            if (!activity.isFinishing && !activity.isDestroyed) {
                return -KeyboardUtils.getKeyboardHeight(activity) / 2
            }
        }
        return 0
    }

    private fun handleContentView() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "eb794acb5d7f90d343fdcc38926e9a23") != null) {
            return
        }
        // This covers only the translation path and handleWindowAttributes covers the other, so
        // for either isFullScreenWindow value exactly one of them acts.
        if (!isFullScreenWindow()) {
            return
        }
        val yOffset = getStartYOffset()
        if (yOffset == 0) {
            return
        }
        offset(0, yOffset)
    }

    private fun handleWindowAttributes() {
        if (PatchProxy.proxy(emptyArray(), this, changeQuickRedirect, false, "cea660fedeb77f0aa2a6d5c587a64177") != null) {
            return
        }
        if (isFullScreenWindow()) {
            return
        }
        val yOffset = getStartYOffset()
        if (yOffset == 0) {
            return
        }
        offset(0, yOffset)
    }

    private fun init(context: Context, type: DialogBeginType) {
        if (PatchProxy.proxy(arrayOf(context, type), this, changeQuickRedirect, false, "5637e409e9a523ad1fd8e9dfdd2e5c9f") != null) {
            return
        }
        // getStartYOffset reads ownerActivity, so with a non-Activity context it stays unset and
        // the IME offset is 0.
        if (context is Activity) {
            setOwnerActivity(context)
        }
        dialogShowType = type
    }

    fun offset(xOffset: Int, yOffset: Int) {
        if (PatchProxy.proxy(arrayOf(xOffset, yOffset), this, changeQuickRedirect, false, "7590a6661f76ae777a114d9f8bb84d65") != null) {
            return
        }
        if (isFullScreenWindow()) {
            // Translation applies only to the content view present now, so a view set later needs
            // the call again, which setContentView does.
            getContentView()?.translationX = 1.0f * xOffset
            getContentView()?.translationY = 1.0f * yOffset
        } else {
            window?.apply {
                val layoutParams = window?.attributes
                layoutParams?.x = xOffset
                layoutParams?.y = yOffset
                // Reassigning attributes makes the window apply the new x and y.
                attributes = layoutParams
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        if (PatchProxy.proxy(arrayOf(savedInstanceState), this, changeQuickRedirect, false, "f5d8a71829496e62f95b663e2d2e61be") != null) {
            return
        }
        super.onCreate(savedInstanceState)
        // Both run after super.onCreate so the window and any content already set exist.
        handleContentView()
        handleWindowAttributes()
    }

    override fun setContentView(layoutResID: Int) {
        if (PatchProxy.proxy(arrayOf(layoutResID), this, changeQuickRedirect, false, "7e00024998b538031850c186b1d2169e") != null) {
            return
        }
        super.setContentView(layoutResID)
        // Reapplied after the new content is in place, because getContentView can only find it
        // now.
        handleContentView()
    }

    override fun setContentView(view: View) {
        if (PatchProxy.proxy(arrayOf(view), this, changeQuickRedirect, false, "68e638ea45478ea8225e3a767289a4ec") != null) {
            return
        }
        super.setContentView(view)
        handleContentView()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        if (PatchProxy.proxy(arrayOf(view, params), this, changeQuickRedirect, false, "e36a5eb1c92a71ffad2485875005cc8c") != null) {
            return
        }
        super.setContentView(view, params)
        handleContentView()
    }

    companion object {
        @JvmField
        var changeQuickRedirect: ChangeQuickRedirect? = null
    }
}
