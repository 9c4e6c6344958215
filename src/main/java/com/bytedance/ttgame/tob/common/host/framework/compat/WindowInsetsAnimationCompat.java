/*
 * Lets a caller follow window insets as they animate without caring about the API level. On API 30
 * and above, setCallback wraps the caller's Callback in a platform WindowInsetsAnimation.Callback.
 * Below that, it wraps the Callback in an apply-insets listener stored under a view tag. In both
 * paths, platform insets are converted to WindowInsetsCompat, handed to onProgress, and converted
 * back. A separate factory builds a WindowInsetsAnimation directly.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;
import android.view.animation.Interpolator;

import com.bytedance.ttgame.tob.framework.dynamic_r.DynamicR;

import java.util.List;

public abstract class WindowInsetsAnimationCompat {
    /**
     * Type mask, interpolator and duration in milliseconds go to the platform constructor
     * unchanged.
     */
    public static WindowInsetsAnimation createWindowInsetsAnimation(int typeMask,
            Interpolator interpolator, long durationMillis) {
        return new WindowInsetsAnimation(typeMask, interpolator, durationMillis);
    }

    /**
     * Hears the insets while they animate (the keyboard sliding in or out).
     */
    public abstract static class Callback {
        /**
         * Must not return null, because both paths call toWindowInsets on the result.
         */
        public abstract WindowInsetsCompat onProgress(WindowInsetsCompat insets);
    }

    /**
     * From API 30 the platform runs the callback; below it the callback hears each insets pass,
     * kept under a view tag that ViewCompat's insets listener also calls.
     */
    public static void setCallback(View view, Callback callback) {
        // A null callback clears whatever animation callback or listener this path installs; it
        // does not skip the call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            view.setWindowInsetsAnimationCallback(callback == null ? null
                    : new WindowInsetsAnimation.Callback(WindowInsetsAnimation.Callback.DISPATCH_MODE_STOP) {
                @Override
                public WindowInsets onProgress(WindowInsets insets, List<WindowInsetsAnimation> animations) {
                    return callback.onProgress(WindowInsetsCompat.toWindowInsetsCompat(insets, view)).toWindowInsets();
                }
            });
            // Returning here keeps the tag-based path below from also running on API 30 and above.
            return;
        }
        View.OnApplyWindowInsetsListener listener = callback == null ? null
                : (v, insets) -> callback.onProgress(WindowInsetsCompat.toWindowInsetsCompat(insets, v)).toWindowInsets();
        // Tag ids are looked up by resource name at runtime; storing null here removes a callback
        // set earlier.
        view.setTag(DynamicR.getResId("osdk_framework_tag_window_insets_animation_callback", "id"), listener);
        // The listener is set on the view directly only when nothing is stored under the
        // apply-window tag; otherwise it is reached only through its own tag.
        if (view.getTag(DynamicR.getResId("osdk_framework_tag_on_apply_window_listener", "id")) == null) {
            view.setOnApplyWindowInsetsListener(listener);
        }
    }
}
