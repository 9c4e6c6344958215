// Stand-in for the crash SDK's analytics instance per app id: it answers with the app's analytics device id.
package com.ralnevan.applog;

public class AppLog {
    private static volatile boolean gaIdEnabled = true;
    private final String aid;

    private AppLog(String aid) {
        this.aid = aid;
    }

    public static AppLog getInstance(String aid) {
        return new AppLog(aid);
    }

    public String getDid() {
        return com.bytedance.applog.AppLog.getDid();
    }

    public static void setGAIdEnabled(boolean enabled) {
        gaIdEnabled = enabled;
    }

    public static boolean isGAIdEnabled() {
        return gaIdEnabled;
    }
}
