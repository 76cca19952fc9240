/*
 * Persists settings in a private SharedPreferences file through one lazily created instance. The
 * public data methods are getLocalConfig and saveLocalConfig, which move the whole nested config
 * map as a single Gson JSON string under one fixed key and log its content each time. The private
 * helpers for single values, lists and maps choose the SharedPreferences type from the runtime
 * class's simple name and fall back to Gson JSON for other types. Value and list writes use apply,
 * while map writes use commit, so the map result reflects the write.
 */
package com.zenverex.ota.configManager.vxboxSetting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.zenverex.ota.sdk.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class VXBoxSettingSharedPreferences {
    private static final String KEY_VX_XBOXONE_CONFIG_CONTENT = "KEY_VX_XBOXONE_CONFIG_CONTENT";
    private static final String TAG = VXBoxSettingSharedPreferences.class.getSimpleName();


    /**
     * 本地配置
     */
    private static final String KEY_VXBOX_CONFIG_LIST = "VXBOX_CONFIG_LIST";


    private static final String NAME = "VX_SETTING";

    /**
     * Static and set by the private constructor, so the first Context passed to getInstance is the
     * one that opens the preferences for the process.
     */
    private static SharedPreferences sp;
    private static VXBoxSettingSharedPreferences instance;

    private VXBoxSettingSharedPreferences(Context context) {
        sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }


    /**
     * 获取本地配置
     */
    public HashMap<String, LinkedTreeMap<String, String>> getLocalConfig() {
        // Missing data yields an empty map rather than null; nested JSON objects come back as
        // Gson's LinkedTreeMap, which matches the declared value type.
        HashMap<String, LinkedTreeMap<String, String>> map = getMap(getLocalConfigKey());
        Logger.debug(TAG, "get local config,config content:" + new Gson().toJson(map));
        return map;
    }

    /**
     * 保存配置到本地
     */
    public boolean saveLocalConfig(HashMap<String, LinkedTreeMap<String, String>> map) {
        Logger.debug(TAG, "save local config,config content:" + new Gson().toJson(map));
        // Delegates to putHashMapData, which skips writing an empty map and commits synchronously.
        return putHashMapData(getLocalConfigKey(), map);
    }


    //提供单例外部获取该类的实例
    public static VXBoxSettingSharedPreferences getInstance(Context context) {
        // Creates the instance on the first call; later calls ignore their Context argument.
        if (instance == null) {
            instance = new VXBoxSettingSharedPreferences(context);
        }
        return instance;
    }

    /**
     * 存取一些基础类型数据
     */
    private boolean putData(String key, Object object) {
        boolean saveSuccess = false;
        SharedPreferences.Editor editor = sp.edit();
        // getClass runs before the try, so a null object throws NullPointerException instead of
        // returning false.
        String type = object.getClass().getSimpleName();
        try {
            // Dispatches on the simple class name; any type outside the five listed, such as
            // Double, is stored as a Gson JSON string.
            switch (type) {
                case "Boolean":
                    editor.putBoolean(key, (Boolean) object);
                    break;
                case "Long":
                    editor.putLong(key, (Long) object);
                    break;
                case "Float":
                    editor.putFloat(key, (Float) object);
                    break;
                case "String":
                    editor.putString(key, (String) object);
                    break;
                case "Integer":
                    editor.putInt(key, (Integer) object);
                    break;
                default:
                    Gson gson = new Gson();
                    editor.putString(key, gson.toJson(object));
                    break;
            }
            saveSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // apply writes asynchronously, so true means the editor accepted the value, not that it
        // reached disk.
        editor.apply();
        return saveSuccess;
    }

    /**
     * The second argument is both the default and the type selector; any exception, such as a
     * stored value of another type, returns null instead of the default.
     */
    private Object getData(String key, Object object) {
        Object result;
        String type = object.getClass().getSimpleName();
        try {
            switch (type) {
                case "Boolean":
                    result = sp.getBoolean(key, (Boolean) object);
                    break;
                case "Long":
                    result = sp.getLong(key, (Long) object);
                    break;
                case "Float":
                    result = sp.getFloat(key, (Float) object);
                    break;
                case "String":
                    result = sp.getString(key, (String) object);
                    break;
                case "Integer":
                    result = sp.getInt(key, (Integer) object);
                    break;
                default:
                    Gson gson = new Gson();
                    String gsonResult = sp.getString(key, "");
                    // An empty or missing string returns the default object itself.
                    if (gsonResult.equals("") || gsonResult.length() <= 0) {
                        result = object;
                    } else {
                        result = gson.fromJson(gsonResult, object.getClass());
                    }
                    break;
            }
        } catch (Exception e) {
            result = null;
            e.printStackTrace();
        }
        return result;
    }


    private <T> boolean putListData(String key, List<T> datalist) {
        boolean saveSuccess = false;
        // The element type comes from the first element, so an empty list throws
        // IndexOutOfBoundsException before the try, and a later element of another class fails its
        // cast and makes the method return false.
        String type = datalist.get(0).getClass().getSimpleName();
        SharedPreferences.Editor editor = sp.edit();
        JsonArray mJsonArray = new JsonArray();

        try {
            switch (type) {
                case "Boolean":
                    for (int i = 0; i < datalist.size(); i++) {
                        Boolean value = (Boolean) datalist.get(i);
                        mJsonArray.add(value);
                    }
                    break;
                case "Long":
                    for (int i = 0; i < datalist.size(); i++) {
                        Long value = (Long) datalist.get(i);
                        mJsonArray.add(value);
                    }
                    break;
                case "Float":
                    for (int i = 0; i < datalist.size(); i++) {
                        Float value = (Float) datalist.get(i);
                        mJsonArray.add(value);
                    }
                    break;
                case "String":
                    for (int i = 0; i < datalist.size(); i++) {
                        String value = (String) datalist.get(i);
                        mJsonArray.add(value);
                    }
                    break;
                case "Integer":
                    for (int i = 0; i < datalist.size(); i++) {
                        Integer value = (Integer) datalist.get(i);
                        mJsonArray.add(value);
                    }
                    break;
                default:
                    Gson gson = new Gson();
                    for (int i = 0; i < datalist.size(); i++) {
                        JsonElement json = gson.toJsonTree(datalist.get(i));
                        mJsonArray.add(json);
                    }
                    break;
            }
            editor.putString(key, mJsonArray.toString());
            saveSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // apply runs even after a failure, committing whatever the editor holds, which is nothing
        // from this call because putString was not reached.
        editor.apply();
        return saveSuccess;
    }


    private <T> List<T> getListData(String key, Class<T> clazz) {
        List<T> datalist = new ArrayList<T>();
        String strJson = sp.getString(key, "");
        // No stored string gives an empty list; otherwise the string must parse as a JSON array,
        // and each element is converted to clazz.
        if (strJson.equals("") || strJson.length() <= 0) {
            return datalist;
        }
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        JsonArray array = parser.parse(strJson).getAsJsonArray();
        for (JsonElement json : array) {
            datalist.add(gson.fromJson(json, clazz));
        }
        return datalist;
    }

    private <K, V> boolean putHashMapData(String key, Map<K, V> datalist) {
        // A null or empty map returns true without writing, so stored data is never replaced by an
        // empty map.
        if (datalist == null || datalist.isEmpty() || datalist.size() < 1) {
            return true;
        }

        SharedPreferences.Editor editor = sp.edit();
        try {
            Gson gson = new Gson();
            String strJson = gson.toJson(datalist);
            editor.putString(key, strJson);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // commit is synchronous and its boolean is returned; if toJson threw, nothing was put and
        // the commit still reports its result.
        return editor.commit();
    }


    private <K, T> HashMap<K, T> getMap(String key) {
        HashMap<K, T> map = new HashMap<K, T>();
        // Using null as the default separates a missing key from stored text; a malformed stored
        // string makes fromJson throw, and the exception is not caught here.
        String strJson = sp.getString(key, null);
        if (strJson == null) {
            return map;
        }
        Gson gson = new Gson();
        map = gson.fromJson(strJson, new TypeToken<Map<K, T>>() {
        }.getType());

        return map;
    }

    private <V> HashMap<String, V> getHashMapData(String key, Class<V> clazz) {
        String strJson = sp.getString(key, "");
        HashMap<String, V> datalist = new HashMap<String, V>();
        Gson gson = new Gson();
        JsonParser parser = new JsonParser();
        // There is no check for a missing key, so an empty string reaches the parser; each value
        // is cast to JsonObject, so every value must itself be a JSON object.
        JsonObject object = parser.parse(strJson).getAsJsonObject();
        Set<Entry<String, JsonElement>> entrySet = object.entrySet();

        for (Entry<String, JsonElement> entry : entrySet) {
            datalist.put(entry.getKey(), gson.fromJson((JsonObject) entry.getValue(), clazz));
        }
        Log.e("SharedPreferencesUtil", object.toString());
        return datalist;
    }


    /**
     * The single place that names the key used for the local config map.
     */
    private String getLocalConfigKey() {
        return KEY_VXBOX_CONFIG_LIST;
    }


}
