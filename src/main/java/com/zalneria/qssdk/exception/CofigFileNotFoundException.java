/*
 * An unchecked exception with only a message, so callers need not declare it.
 */
package com.zalneria.qssdk.exception;

public class CofigFileNotFoundException extends RuntimeException {
    public CofigFileNotFoundException(String message) {
        super(message);
    }
}
