/*
 * Thin encoders over the UTF-8 bytes of a string: Base64 through android.util.Base64 and MD5 hex
 * through the MD5 helper.
 */
package com.zalneria.android.framework.crypt;

import android.util.Base64;

import com.zalneria.android.framework.common.util.MD5;

import java.nio.charset.StandardCharsets;

public class EncryptUtils {
    /** Base64 (no line breaks) of the UTF-8 bytes; null when there is nothing to encode. */
    public static String toBase64fromString(String str) {
        if (str == null) return null;
        return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String MD5(String str) {
        // A null string throws NullPointerException inside MD5.md5, unlike the Base64 method,
        // which returns null.
        return MD5.md5(str);
    }
}
