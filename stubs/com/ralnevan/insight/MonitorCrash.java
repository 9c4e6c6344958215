// Stand-in for the crash SDK: it records the config it is started with, the tags added and the
// custom errors reported; nothing is uploaded.
package com.ralnevan.insight;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonitorCrash {
    private static volatile MonitorCrash last;
    public final Context context;
    public final Config config;
    public final Map<String, String> tags = Collections.synchronizedMap(new HashMap<>());
    public final List<Object[]> customErrors = Collections.synchronizedList(new ArrayList<>());

    private MonitorCrash(Context context, Config config) {
        this.context = context;
        this.config = config;
        if (config.pageViewTags != null) tags.putAll(config.pageViewTags);
    }

    public static MonitorCrash initSDK(Context context, Config config) {
        last = new MonitorCrash(context, config);
        return last;
    }

    /** The instance the last initSDK made, or null. */
    public static MonitorCrash getInstance() {
        return last;
    }

    public void addTags(String key, String value) {
        tags.put(key, value);
    }

    public void reportCustomErr(String message, String type, Throwable throwable) {
        customErrors.add(new Object[]{message, type, throwable});
    }

    public static class Config {
        public final String aid;
        public String token, versionName, channel;
        public int versionCode;
        public String[] keyWords, soList;
        public boolean traceDump, debugMode;
        public IDynamicParams dynamicParams;
        public AttachUserData customData;
        public Map<String, String> pageViewTags;

        private Config(String aid) { this.aid = aid; }

        public static Config sdk(String aid) { return new Config(aid); }

        public Config token(String token) { this.token = token; return this; }

        public Config versionCode(int versionCode) { this.versionCode = versionCode; return this; }

        public Config versionName(String versionName) { this.versionName = versionName; return this; }

        public Config keyWords(String... keyWords) { this.keyWords = keyWords; return this; }

        public Config soList(String... soList) { this.soList = soList; return this; }

        public Config traceDump(boolean traceDump) { this.traceDump = traceDump; return this; }

        public Config channel(String channel) { this.channel = channel; return this; }

        public Config debugMode(boolean debugMode) { this.debugMode = debugMode; return this; }

        public Config dynamicParams(IDynamicParams params) { this.dynamicParams = params; return this; }

        public Config customData(AttachUserData data) { this.customData = data; return this; }

        public Config pageViewTags(Map<String, String> tags) { this.pageViewTags = tags; return this; }

        public Config build() { return this; }

        public interface IDynamicParams {
            String getDid();

            String getUserId();
        }
    }
}
