// Replacement for the host utility logger: lines at or above the set level go to the registered
// writer, or to logcat while none is registered.
package com.bytedance.common.utility;

import android.util.Log;

public class Logger {
    private static volatile ILogWritter writer;
    private static volatile int level = Log.VERBOSE;

    public static void registerLogHandler(ILogWritter logWriter) {
        writer = logWriter;
    }

    public static void setLogLevel(int logLevel) {
        level = logLevel;
    }

    public static void v(String tag, String msg, Throwable tr) {
        if (level > Log.VERBOSE) return;
        ILogWritter w = writer;
        if (w != null) w.logV(tag, msg, tr); else Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (level > Log.DEBUG) return;
        ILogWritter w = writer;
        if (w != null) w.logD(tag, msg, tr); else Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        if (level > Log.INFO) return;
        ILogWritter w = writer;
        if (w != null) w.logI(tag, msg, tr); else Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg) {
        w(tag, msg, null);
    }

    public static void w(String tag, String msg, Throwable tr) {
        if (level > Log.WARN) return;
        ILogWritter w = writer;
        if (w != null) w.logW(tag, msg, tr); else Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level > Log.ERROR) return;
        ILogWritter w = writer;
        if (w != null) w.logE(tag, msg, tr); else Log.e(tag, msg, tr);
    }

    /** Receives the log lines in place of logcat. */
    public abstract static class ILogWritter {
        public abstract void logD(String tag, String msg);

        public abstract void logE(String tag, String msg);

        public abstract void logI(String tag, String msg);

        public abstract void logK(String tag, String msg);

        public abstract void logV(String tag, String msg);

        public abstract void logW(String tag, String msg);

        public abstract void logD(String tag, String msg, Throwable tr);

        public abstract void logE(String tag, String msg, Throwable tr);

        public abstract void logI(String tag, String msg, Throwable tr);

        public abstract void logV(String tag, String msg, Throwable tr);

        public abstract void logW(String tag, String msg, Throwable tr);
    }
}
