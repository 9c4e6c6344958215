// Stand-in for the analytics SDK's event handler hook.
package com.bytedance.applog.event;

import org.json.JSONObject;

public interface IEventHandler {
    int acceptType();

    EventPolicy onReceive(int eventType, String eventName, JSONObject params, EventBasicData data);
}
