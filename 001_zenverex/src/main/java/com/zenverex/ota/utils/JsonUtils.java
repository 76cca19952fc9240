package com.zenverex.ota.utils;

import com.google.gson.Gson;

/**
 * JSON to and from objects; a text that is no JSON of the type is reported as a parse error.
 */
public class JsonUtils {
    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) throws com.fasterxml.jackson.core.JsonParseException {
        try {
            return gson.fromJson(json, type);
        } catch (com.google.gson.JsonParseException e) {
            throw new com.fasterxml.jackson.core.JsonParseException(null, e.getMessage(), e);
        }
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
