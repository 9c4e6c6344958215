/*
 * Routed to user/phoneLogin under host key qs_url_login with BaseParamsBuilder; code is the SMS
 * code sent to phone.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Phone and SMS code login; answers a RespLoginBean.
 */
@HttpRequest(host = "qs_url_login", path = "user/phoneLogin", builder = BaseParamsBuilder.class)
public class ReqPhoneLogin extends RequestParams {
    public String phone;
    public String code;
}
