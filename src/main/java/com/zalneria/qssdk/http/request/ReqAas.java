/*
 * The annotation routes it to user/aas under host key qs_url_login with BaseParamsBuilder; idcard,
 * real_name and user_id carry the person and the account.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Real-name check of the user.
 */
@HttpRequest(host = "qs_url_login", path = "user/aas", builder = BaseParamsBuilder.class)
public class ReqAas extends RequestParams {
    public String idcard;
    public String real_name;
    public String user_id;
}
