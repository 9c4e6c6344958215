/*
 * Routed to user/childRegister under host key qs_url_login with BaseParamsBuilder; nickname is the
 * name given to the new child account.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * New child account of the account pid; answers a RespChildAccountBean.
 */
@HttpRequest(host = "qs_url_login", path = "user/childRegister", builder = BaseParamsBuilder.class)
public class ReqChildRegister extends RequestParams {
    public String pid;
    public String nickname;
}
