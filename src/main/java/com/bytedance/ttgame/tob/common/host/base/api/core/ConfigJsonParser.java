/*
 * Loads a JSON configuration once per process into a static JsonObject and maps it onto
 * caller-supplied classes with Gson, either whole or by a top-level key. The file name comes from
 * the host constant map under CONFIG_JSON_PATH_KEY and is opened from the app assets. In local
 * test builds, a file path saved to the cache through setDebugConfigJson is tried first. Each
 * public accessor triggers the read on first use. A missing or unparsable file throws
 * IllegalArgumentException, while a Gson mapping failure is only logged and returns null.
 */
package com.bytedance.ttgame.tob.common.host.base.api.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.bytedance.ttgame.tob.common.host.delegate.api.HostService;
import com.bytedance.ttgame.tob.common.host.framework.alog.ALogger;
import com.bytedance.ttgame.tob.common.host.framework.cache.CachedDataUtils;
import com.bytedance.ttgame.tob.common.host.framework.util.AppInfoUtil;
import com.bytedance.ttgame.tob.framework.service.common.ServiceManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;
import com.meituan.robust.PatchProxyResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class ConfigJsonParser {

    private static final String TAG = "ConfigJsonParser";

    public static ChangeQuickRedirect changeQuickRedirect;

    private static final Gson sGson = new Gson();

    /**
     * Null until the first successful read and never cleared afterwards, so a debug path stored
     * after loading has no effect on it.
     */
    private static JsonObject sConfigData;

    private static void readFromAssets(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "f648f83e543b5bc26946d2da64880024") != null) {
            return;
        }
        // Stays empty when no HostService is registered or its constant map lacks the key.
        String fileName = "";
        if (ServiceManager.getService(HostService.class) != null && ServiceManager.getService(HostService.class).getHostConstantMap().containsKey("CONFIG_JSON_PATH_KEY")) {
            fileName = (String) ServiceManager.getService(HostService.class).getHostConstantMap().get("CONFIG_JSON_PATH_KEY");
        }
        AssetManager manager = context.getAssets();
        InputStream is = null;
        // In local test builds a previously stored debug config file takes precedence over the asset
        if (AppInfoUtil.isLocalTest(context)) {
            String localPath = CachedDataUtils.getString(KEY_DEBUG_CONFIG_FILE_PATH, "");
            if (!TextUtils.isEmpty(localPath)) {
                // If the debug file is missing or cannot be opened, the failure is swallowed and
                // is stays null, so the asset is opened instead.
                try {
                    is = new FileInputStream(new File(localPath));
                } catch (Exception e) {
                }

            }
        }
        if (is == null) {
            // Any open failure is logged and rethrown as IllegalArgumentException, so callers of
            // the public methods see an exception rather than a null result.
            try {
                is = manager.open(fileName);
            } catch (Exception e) {
                ALogger.e(TAG, "init read config.json error, path: " + fileName, e);
                throw new IllegalArgumentException("config.json parse error, please check config.json", e);
            }
        }
        try {
            int length = is.available();
            byte[] buffer = new byte[length];
            is.read(buffer);
            String configDataStr = new String(buffer, StandardCharsets.UTF_8);
            // getAsJsonObject throws when the top level is not an object, for example a JSON
            // array; the catch below turns that into IllegalArgumentException.
            sConfigData = new JsonParser().parse(configDataStr).getAsJsonObject();
            ALogger.i(TAG, "init read config.json path: " + fileName + ", success: " + sConfigData);
        } catch (Exception e) {
            ALogger.e(TAG, "init read config.json error, path: " + fileName, e);
            throw new IllegalArgumentException("config.json parse error, please check config.json", e);
        } finally {
            try {
                // is cannot be null here, because a failed asset open throws before this try is
                // reached; errors from close are ignored.
                is.close();
            } catch (IOException e) {
            }
        }
    }


    private static final String KEY_DEBUG_CONFIG_FILE_PATH = "debug_config_json_file_path";

    private static void setDebugConfigJson(File jsonFile) {
        if (PatchProxy.proxy(new Object[]{jsonFile}, null, changeQuickRedirect, true, "535ac9b40c4d3c75b72cf005bc0c3f6d") != null) {
            return;
        }
        // Passing null stores an empty path, which the TextUtils.isEmpty check in readFromAssets
        // treats as having no debug file.
        CachedDataUtils.putString(KEY_DEBUG_CONFIG_FILE_PATH, jsonFile != null ? jsonFile.getPath() : "");
    }

    /**
     * Returns the shared cached object itself, so changes made by the caller also affect later
     * parse calls.
     */
    public static JsonObject getOriginalConfigData(Context context) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, "0c691d3be1b24e68ee3e1870c2930270");
        if (proxy != null) {
            return (JsonObject) proxy.result;
        }
        if (sConfigData == null) {
            readFromAssets(context);
        }
        return sConfigData;
    }

    public static <T> T parse(Context context, Class<T> tClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, tClass}, null, changeQuickRedirect, true, "22dbe065fe98bc8351cabe58649fb259");
        if (proxy != null) {
            return (T) proxy.result;
        }
        if (sConfigData == null) {
            readFromAssets(context);
        }
        // This check is still needed because readFromAssets returns early without setting
        // sConfigData when the patch proxy handles the call.
        if (sConfigData != null) {
            try {
                return sGson.fromJson(sConfigData, tClass);
            } catch (Exception e) {
                ALogger.w(TAG, "read from config data error! class is " + tClass.getCanonicalName(), e);
            }
        }
        return null;
    }

    /**
     * Maps only the value under a top-level key and returns null if the key is absent. A value
     * that is not a JSON object makes getAsJsonObject throw inside the try, so the error is logged
     * and null is returned.
     */
    public static <T> T parse(Context context, String tag, Class<T> tClass) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{context, tag, tClass}, null, changeQuickRedirect, true, "5f66eae606c2e7b9325d766b4197b105");
        if (proxy != null) {
            return (T) proxy.result;
        }
        if (sConfigData == null) {
            readFromAssets(context);
        }
        if (sConfigData != null && sConfigData.has(tag)) {
            try {
                return sGson.fromJson(sConfigData.getAsJsonObject(tag), tClass);
            } catch (Exception e) {
                ALogger.w(TAG, "read from config data error! class is " + tClass.getCanonicalName(), e);
            }
        }
        return null;
    }
}
