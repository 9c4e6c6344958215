/*
 * Creates a RoundedCorner from its position, radius and center point by calling the platform
 * constructor directly.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.RoundedCorner;

public abstract class RoundedCornerCompat {
    public static RoundedCorner createRoundedCorner(int position, int radius, int centerX, int centerY) {
        return new RoundedCorner(position, radius, centerX, centerY);
    }
}
