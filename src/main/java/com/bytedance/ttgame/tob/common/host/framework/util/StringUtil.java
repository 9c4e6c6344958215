/*
 * Null-or-empty checks; whitespace-only text counts as non-empty.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

public class StringUtil {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
