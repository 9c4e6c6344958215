package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

public abstract class WindowInsetsAnimationCompat {
    /**
     * Duration is in milliseconds; all three values pass to the constructor unchanged.
     */
    public static WindowInsetsAnimation createWindowInsetsAnimation(int typeMask,
            Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }
}
