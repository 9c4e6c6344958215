// Replacement for the common utility library: puts plain text on the system clipboard.
package com.bytedance.common.utility.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardCompat {
    public static void setText(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        }
    }
}
