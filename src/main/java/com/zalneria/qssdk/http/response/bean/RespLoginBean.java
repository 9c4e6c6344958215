/*
 * Private fields take the reply's keys; is_phone and is_real have getters only, so code outside
 * can read but not change them.
 */
package com.zalneria.qssdk.http.response.bean;

import java.io.Serializable;

/**
 * A login reply and the saved session.
 */
public class RespLoginBean implements Serializable {
    private String token;
    private String user_id;
    private String username;
    private String password;
    private int is_phone;
    private int is_real;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    /**
     * ZalneRiaAutoLoginView sets this from the saved session when a token-login reply carries no
     * password.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public int getIs_phone() {
        return is_phone;
    }

    public int getIs_real() {
        return is_real;
    }
}
