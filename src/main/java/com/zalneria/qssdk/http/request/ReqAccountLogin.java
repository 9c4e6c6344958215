/*
 * Routed to user/login under host key qs_url_login with BaseParamsBuilder; username and password
 * are the credentials for the login.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Account and password login; answers a RespLoginBean.
 */
@HttpRequest(host = "qs_url_login", path = "user/login", builder = BaseParamsBuilder.class)
public class ReqAccountLogin extends RequestParams {
    public String username;
    public String password;
}
