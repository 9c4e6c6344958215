/*
 * Reads and changes the soft keyboard state for an activity through compat wrappers. Visibility
 * and height come from the root window insets of the decor view, while show and hide go through a
 * keyboard controller built on the focused view.
 */
package com.bytedance.ttgame.tob.common.host.framework.util

import android.app.Activity

import com.bytedance.ttgame.tob.common.host.framework.compat.SoftwareKeyboardControllerCompat
import com.bytedance.ttgame.tob.common.host.framework.compat.ViewCompat
import com.bytedance.ttgame.tob.common.host.framework.compat.WindowInsetsCompat

/**
 * <p>
 * 获取软键盘的状态
 */
object KeyboardUtils {
    fun getKeyboardHeight(activity: Activity?): Int {
        activity?.window?.decorView?.let { decorView ->
            ViewCompat.getRootWindowInsets(decorView)?.let { windowInsets ->
                if (windowInsets.isVisible(WindowInsetsCompat.Type.ime())) {
                    return windowInsets.getInsets(WindowInsetsCompat.Type.ime()).bottom
                }
            }
        }

        // A null activity, window or insets, or a hidden IME, all give 0.
        return 0
    }

    fun hideKeyboard(activity: Activity?) {
        // Falls back to the decor view when nothing has focus; with a null activity nothing
        // happens.
        val view = activity?.currentFocus ?: activity?.window?.decorView
        view?.let { nonNullView ->
            SoftwareKeyboardControllerCompat(nonNullView).hide()
        }
    }

    fun isKeyboardShow(activity: Activity?): Boolean {
        // Stays false when the activity or its insets are unavailable.
        var isShow = false

        activity?.window?.decorView?.let { decorView ->
            ViewCompat.getRootWindowInsets(decorView)?.let { windowInsets ->
                isShow = windowInsets.isVisible(WindowInsetsCompat.Type.ime())
            }
        }

        return isShow
    }

    fun showKeyboard(activity: Activity?) {
        val view = activity?.currentFocus ?: activity?.window?.decorView
        view?.let { nonNullView ->
            SoftwareKeyboardControllerCompat(nonNullView).show()
        }
    }
}
