/*
 * A 64-bit polynomial hash with multiplier 31 over a fixed seed.
 */
package com.bytedance.ttgame.tob.common.host.framework.util;

public class HashUtil {
    /**
     * A 64-bit hash of the text that is the same on every run (0 for null).
     */
    public static long longHashCode(String s) {
        if (s == null) {
            return 0;
        }
        // An empty string returns this seed unchanged, unlike null's 0. Long overflow wraps
        // silently.
        long h = 1125899906842597L;
        for (int i = 0; i < s.length(); i++) {
            h = 31 * h + s.charAt(i);
        }
        return h;
    }
}
