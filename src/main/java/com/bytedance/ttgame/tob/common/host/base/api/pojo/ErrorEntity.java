/*
 * Holds an integer error code, a message and an optional cause; the three-argument constructor
 * sets the first two through the two-argument one, and toString prints all three fields.
 */
package com.bytedance.ttgame.tob.common.host.base.api.pojo;

public class ErrorEntity {
    private int code;
    private String message;
    private Throwable cause;

    /**
     * Leaves code at 0 and message and cause null, since no setters exist to fill them later.
     */
    public ErrorEntity() {
    }

    public ErrorEntity(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public ErrorEntity(int code, String message, Throwable cause) {
        this(code, message);
        this.cause = cause;
    }

    public Throwable getCause() {
        return cause;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "ErrorEntity{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", cause=" + cause +
                '}';
    }
}
