/*
 * An unchecked exception with only a message; nothing else is stored.
 */
package com.zalneria.qssdk.exception;

public class ConfigParamsNullPointException extends RuntimeException {
    public ConfigParamsNullPointException(String message) {
        super(message);
    }
}
