// Replacement for the common utility library: string checks.
package com.bytedance.common.utility;

public class StringUtils {
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
