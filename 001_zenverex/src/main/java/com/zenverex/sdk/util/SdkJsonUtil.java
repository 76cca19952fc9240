package com.zenverex.sdk.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Stores an object as JSON together with its class name, so it can be read back without the
 * caller naming the type.
 */
public class SdkJsonUtil {

    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("type", object.getClass().getName());
        wrapper.add("data", gson.toJsonTree(object));
        return wrapper.toString();
    }

    /** The object stored by toJson, or null for empty or unreadable text. */
    public static Object fromJson(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            JsonObject wrapper = JsonParser.parseString(json).getAsJsonObject();
            Class<?> type = Class.forName(wrapper.get("type").getAsString());
            return gson.fromJson(wrapper.get("data"), type);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object deserialize(String json) {
        return fromJson(json);
    }
}
