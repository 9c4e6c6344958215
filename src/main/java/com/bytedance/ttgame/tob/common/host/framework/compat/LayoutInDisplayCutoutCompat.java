/*
 * Writes a cutout mode into a window's layout params field, with no check of the value and no
 * other change to the params.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowManager;

public abstract class LayoutInDisplayCutoutCompat {
    public static void setLayoutInDisplayCutoutMode(
            WindowManager.LayoutParams lp, int layoutInDisplayCutoutMode) {
        // A null lp throws NullPointerException here.
        lp.layoutInDisplayCutoutMode = layoutInDisplayCutoutMode;
    }
}
