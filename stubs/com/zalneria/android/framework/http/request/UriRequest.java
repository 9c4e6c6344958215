// Stand-in for the framework's running request: its params and its HTTP response code.
package com.zalneria.android.framework.http.request;

import com.zalneria.android.framework.http.RequestParams;

import java.io.IOException;
import java.net.HttpURLConnection;

public class UriRequest {
    private final RequestParams params;
    private final HttpURLConnection connection;

    public UriRequest(RequestParams params, HttpURLConnection connection) {
        this.params = params;
        this.connection = connection;
    }

    public RequestParams getParams() {
        return params;
    }

    /** -1 when no response could be read. */
    public int getResponseCode() {
        try {
            return connection.getResponseCode();
        } catch (IOException e) {
            return -1;
        }
    }
}
