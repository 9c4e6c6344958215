// Stand-in for the crash SDK's report header: a JSON object filled in stages.
package com.ralnevan.insight.entity;

import com.ralnevan.insight.runtime.crash.CrashOptions;

import org.json.JSONObject;

public class Header {
    private final JSONObject json = new JSONObject();
    private final CrashOptions options;

    private Header(CrashOptions options) {
        this.options = options;
    }

    public static Header create(CrashOptions options) {
        return new Header(options);
    }

    public void fillCommon() {
        put("aid", options == null ? null : options.aid);
    }

    public void fillRuntime() {
        put("timestamp", System.currentTimeMillis());
    }

    public void fillExtra() {
        put("os", "Android");
    }

    public JSONObject getJson() {
        return json;
    }

    public static void complete(Header header) {
        header.put("complete", true);
    }

    public static void finish(Header header) {
        header.put("finish", true);
    }

    private void put(String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception ignored) {
        }
    }
}
