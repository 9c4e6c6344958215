// Stand-in for the analytics SDK's per-event basic data.
package com.bytedance.applog.event;

public class EventBasicData {
    public final long timestamp;
    public final String sessionId;

    public EventBasicData(long timestamp, String sessionId) {
        this.timestamp = timestamp;
        this.sessionId = sessionId;
    }
}
