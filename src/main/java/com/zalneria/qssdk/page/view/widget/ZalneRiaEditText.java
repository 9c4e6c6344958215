/*
 * EditText that shows a clear icon, read from the delSrc attribute, as its right compound drawable
 * only while it is focused and not empty. A touch released over that icon clears the text. Text
 * changes and focus changes both rerun showDelete, so the icon follows either.
 */
package com.zalneria.qssdk.page.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a delete icon (attribute delSrc) at its right end while it has focus and text;
 * tapping the icon clears the text.
 */
public class ZalneRiaEditText extends EditText {
    private Drawable delete;

    public ZalneRiaEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute id is looked up by name in the app's package at run time rather than
        // through a generated R constant.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{getResources().getIdentifier("delSrc", "attr", context.getPackageName())});
        delete = a.getDrawable(0);
        a.recycle();
    }

    private void showDelete() {
        // Both conditions must hold: a focused empty field, or text without focus, shows no icon.
        setCompoundDrawablesWithIntrinsicBounds(null, null, hasFocus() && length() > 0 ? delete : null, null);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        showDelete();
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        showDelete();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Index 2 is the right drawable. With width 600 and total right padding 80, a release at x
        // 520 or more counts as a tap on the icon.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()) {
            setText("");
            // The event is consumed without calling super, so that release is not also handled as
            // an ordinary touch on the text.
            return true;
        }
        return super.onTouchEvent(event);
    }
}
