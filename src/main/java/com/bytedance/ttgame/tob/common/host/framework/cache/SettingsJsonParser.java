/*
 * Looks up a settings object by name and binds it to a class with Gson. The cached store is read
 * first. When it has nothing or only an empty object, the early settings string is parsed and
 * walked down data, then settings, then the name. Every failure along the way, a parse error
 * included, ends in null.
 */
package com.bytedance.ttgame.tob.common.host.framework.cache;

import com.google.gson.Gson;

import org.json.JSONObject;

import jaldalix.common.host.EarlySettingsFetcher;

/**
 * Reads one named settings object: from the remote config store first, else from the early
 * settings reply (data.settings.&lt;name&gt;). Null when neither has it or it does not parse.
 */
public class SettingsJsonParser {
    private static final Gson GSON = new Gson();

    public static <T> T parse(Class<T> clazz, String settingsName) {
        try {
            JSONObject json = CachedDataUtils.optJsonObject(settingsName);
            // An empty object {} counts as missing, so the early reply is consulted instead.
            if (json == null || json.length() == 0) {
                String early = EarlySettingsFetcher.settingsJson;
                if (early == null || early.isEmpty()) {
                    return null;
                }
                JSONObject settings = new JSONObject(early).optJSONObject("data");
                // A missing data or settings level gives null rather than throwing.
                json = settings == null || settings.optJSONObject("settings") == null ? null
                        : settings.optJSONObject("settings").optJSONObject(settingsName);
            }
            // Gson builds clazz from the JSON text; a type mismatch throws and is caught below as
            // null.
            return json == null ? null : GSON.fromJson(json.toString(), clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
