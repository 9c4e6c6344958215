/*
 * Sends the SDK's log lines at five levels to the host's logger writer, or to Android's logcat
 * when none is available. Each two-argument form passes a null throwable to its three-argument
 * form. The three-argument form looks up the writer again on every call and routes the line.
 * Logcat is used when no host service is registered, when the service has no writer, or when the
 * lookup throws.
 */
package com.bytedance.ttgame.tob.common.host.framework.alog;

import android.util.Log;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.delegate.api.delegate.LoggerWriter;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;

/**
 * The SDK's log: each line goes to the host's logger writer, or to logcat while the host offers
 * none.
 */
public class ALogger {
    /**
     * Not cached, so a writer the host registers later is picked up by the next line. Any
     * Throwable from the lookup, including a null delegate along the chain, yields null and so
     * logcat.
     */
    private static LoggerWriter writer() {
        try {
            HostService host = ServiceManager.getService(HostService.class);
            return host == null ? null : host.getALoggerDelegate().getLoggerWriter();
        } catch (Throwable t) {
            return null;
        }
    }

    public static void v(String tag, String msg) {
        v(tag, msg, null);
    }

    public static void v(String tag, String msg, Throwable tr) {
        LoggerWriter w = writer();
        // The writer gets String.valueOf(msg), so a null message reaches it as the text "null".
        // Logcat is given msg unchanged.
        if (w != null) w.v(tag, String.valueOf(msg), tr); else Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg) {
        d(tag, msg, null);
    }

    public static void d(String tag, String msg, Throwable tr) {
        LoggerWriter w = writer();
        if (w != null) w.d(tag, String.valueOf(msg), tr); else Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        i(tag, msg, null);
    }

    public static void i(String tag, String msg, Throwable tr) {
        LoggerWriter w = writer();
        if (w != null) w.i(tag, String.valueOf(msg), tr); else Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        LoggerWriter w = writer();
        if (w != null) w.w(tag, String.valueOf(msg), tr); else Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null);
    }

    public static void e(String tag, String msg, Throwable tr) {
        LoggerWriter w = writer();
        if (w != null) w.e(tag, String.valueOf(msg), tr); else Log.e(tag, msg, tr);
    }
}
