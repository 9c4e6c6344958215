/*
 * Two reporting hooks: monitorEvent with a service name and three JSON groups, and
 * ensureNotReachHere with a tag, a message and a Throwable.
 */
package com.bytedance.ttgame.tob.common.host.base.api.monitor;

import com.bytedance.ttgame.tob.framework.service.annotation.IService;

import org.json.JSONObject;

/** Monitor events and reports of code that should never run. */
public interface IMonitorService extends IService {
    void monitorEvent(String serviceName, JSONObject category, JSONObject metric, JSONObject logExtra);

    void ensureNotReachHere(String tag, String msg, Throwable throwable);
}
