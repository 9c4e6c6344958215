/*
 * Unchecked exception for parameter errors that can carry an optional JSON object of extra details
 * alongside the message and cause; only the three-argument constructor sets that object, so
 * getExtraInfo returns null for exceptions made with the other constructors.
 */
package com.bytedance.ttgame.tob.common.host.api.exception;

import com.meituan.robust.ChangeQuickRedirect;

import jaldalix.android.support.annotation.Nullable;

import org.json.JSONObject;

public class ParameterErrorException extends RuntimeException {
    public static ChangeQuickRedirect changeQuickRedirect;

    private JSONObject extraInfo = null;

    public ParameterErrorException() {
    }

    public ParameterErrorException(String message) {
        super(message);
    }

    public ParameterErrorException(String message, Throwable cause) {
        super(message, cause);
    }

    public ParameterErrorException(String message, Throwable cause, JSONObject extraInfo) {
        super(message, cause);
        this.extraInfo = extraInfo;
    }

    @Nullable
    public JSONObject getExtraInfo() {
        return extraInfo;
    }
}
