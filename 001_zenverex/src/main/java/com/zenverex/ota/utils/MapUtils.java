/*
 * Null-tolerant typed reads from raw maps, plus a debug string of a string map.
 */
package com.zenverex.ota.utils;

import java.util.Map;

/**
 * Map 操作工具类
 */
public class MapUtils {
	public static String getString(Map waresMap, String key, String defaultValue) {
		if (waresMap == null)
			return defaultValue;

		Object obj = waresMap.get(key);
		// A null map, a missing key or a value of another type all yield the default; getInt
		// likewise returns the default for a Long 5.
		if (obj != null && obj instanceof String)
			return (String) obj;
		else
			return defaultValue;
	}

	public static int getInt(Map waresMap, String key, int defaultValue) {
		if (waresMap == null)
			return defaultValue;

		Object obj = waresMap.get(key);
		if (obj != null && obj instanceof Integer)
			return (Integer) obj;
		else
			return defaultValue;
	}

	public static String mapToString(Map<String, String> map) {
		StringBuilder sb = new StringBuilder();
		if (map == null) {
			sb.append("null");
		} else {
			for (Map.Entry<String, String> entry : map.entrySet()) {
				// Every entry is prefixed with a newline; an empty map gives "" and a null map
				// "null".
				sb.append("\n" + entry.getKey() + ":" + entry.getValue());
			}
		}
		return sb.toString();
	}
}
