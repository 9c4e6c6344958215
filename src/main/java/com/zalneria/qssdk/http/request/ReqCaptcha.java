package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Picture captcha for registering; answers a RespCaptcha (captcha: base64 image).
 */
@HttpRequest(host = "qs_url_login", path = "user/captcha", builder = BaseParamsBuilder.class)
public class ReqCaptcha extends RequestParams {
}
