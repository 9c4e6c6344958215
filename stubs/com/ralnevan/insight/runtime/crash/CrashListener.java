// Stand-in for the crash SDK's header listener.
package com.ralnevan.insight.runtime.crash;

import org.json.JSONObject;

public interface CrashListener {
    void onHeader(JSONObject header);
}
