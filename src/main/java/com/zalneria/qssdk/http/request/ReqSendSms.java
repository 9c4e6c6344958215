/*
 * Routed to sms/send under host key qs_url_sms with BaseParamsBuilder; phone is the number that
 * receives the code.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * SMS code to phone; type is "login" or "forget".
 */
@HttpRequest(host = "qs_url_sms", path = "sms/send", builder = BaseParamsBuilder.class)
public class ReqSendSms extends RequestParams {
    public String phone;
    public String type;
}
