package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * First launch of the app on this device; the headers say which.
 */
@HttpRequest(host = "qs_url_log", path = "log/activation", builder = BaseParamsBuilder.class)
public class ReqActivation extends RequestParams {
}
