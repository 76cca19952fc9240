/*
 * Stores values in one named SharedPreferences file held in a static field. init must run first,
 * and only its first call takes effect; later names are ignored. Scalars dispatch on the runtime
 * class's simple name to the native typed getters and setters. Anything else, and all lists and
 * maps, is stored as a Gson JSON string.
 */
package com.zenverex.ota.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 封装好的SharedPreferencesUtil
 * 
 * 支持保存 boolean long float int String
 * 
 */

public class SharedPreferencesUtil {

	/**
	 * Only guards init; all reads and writes go through the static preferences.
	 */
	private static SharedPreferencesUtil instance = null;
	private static SharedPreferences preferences = null;

	private SharedPreferencesUtil(Context context, String preferencesName) {
		preferences = context.getSharedPreferences(preferencesName,
				Context.MODE_PRIVATE);
	}

	public static void init(Context context, String preferencesName) {
		if (null == instance) {
			instance = new SharedPreferencesUtil(context, preferencesName);
		}
	}

	/**
	 * put
	 *
	 */
	public static boolean put(String key, Object value) {

		boolean result = false;
		SharedPreferences.Editor editor = preferences.edit();
		// Dispatch is by simple class name, so value must not be null; an Integer 5 goes to
		// putInt, while a Double 5.0 takes the Gson branch and is stored as "5.0".
		String typeName = value.getClass().getSimpleName();
		try {
			switch (typeName) {
			case "Boolean":
				editor.putBoolean(key, (Boolean) value);
				break;
			case "Long":
				editor.putLong(key, (Long) value);
				break;
			case "Float":
				editor.putFloat(key, (Float) value);
				break;
			case "String":
				editor.putString(key, (String) value);
				break;
			case "Integer":
				editor.putInt(key, (Integer) value);
				break;
			default:
				Gson gson = new Gson();
				editor.putString(key, gson.toJson(value));
				break;
			}
			result = true;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// apply writes asynchronously, so true only means the editor accepted the value, not that
		// it is on disk.
		editor.apply();

		return result;
	}

	/**
	 * get
	 */
	public static Object get(String key, Object defaultValue) {
		// defaultValue chooses the getter, so it must be non-null and of the stored type; reading
		// a key saved as Long with an int default throws ClassCastException, which is caught and
		// yields null.
		String typeName = defaultValue.getClass().getSimpleName();
		Object object = null;
		try {
			switch (typeName) {
			case "Boolean":
				object = preferences.getBoolean(key, (Boolean) defaultValue);
				break;
			case "Long":
				object = preferences.getLong(key, (Long) defaultValue);
				break;

			case "Float":
				object = preferences.getFloat(key, (Float) defaultValue);
				break;
			case "String":
				object = preferences.getString(key, (String) defaultValue);
				break;
			case "Integer":
				object = preferences.getInt(key, (Integer) defaultValue);
				break;
			default:
				Gson gson = new Gson();
				String json = preferences.getString(key, "");
				if (!json.equals("") && json.length() > 0) {
					// A missing key returns defaultValue; otherwise the JSON is decoded to
					// defaultValue's runtime class.
					object = gson.fromJson(json, defaultValue.getClass());
				} else {
					object = defaultValue;
				}
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
			object = null;
		}
		return object;
	}

	public static <T> boolean putList(String key, List<T> list) {
		boolean result = false;

		// The first element decides the branch for every element, so the list must hold at least
		// one; an Integer list [1, 2] is stored as "[1,2]".
		String typeName = list.get(0).getClass().getSimpleName();
		SharedPreferences.Editor editor = preferences.edit();
		JsonArray jsonArray = new JsonArray();
		try {
			switch (typeName) {
			case "Boolean":
				for (int i = 0; i < list.size(); i++) {
					jsonArray.add((Boolean) list.get(i));
				}
				break;
			case "Long":
				for (int i = 0; i < list.size(); i++) {
					jsonArray.add((Long) list.get(i));
				}
				break;
			case "Float":
				for (int i = 0; i < list.size(); i++) {
					jsonArray.add((Float) list.get(i));
				}
				break;
			case "String":
				for (int i = 0; i < list.size(); i++) {
					jsonArray.add((String) list.get(i));
				}
				break;
			case "Integer":
				for (int i = 0; i < list.size(); i++) {
					jsonArray.add((Integer) list.get(i));
				}
				break;
			default:
				Gson gson = new Gson();
				for (int i = 0; i < list.size(); i++) {
					jsonArray.add(gson.toJsonTree(list.get(i)));
				}
				break;
			}
			editor.putString(key, jsonArray.toString());
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		editor.apply();

		return result;
	}

	@SuppressWarnings({ "unchecked" })
	public static <T> List<T> getList(String key, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		// A missing key gives an empty list; each array element is decoded to clazz, so "[1,2]"
		// with Integer.class yields [1, 2].
		String json = preferences.getString(key, "");
		if (!json.equals("") && json.length() > 0) {
			Gson gson = new Gson();
			JsonArray jsonArray = new JsonParser().parse(json).getAsJsonArray();
			for (JsonElement jsonElement : jsonArray) {
				list.add(gson.fromJson(jsonElement, clazz));
			}
		}
		return list;
	}

	public static <K, V> boolean putMap(String key, Map<K, V> map) {
		// A null or empty map writes nothing and returns true, leaving any earlier value under key
		// in place.
		if (map == null || map.isEmpty()) {
			return true;
		}
		if (map.size() < 1)
			return true;
		SharedPreferences.Editor editor = preferences.edit();
		try {
			Gson gson = new Gson();
			editor.putString(key, gson.toJson(map));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike put and putList, this uses commit, so the return value is the result of the
		// synchronous write.
		return editor.commit();
	}

	public static <K, T> HashMap<K, T> getMap(String key) {
		HashMap<K, T> map = new HashMap<>();
		String result = preferences.getString(key, null);
		// A missing key returns an empty HashMap; otherwise Gson parses the stored JSON.
		if (result == null) {
			return map;
		}
		 Type type = new TypeToken<Map<K, T>>() {}.getType();
		 Gson gson = new Gson();
		 map = gson.fromJson(result, type);
		return map;
	}
	public static <V> HashMap<String, V> getObjectMap(String key,Class<V> clazz){
		String json = preferences.getString(key, "");
		HashMap<String, V> hashMap = new HashMap<>();
		Gson gson = new Gson();
		JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
		for (Map.Entry<String, JsonElement> entry : jsonObject.entrySet()) {
			// Every value in the stored JSON object must itself be an object; each is decoded to
			// clazz under its original key, and the whole object is logged at error level.
			hashMap.put(entry.getKey(), (V) gson.fromJson((JsonObject)entry.getValue(),clazz));
		}
		Log.e("SharedPreferencesUtil",  jsonObject.toString());
		return hashMap;
	}
}
