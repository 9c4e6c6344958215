/*
 * Generic envelope whose public fields and getters expose the same values; the HttpResponse
 * annotation names JsonResponseParser to fill it.
 */
package com.zalneria.qssdk.http.response;

import com.zalneria.android.framework.http.annotation.HttpResponse;

/**
 * The server's reply envelope {code, msg, data}; code 0 is success.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class RespDTO<T> {
    public int code;
    public String msg;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    /** What the request's callback receives: this envelope. */
    public Object parser() {
        return this;
    }

    @Override
    public String toString() {
        // data is printed through its own toString, so a bean without one shows only its class
        // name and hash.
        return "RespDTO{code=" + code + ", msg='" + msg + "', data=" + data + '}';
    }
}
