// Replacement for the TTNet Retrofit client library: sends one request and returns its response.
package com.bytedance.retrofit2.client;

import java.io.IOException;

public interface Client {
    Response execute(Request request) throws IOException;

    interface Provider {
        Client get();
    }
}
