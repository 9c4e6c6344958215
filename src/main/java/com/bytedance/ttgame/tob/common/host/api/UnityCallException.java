/*
 * Unchecked exception that carries an int error code next to its message, so a caller can branch
 * on getCode() instead of parsing text.
 */
package com.bytedance.ttgame.tob.common.host.api;

/**
 * A failed GBUnityBridge call, with its code (990-996).
 */
public class UnityCallException extends RuntimeException {
    private final int code;

    public UnityCallException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public UnityCallException(int code, String msg, Throwable cause) {
        super(msg, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
