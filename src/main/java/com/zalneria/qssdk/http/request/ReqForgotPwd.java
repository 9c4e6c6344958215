/*
 * Routed to user/resetPassword under host key qs_url_login with BaseParamsBuilder; password is the
 * new one that replaces the account's current password.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * New password for the account of phone, with its SMS code.
 */
@HttpRequest(host = "qs_url_login", path = "user/resetPassword", builder = BaseParamsBuilder.class)
public class ReqForgotPwd extends RequestParams {
    public String phone;
    public String code;
    public String password;
}
