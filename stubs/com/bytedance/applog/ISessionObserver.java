// Stand-in for the analytics SDK's session hook.
package com.bytedance.applog;

import org.json.JSONObject;

public interface ISessionObserver {
    void onSessionStart(long timestamp, String sessionId);

    void onSessionBatchEvent(long timestamp, String sessionId, JSONObject params);

    void onSessionTerminate(long timestamp, String sessionId, JSONObject params);
}
