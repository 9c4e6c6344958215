// Replacement for the TTNet Retrofit client library: a body held in memory.
package com.bytedance.retrofit2.mime;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

public class TypedByteArray implements TypedInput, TypedOutput {
    private final String mimeType;
    private final byte[] bytes;

    public TypedByteArray(String mimeType, byte[] bytes) {
        this.mimeType = mimeType;
        this.bytes = bytes;
    }

    @Override
    public String mimeType() {
        return mimeType;
    }

    @Override
    public byte[] getBytes() {
        return bytes;
    }

    @Override
    public InputStream in() {
        return new ByteArrayInputStream(bytes);
    }
}
