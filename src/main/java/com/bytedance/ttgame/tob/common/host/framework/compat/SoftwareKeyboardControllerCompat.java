/*
 * Keeps one view and asks the system input method manager to show or hide the soft keyboard for
 * it. Both methods look the manager up from the view's context on each call and skip the request
 * when it is null.
 */
package com.bytedance.ttgame.tob.common.host.framework.compat;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the soft keyboard for a view.
 */
public class SoftwareKeyboardControllerCompat {
    private final View mView;

    public SoftwareKeyboardControllerCompat(View view) {
        mView = view;
    }

    public void show() {
        // The view is focused first, because the input method shows for the focused view.
        mView.requestFocus();
        InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mView, 0);
        }
    }

    public void hide() {
        InputMethodManager imm = (InputMethodManager) mView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes by the view's window token, not by the view itself, so it needs no
            // focus.
            imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
        }
    }
}
