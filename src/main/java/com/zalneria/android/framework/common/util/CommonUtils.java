/*
 * Small helpers for checking network connectivity and whether a map holds a non-null value for a
 * key.
 */
package com.zalneria.android.framework.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.Map;

public class CommonUtils {

    /**
     * Returns false only when there is no active network or it is not connected; a missing
     * ConnectivityManager or any exception counts as connected.
     */
    public static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager conManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (conManager == null) return true;
            NetworkInfo info = conManager.getActiveNetworkInfo();
            return info != null && info.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    public static boolean isContains(Map<String, Object> params, String key) {
        // A key mapped to null counts as absent; a null map throws.
        return params.containsKey(key) && params.get(key) != null;
    }

}
