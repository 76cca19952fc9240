/*
 * Stores settings for each user and console in a private SharedPreferences file and reads them
 * back with a default. The public getter and setter build a key from a fixed prefix, the user UUID
 * and the console code, then hand off to putData and getData. Those two pick the typed
 * SharedPreferences call from the runtime class of the value or default, and fall back to a Gson
 * JSON string for other types. The list and map helpers also store JSON strings under a key. Every
 * instance method reads the static preferences handle set by the constructor, so getInstance must
 * run first.
 */
package com.zenverex.ota.configManager.vxSetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VX设置相关数据的本地存储封装
 */
public class VXSettingSharedPreferences {
    //此文件名
    private static final String NAME = "VX_SETTING";

    //选择连接模式Key
    private static final String KEY_VX_XBOXONE_CONFIG_CONTENT = "KEY_VX_XBOXONE_CONFIG_CONTENT";

    /**
     * Static and shared by all callers; only the constructor assigns it, when getInstance first
     * builds the instance.
     */
    private static SharedPreferences sp;
    private static VXSettingSharedPreferences instance;

    private VXSettingSharedPreferences(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * The first call builds the single instance with that call's context; later calls return it
     * and ignore their context argument.
     */
    public static VXSettingSharedPreferences getInstance(Context context) {
        if (instance == null)
            instance = new VXSettingSharedPreferences(context);
        return instance;
    }

    /**
     * Key layout is prefix + "_" + userUuid + "_" + mainframeNum, e.g. user "u1" and console 2
     * give KEY_VX_XBOXONE_CONFIG_CONTENT_u1_2. The Integer default 1 routes getData to getInt, so
     * an unset key yields 1, and a caught exception yields null.
     */
    public  Integer getVXXboxOneConfig(int mainframeNum, String userUuid) {
        return   (Integer) getData(KEY_VX_XBOXONE_CONFIG_CONTENT + "_"+userUuid + "_" + mainframeNum, 1);
    }


    /**
     * The int is boxed to Integer, so putData takes its putInt branch and returns true.
     */
    public  boolean setVXXboxOneConfig(int config, int mainframeNum, String userUuid) {
        return  putData(KEY_VX_XBOXONE_CONFIG_CONTENT + "_"+userUuid + "_" + mainframeNum, config);
    }

    /*
    以下是 存取基础方法
     */
    private boolean putData(String key, Object value) {
        // The simple class name of value picks the typed editor call. value must not be null,
        // since getClass runs before the try block.
        SharedPreferences.Editor editor = sp.edit();
        String simpleName = value.getClass().getSimpleName();
        boolean result = false;
        try {
            switch (simpleName) {
                case "Long":
                    editor.putLong(key, (Long) value);
                    result = true;
                    break;
                case "Float":
                    editor.putFloat(key, (Float) value);
                    result = true;
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) value);
                    result = true;
                    break;
                case "String":
                    editor.putString(key, (String) value);
                    result = true;
                    break;
                case "Boolean":
                    editor.putBoolean(key, (boolean) value);
                    result = true;
                    break;
                default:
                    Gson gson = new Gson();
                    editor.putString(key, gson.toJson(value));
                    result = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes in the background and returns nothing, so true only means a branch ran, not
        // that the data reached disk.
        editor.apply();
        return result;
    }

    private Object getData(String key, Object defaultValue) {
        // The default's class decides both the typed read and the return type, so it must match
        // the type stored; an absent key returns the default itself.
        String simpleName = defaultValue.getClass().getSimpleName();
        Object result = defaultValue;
        try {
            switch (simpleName) {
                case "Long":
                    result = sp.getLong(key, (Long) defaultValue);
                    break;

                case "Float":
                    result = sp.getFloat(key, (Float) defaultValue);
                    break;

                case "Integer":
                    result = sp.getInt(key, (Integer) defaultValue);
                    break;

                case "String":
                    result = sp.getString(key, (String) defaultValue);
                    break;

                case "Boolean":
                    result = sp.getBoolean(key, (boolean) defaultValue);
                    break;

                default:
                    Gson gson = new Gson();
                    // 读取JSON字符串
                    String json = sp.getString(key, "");
                    if (!json.equals("") && json.length() > 0) {
                        result = gson.fromJson(json, defaultValue.getClass());
                    }
            }
        } catch (Exception e) {
            // Any exception, such as a value of another type stored under the key, returns null
            // rather than the default.
            result = null;
            e.printStackTrace();
        }
        return result;
    }

    private <T> boolean putListData(String key, List<T> dataList) {
        boolean result = false;
        // The first element's class picks the branch for the whole list, so dataList needs at
        // least one element and all elements should share that class.
        String checkTClassName = dataList.get(0).getClass().getSimpleName();
        SharedPreferences.Editor editor = sp.edit();
        JsonArray datasetJson = new JsonArray();
        try {
            switch (checkTClassName) {
                case "Long":
                    for (int i = 0; i < dataList.size(); ++i)
                        datasetJson.add((Long) dataList.get(i));
                    result = true;
                    break;
                case "Float":
                    for (int i = 0; i < dataList.size(); ++i)
                        datasetJson.add((Float) dataList.get(i));
                    result = true;
                    break;
                case "Integer":
                    for (int i = 0; i < dataList.size(); ++i)
                        datasetJson.add((Integer) dataList.get(i));
                    result = true;
                    break;
                case "String":
                    for (int i = 0; i < dataList.size(); ++i)
                        datasetJson.add((String) dataList.get(i));
                    result = true;
                    break;
                case "Boolean":
                    for (int i = 0; i < dataList.size(); ++i)
                        datasetJson.add((Boolean) dataList.get(i));
                    result = true;
                    break;
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < dataList.size(); ++i)
                        datasetJson.add(gson.toJsonTree(dataList.get(i)));
                    result = true;
            }
            editor.putString(key, datasetJson.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        editor.apply();
        return result;
    }


    /**
     * 获取保存List<object>对象的数据
     */
    private <T> List<T> getListData(String key, Class<T> clazz) {
        // A missing or empty string gives an empty list; otherwise Gson converts each array
        // element to clazz.
        List<T> datalist = new ArrayList<>();
        String json = sp.getString(key, "");
        if (!json.equals("") && json.length() > 0) {
            Gson gson = new Gson();
            JsonArray array = new JsonParser().parse(json).getAsJsonArray();
            for (JsonElement jsonElement : array) {
                datalist.add(gson.fromJson(jsonElement, clazz));
            }
        }
        return datalist;
    }

    private <K, V> boolean putHashMapData(String key, Map<K, V> datas) {
        SharedPreferences.Editor editor = sp.edit();
        // A null or empty map returns true without writing, so any earlier value under the key
        // stays.
        if (datas == null || datas.isEmpty() || datas.size() < 1) {
            return true;
        }
        try {
            Gson gson = new Gson();
            String json = gson.toJson(datas);
            editor.putString(key, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike the other writers this uses commit, which writes at once and reports whether it
        // succeeded.
        return editor.commit();
    }

    private <K, T> HashMap<K, T> getMap(String key) {
        HashMap<K, T> datas = new HashMap<>();
        // A missing key gives an empty map; otherwise Gson parses the stored JSON.
        String json = sp.getString(key, null);
        if (json == null) {
            return datas;
        }
        Gson gson = new Gson();
        datas = gson.fromJson(json, new TypeToken<Map<K, T>>() {
        }.getType());
        return datas;
    }

    private <V> HashMap<String, V> getHashMapData(String key, Class<V> clazz) {
        String json = sp.getString(key, "");
        HashMap<String, V> datas = new HashMap<>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonObject Jobject = parser.parse(json).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : Jobject.entrySet()) {
            // Every value in the stored object is cast to JsonObject, so each must itself be a
            // JSON object.
            JsonObject object = (JsonObject) entry.getValue();
            datas.put(entry.getKey(), gson.fromJson(object, clazz));
        }
        Log.e("SharedPreferencesUtil", Jobject.toString());
        return datas;
    }

}
