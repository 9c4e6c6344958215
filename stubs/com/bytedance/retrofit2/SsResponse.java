// Replacement for the TTNet Retrofit client library: a converted body with its raw response.
package com.bytedance.retrofit2;

import com.bytedance.retrofit2.client.Header;
import com.bytedance.retrofit2.client.Response;

import java.util.List;

public final class SsResponse<T> {
    private final Response raw;
    private final T body;

    public SsResponse(Response raw, T body) {
        this.raw = raw;
        this.body = body;
    }

    public Response raw() {
        return raw;
    }

    public int code() {
        return raw.getStatus();
    }

    public List<Header> headers() {
        return raw.getHeaders();
    }

    public boolean isSuccessful() {
        return raw.getStatus() >= 200 && raw.getStatus() < 300;
    }

    public T body() {
        return body;
    }
}
