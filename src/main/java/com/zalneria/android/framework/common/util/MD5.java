/*
 * Digests the UTF-8 bytes of a string and formats the 16 result bytes as hex.
 */
package com.zalneria.android.framework.common.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
    /** Lower-case 32-digit hex MD5 of the UTF-8 bytes. */
    public static String md5(String string) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8))) {
                // The mask widens the signed byte to 0..255, so byte -1 prints ff and byte 5
                // prints 05.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
