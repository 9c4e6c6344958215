/*
 * Builds a DisplayCutout from safe insets, one bounding rectangle per edge and waterfall insets,
 * handing all six to the platform constructor unchanged.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Rect;
import android.view.DisplayCutout;

public abstract class DisplayCutoutFullCompat {
    public static DisplayCutout createDisplayCutout(android.graphics.Insets safeInsets, Rect boundLeft,
            Rect boundTop, Rect boundRight, Rect boundBottom, android.graphics.Insets waterfallInsets) {
        // The per-edge rectangles must stay in left, top, right, bottom order; swapping two
        // compiles fine but misplaces the cutout.
        return new DisplayCutout(safeInsets,
                boundLeft, boundTop, boundRight, boundBottom, waterfallInsets);
    }
}
