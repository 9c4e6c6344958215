/*
 * Plain holder with a getter and setter for each of its two string fields; it carries no logic or
 * checks.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespCaptcha {

    /**
     * 验证码
     */
    private String captcha;
    /**
     * 用于验证提交的验证码
     */
    private String captcha_key;

    public String getCaptcha() {
        return captcha;
    }

    public String getCaptcha_key() {
        return captcha_key;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public void setCaptcha_key(String captcha_key) {
        this.captcha_key = captcha_key;
    }
}
