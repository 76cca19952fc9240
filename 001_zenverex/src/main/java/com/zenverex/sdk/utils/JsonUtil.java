package com.zenverex.sdk.utils;

import com.google.gson.Gson;

/**
 * JSON to objects and back, with Gson.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /** The object of the given class that the JSON text describes; null for null or empty text. */
    public static <T> T fromJson(String json, Class<T> clazz) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }
}
