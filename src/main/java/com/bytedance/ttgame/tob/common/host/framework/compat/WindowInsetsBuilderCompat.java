package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderCompat {
    /**
     * Returns a new, empty builder each call; no state is shared between callers.
     */
    public static WindowInsets.Builder createWindowInsetsBuilder() {
        return new WindowInsets.Builder();
    }
}
