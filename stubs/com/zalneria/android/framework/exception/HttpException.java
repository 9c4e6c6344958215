// Stand-in for the framework's HTTP status exception: a response code of 300 or more.
package com.zalneria.android.framework.exception;

public class HttpException extends Exception {
    private final int code;
    private final String result;

    public HttpException(int code, String detailMessage, String result) {
        super(detailMessage);
        this.code = code;
        this.result = result;
    }

    @Override
    public String toString() {
        return "errorCode: " + code + ", msg: " + getMessage() + ", result: " + result;
    }
}
