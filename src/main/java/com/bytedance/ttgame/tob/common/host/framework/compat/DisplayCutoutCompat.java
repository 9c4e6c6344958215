/*
 * Builds a DisplayCutout from a Rect of safe insets and a raw, untyped list of bounding
 * rectangles, both passed straight to the constructor.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Rect;
import android.view.DisplayCutout;

import java.util.List;

public abstract class DisplayCutoutCompat {
    public static DisplayCutout createDisplayCutout(Rect insets, List boundingRects) {
        return new DisplayCutout(insets, boundingRects);
    }
}
