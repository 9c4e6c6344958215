/*
 * Five level methods share one tag and one debug check, so nothing reaches Logcat unless
 * QS.isDebug() is true.
 */
package com.zalneria.android.framework.common.util;

import android.util.Log;

import com.zalneria.android.framework.QS;

/**
 * SDK log lines under one tag; only written while QS.Ext.setDebug(true) is on.
 */
public class LogUtils {
    private static final String TAG = "QsSdk";

    public static void v(String msg) {
        // String.valueOf turns a null message into the text null, so each level still logs
        // something for it.
        if (QS.isDebug()) Log.v(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        if (QS.isDebug()) Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        if (QS.isDebug()) Log.i(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        if (QS.isDebug()) Log.w(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        if (QS.isDebug()) Log.e(TAG, String.valueOf(msg));
    }
}
