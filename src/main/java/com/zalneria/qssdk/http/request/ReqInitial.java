/*
 * Routed to config/initial under host key qs_url_api with BaseParamsBuilder; version is the only
 * field and is sent as text.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * SDK config for this package; answers a RespConfigBean.
 */
@HttpRequest(host = "qs_url_api", path = "config/initial", builder = BaseParamsBuilder.class)
public class ReqInitial extends RequestParams {
    public String version;
}
