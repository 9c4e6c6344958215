/*
 * Routed to user/tokenLogin under host key qs_url_login with BaseParamsBuilder;
 * ZalneRiaAutoLoginView fills token from its bundle before sending.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Login with the saved session's token; answers a RespLoginBean.
 */
@HttpRequest(host = "qs_url_login", path = "user/tokenLogin", builder = BaseParamsBuilder.class)
public class ReqTokenLogin extends RequestParams {
    public String token;
}
