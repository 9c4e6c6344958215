/*
 * Callback that takes a view and its wrapped insets and returns the insets to pass on.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
