/*
 * Routed to user/childList under host key qs_url_login with BaseParamsBuilder; pid is its only
 * field.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Child accounts of the account pid; answers a list of RespChildAccountBean.
 */
@HttpRequest(host = "qs_url_login", path = "user/childList", builder = BaseParamsBuilder.class)
public class ReqChildList extends RequestParams {
    public String pid;
}
