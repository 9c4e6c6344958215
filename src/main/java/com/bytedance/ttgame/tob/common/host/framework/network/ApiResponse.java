/*
 * Immutable, built from either a finished response or a thrown failure, never both.
 */
package com.bytedance.ttgame.tob.common.host.framework.network;

import com.bytedance.frameworks.baselib.network.http.cronet.impl.CronetIOException;
import com.bytedance.retrofit2.SsResponse;

/**
 * Result of an API call as LiveData observers get it: the HTTP status and body, or the failure
 * (status from the failure when it has one, else -1).
 */
public class ApiResponse<T> {
    public final int code;
    public final T body;
    public final Throwable error;

    public ApiResponse(SsResponse<T> response) {
        code = response.code();
        body = response.body();
        error = null;
    }

    public ApiResponse(Throwable throwable) {
        // Only a CronetIOException carries an HTTP status; any other throwable gets -1.
        code = throwable instanceof CronetIOException ? ((CronetIOException) throwable).getStatusCode() : -1;
        body = null;
        error = throwable;
    }

    public boolean isSuccessful() {
        // A 204 passes and a 304 does not. A failure reporting status 200 still fails, because
        // error is set.
        return error == null && code >= 200 && code < 300;
    }
}
