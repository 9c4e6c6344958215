/*
 * Wraps a named private SharedPreferences file: reads return the given default when a key is
 * missing, and each write or removal commits its own editor with apply.
 */
package com.zalneria.android.framework.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalneria.android.framework.QS;

/**
 * One SharedPreferences file of the application, by name.
 */
public class SPUtils {
    private final SharedPreferences sp;

    private SPUtils(String spName) {
        sp = QS.app().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    public static SPUtils getInstance(String spName) {
        // Each call makes a new wrapper, but the platform hands back the same SharedPreferences
        // object for one name, so wrappers over one file see the same data.
        return new SPUtils(spName);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void put(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
