/*
 * Builds a DisplayCutout from safe insets and one bounding rectangle per edge, with no waterfall
 * insets, by calling the platform constructor directly.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Rect;
import android.view.DisplayCutout;

public abstract class DisplayCutoutInsetsCompat {
    public static DisplayCutout createDisplayCutout(android.graphics.Insets safeInsets, Rect boundLeft,
            Rect boundTop, Rect boundRight, Rect boundBottom) {
        // Edge rectangles are passed in left, top, right, bottom order and must keep that order.
        return new DisplayCutout(safeInsets,
                boundLeft, boundTop, boundRight, boundBottom);
    }
}
