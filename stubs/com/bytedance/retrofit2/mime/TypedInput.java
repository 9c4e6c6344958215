// Replacement for the TTNet Retrofit client library: a response body.
package com.bytedance.retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    InputStream in() throws IOException;
}
