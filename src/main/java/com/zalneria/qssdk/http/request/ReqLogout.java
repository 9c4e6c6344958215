/*
 * Routed to user/logout under host key qs_url_login with BaseParamsBuilder; user_id goes along
 * with the token being ended.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Ends the session of token.
 */
@HttpRequest(host = "qs_url_login", path = "user/logout", builder = BaseParamsBuilder.class)
public class ReqLogout extends RequestParams {
    public String token;
    public String user_id;
}
