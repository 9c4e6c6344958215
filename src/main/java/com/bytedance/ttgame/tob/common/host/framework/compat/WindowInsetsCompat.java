/*
 * Answers visibility and size queries by the masks that Type builds, returning this package's own
 * Insets value. The wrapped platform object is fixed at construction. Equality and hash follow
 * that object alone, so root insets and bounds set later never change equals. The two-argument
 * factory fills those root fields only for a view that is attached.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import java.util.Objects;

/**
 * Wraps the platform's window insets; from API 30 the typed queries go to the platform, below it
 * the IME is told from the system window bottom inset exceeding the stable one.
 */
public class WindowInsetsCompat {
    private final WindowInsets mInsets;
    /**
     * Stays null unless it is set, as the two-argument factory does for attached views.
     */
    private WindowInsetsCompat mRootWindowInsets;
    private final Rect mRootViewBounds = new Rect();

    private WindowInsetsCompat(WindowInsets insets) {
        mInsets = insets;
    }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets) {
        // requireNonNull makes a null platform insets fail here with NullPointerException, not at
        // the first query.
        return new WindowInsetsCompat(Objects.requireNonNull(insets));
    }

    /**
     * As {@link #toWindowInsetsCompat(WindowInsets)}, keeping the attached view's root insets and
     * bounds.
     */
    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        WindowInsetsCompat compat = toWindowInsetsCompat(insets);
        if (view != null && view.isAttachedToWindow()) {
            // For a detached or null view the root insets stay null and the bounds stay an empty
            // Rect.
            compat.setRootWindowInsets(ViewCompat.INSTANCE.getRootWindowInsets(view));
            compat.copyRootViewBounds(view.getRootView());
        }
        return compat;
    }

    public WindowInsets toWindowInsets() {
        return mInsets;
    }

    public void setRootWindowInsets(WindowInsetsCompat rootWindowInsets) {
        mRootWindowInsets = rootWindowInsets;
    }

    public void copyRootViewBounds(View rootView) {
        mRootViewBounds.set(rootView.getLeft(), rootView.getTop(), rootView.getRight(), rootView.getBottom());
    }

    public boolean isVisible(int typeMask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return mInsets.isVisible(typeMask);
        }
        if ((typeMask & Type.ime()) != 0) {
            // Example: with the keyboard up, a system bottom of 900 px over a stable bottom of 120
            // is visible. With it down both are 120, so not visible.
            return mInsets.getSystemWindowInsetBottom() > mInsets.getStableInsetBottom();
        }
        // Any other mask counts as visible when the stable top or bottom inset is non-zero,
        // whichever bars the mask names.
        return mInsets.getStableInsetTop() > 0 || mInsets.getStableInsetBottom() > 0;
    }

    public Insets getInsets(int typeMask) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            android.graphics.Insets insets = mInsets.getInsets(typeMask);
            return Insets.of(insets.left, insets.top, insets.right, insets.bottom);
        }
        if ((typeMask & Type.ime()) != 0) {
            // The keyboard height is the excess, 900 - 120 = 780 px at the bottom. It is clamped
            // at 0 when the system inset is the smaller one.
            return Insets.of(0, 0, 0, Math.max(0, mInsets.getSystemWindowInsetBottom() - mInsets.getStableInsetBottom()));
        }
        // Every non-IME mask gets the same stable insets on all four edges.
        return Insets.of(mInsets.getStableInsetLeft(), mInsets.getStableInsetTop(),
                mInsets.getStableInsetRight(), mInsets.getStableInsetBottom());
    }

    @Override
    public boolean equals(Object o) {
        // Only the wrapped platform insets are compared; other fields are ignored.
        return o instanceof WindowInsetsCompat && Objects.equals(mInsets, ((WindowInsetsCompat) o).mInsets);
    }

    @Override
    public int hashCode() {
        return mInsets.hashCode();
    }

    /**
     * The platform's inset type masks (WindowInsets.Type).
     */
    public static final class Type {
        public static int ime() {
            // The ime bit is 1 << 3 = 8, outside the systemBars mask.
            return 1 << 3;
        }

        public static int systemBars() {
            // The union of the three lowest type bits, 7, so a mask tests true against it if any
            // one of them is set.
            return 1 | 1 << 1 | 1 << 2;
        }
    }

    static class Api21ReflectionHolder {
        /**
         * Root insets cannot be read before API 23, so none are given there.
         */
        static WindowInsetsCompat getRootWindowInsets(View view) {
            // Null also comes back when the view has no root insets, as happens while it is
            // detached.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || view.getRootWindowInsets() == null) {
                return null;
            }
            return toWindowInsetsCompat(view.getRootWindowInsets());
        }
    }
}
