/*
 * Immutable edge values used by the compat wrappers. NONE is one shared all-zero instance, while
 * of() always builds a new object, so compare fields rather than references.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

/**
 * Four edges in px.
 */
public final class Insets {
    public static final Insets NONE = new Insets(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    private Insets(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    public static Insets of(int left, int top, int right, int bottom) {
        return new Insets(left, top, right, bottom);
    }
}
