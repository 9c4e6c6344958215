package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.WindowInsets;

public abstract class WindowInsetsBuilderCopyCompat {
    /**
     * The returned builder starts from src's values; later builder changes are made separately.
     */
    public static WindowInsets.Builder createWindowInsetsBuilder(WindowInsets src) {
        return new WindowInsets.Builder(src);
    }
}
