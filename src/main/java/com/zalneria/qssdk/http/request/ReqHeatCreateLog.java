/*
 * Routed to log/heatCreateLog under host key qs_url_log with BaseParamsBuilder; role_id and
 * server_id add the current game role to the user's heartbeat.
 */
package com.zalneria.qssdk.http.request;

import com.zalneria.android.framework.http.RequestParams;
import com.zalneria.android.framework.http.annotation.HttpRequest;
import com.zalneria.qssdk.http.BaseParamsBuilder;

/**
 * Anti-addiction heartbeat of a logged-in user; code 101 carries the notice text in msg.
 */
@HttpRequest(host = "qs_url_log", path = "log/heatCreateLog", builder = BaseParamsBuilder.class)
public class ReqHeatCreateLog extends RequestParams {
    public String user_id;
    public String role_id;
    public String server_id;
}
