/*
 * Closes a resource while ignoring null and swallowing any Throwable that close throws, for
 * cleanup paths.
 */
package com.zalneria.android.framework.common.util;

import java.io.Closeable;

public class IOUtil {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
