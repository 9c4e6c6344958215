/*
 * Carries a signed-in account's user id and token as plain mutable fields with no checks; toString
 * hands the whole object to JsonUtils.toJson instead of using the default identity string.
 */
package com.zalneria.qssdk.platform.bean;

import com.zalneria.android.framework.JsonUtils;

/**
 * The logged-in account handed to the game.
 */
public class QsAccountInfo {
    private String user_id;
    private String token;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
