// Replacement for the TTNet Retrofit client library: a request body.
package com.bytedance.retrofit2.mime;

public interface TypedOutput {
    String mimeType();

    byte[] getBytes();
}
