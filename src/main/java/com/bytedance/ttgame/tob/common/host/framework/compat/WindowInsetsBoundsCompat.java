package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowInsetsAnimation;

public abstract class WindowInsetsBoundsCompat {
    /**
     * The first argument becomes the lower bound and the second becomes the upper bound.
     */
    public static WindowInsetsAnimation.Bounds createBounds(android.graphics.Insets first,
            android.graphics.Insets second) {
        return new WindowInsetsAnimation.Bounds(first, second);
    }
}
