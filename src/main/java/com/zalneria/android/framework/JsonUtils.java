/*
 * Converts JSON to and from objects with one shared Gson; both fromJson overloads end in the Type
 * version.
 */
package com.zalneria.android.framework;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * JSON through Gson; field names are the JSON keys. Text that does not parse gives null.
 */
public class JsonUtils {
    private static final Gson GSON = new Gson();

    public static <T> T fromJson(String json, Class<T> classOfT) {
        // The cast picks the Type overload; without it the call would resolve to this method again
        // and recurse forever.
        return fromJson(json, (Type) classOfT);
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        try {
            return GSON.fromJson(json, typeOfT);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object src) {
        return GSON.toJson(src);
    }
}
