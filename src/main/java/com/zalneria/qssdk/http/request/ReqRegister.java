/*
 * Routed to user/register under host key qs_url_login with BaseParamsBuilder; captcha and
 * captcha_key are left null unless the caller sets them.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * New account, with the picture captcha when the config asks for one; answers a RespLoginBean.
 */
@HttpRequest(host = "qs_url_login", path = "user/register", builder = BaseParamsBuilder.class)
public class ReqRegister extends RequestParams {
    public String username;
    public String password;
    public String captcha;
    public String captcha_key;
}
