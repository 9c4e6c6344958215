// Replacement for the host utility IO helper.
package com.bytedance.common.utility.io;

import java.io.Closeable;

public class IOUtils {
    /** Closes quietly; null is allowed. */
    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}
