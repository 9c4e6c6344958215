/*
 * Immutable holder of one remote-config reply, set once in the constructor and read through
 * getters. The configs map is stored as passed, not copied, so it may be null and later changes to
 * it show through.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

import java.util.Map;

/**
 * The answer of a remote-config request: whether it succeeded, its message and the configs it
 * brought.
 */
public class SettingResponse {
    private final boolean success;
    private final String message;
    private final Map<String, Object> configs;

    public SettingResponse(boolean success, String message, Map<String, Object> configs) {
        this.success = success;
        this.message = message;
        this.configs = configs;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Map<String, Object> getConfigs() {
        return configs;
    }
}
