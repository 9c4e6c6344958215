/*
 * Walks a view tree depth-first, adding each view before its children and children in index order.
 * It collects every TextView, including subclasses such as buttons and checkboxes. find returns
 * the first collected view whose text equals the given string exactly, or throws AssertionError.
 * Neither method looks at visibility; callers that care check isShown themselves.
 */
package com.cocos.game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Finds the text views of a screen, as a person reads them. */
public final class ViewTexts {
    private ViewTexts() {
    }

    public static List<TextView> all(View root) {
        List<TextView> found = new ArrayList<>();
        collect(root, found);
        return found;
    }

    public static TextView find(View root, String text) {
        for (TextView view : all(root)) {
            if (view.getText().toString().equals(text)) {
                return view;
            }
        }
        throw new AssertionError("no view shows " + text);
    }

    private static void collect(View view, List<TextView> found) {
        if (view instanceof TextView) {
            found.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), found);
            }
        }
    }
}
