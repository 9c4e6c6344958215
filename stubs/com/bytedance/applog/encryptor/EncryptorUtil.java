// Stand-in for the analytics SDK's default encryptor: the data is returned unchanged (no key here).
package com.bytedance.applog.encryptor;

import java.util.Arrays;

public class EncryptorUtil {
    public static byte[] encrypt(byte[] data, int size) {
        return data == null ? null : Arrays.copyOf(data, size);
    }
}
