// Replacement for the TTNet Retrofit client library: the request a client sends.
package com.bytedance.retrofit2.client;

import com.bytedance.retrofit2.mime.TypedOutput;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;

    public Request(String method, String url, List<Header> headers, TypedOutput body) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? new ArrayList<Header>() : new ArrayList<>(headers);
        this.body = body;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return URI.create(url).getPath();
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public Header getFirstHeader(String name) {
        for (Header header : headers) {
            if (name.equalsIgnoreCase(header.getName())) {
                return header;
            }
        }
        return null;
    }

    public TypedOutput getBody() {
        return body;
    }
}
