/*
 * Holds the general configuration section: an app id, explanatory texts, a password-reset url, a
 * universal link, and int values for activity, login, register, register captcha and verification.
 * Each is read and written through a plain getter and setter with no checks.
 */
package com.zalneria.qssdk.http.response.bean;

public class RespConfigResourceBean {
    /**
     * The five int fields read 0 when unset, so an absent value and an explicit 0 look the same to
     * callers.
     */
    private int activity_swith;
    /**
     * appid is held as a string, so leading zeros or non-digit characters are kept as given.
     */
    private String appid;
    private String child_explain;
    /**
     * The url and link fields are plain strings; nothing here checks that they are well formed.
     */
    private String forget_password_url;
    private int login_status;
    private String realname_auth_explain;
    private int register_captcha_status;
    private int register_status;
    private String universal_link;
    private int verification_status;

    public int getActivity_swith() {
        return activity_swith;
    }

    public String getAppid() {
        return appid;
    }

    public String getChild_explain() {
        return child_explain;
    }

    public String getForget_password_url() {
        return forget_password_url;
    }

    public int getLogin_status() {
        return login_status;
    }

    public String getRealname_auth_explain() {
        return realname_auth_explain;
    }

    public int getRegister_captcha_status() {
        return register_captcha_status;
    }

    public int getRegister_status() {
        return register_status;
    }

    public String getUniversal_link() {
        return universal_link;
    }

    public int getVerification_status() {
        return verification_status;
    }

    public void setActivity_swith(int activity_swith) {
        this.activity_swith = activity_swith;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChild_explain(String child_explain) {
        this.child_explain = child_explain;
    }

    public void setForget_password_url(String forget_password_url) {
        this.forget_password_url = forget_password_url;
    }

    public void setLogin_status(int login_status) {
        this.login_status = login_status;
    }

    public void setRealname_auth_explain(String realname_auth_explain) {
        this.realname_auth_explain = realname_auth_explain;
    }

    public void setRegister_captcha_status(int register_captcha_status) {
        this.register_captcha_status = register_captcha_status;
    }

    public void setRegister_status(int register_status) {
        this.register_status = register_status;
    }

    public void setUniversal_link(String universal_link) {
        this.universal_link = universal_link;
    }

    public void setVerification_status(int verification_status) {
        this.verification_status = verification_status;
    }
}
