/*
 * Extends IllegalArgumentException, so existing catches of that type also catch this.
 */
package com.zalneria.qssdk.exception;

public class CofigIllegalArgumentException extends IllegalArgumentException {
    public CofigIllegalArgumentException(String message) {
        super(message);
    }
}
