/*
 * A static factory that returns a fresh, empty DisplayCutout.Builder on every call.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.DisplayCutout;

public abstract class DisplayCutoutBuilderCompat {
    public static DisplayCutout.Builder createDisplayCutoutBuilder() {
        return new DisplayCutout.Builder();
    }
}
