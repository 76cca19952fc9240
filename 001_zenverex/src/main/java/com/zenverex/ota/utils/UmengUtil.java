/*
 * Logs analytics event details and reduces a device name to a short model label by substring
 * checks.
 */
package com.zenverex.ota.utils;

import android.content.Context;

import com.zenverex.ota.sdk.Logger;

import java.util.HashMap;

public class UmengUtil {

	public static void reportEvent(Context ctx, String key, String paramKey, String paramValue) {
		Logger.logInfo("UmengUtil",
				"is sedding connect event to Umeng event_id is " + key + " key is " + paramKey + " value is " + paramValue);
		HashMap<String, String> map = new HashMap<>();
		map.put(paramKey, paramValue);
	}

	public static String parseControllerModel(String name) {
		if (name == null) {
			return "null";
		} else {
			// Checks run in order and the first match wins; all are case-sensitive except the
			// last. "FPS-DOCK1_x" misses "FPS-DOCK_" and so yields "FPS-DOCK1", and "GS-B05" maps
			// to "X2".
			if (name.contains("Gamesir-G5")) {
				return "G5";
			} else if (name.contains("Gamesir-T6")) {
				return "T6";
			} else if (name.contains("Gamesir-X1")) {
				return "X1";
			} else if (name.contains("FPS-DOCK_")) {
				return "FPS-DOCK";
			} else if (name.contains("FPS-DOCK1_")) {
				return "FPS-DOCK1";
			} else if (name.contains("FPS-DOCK2_")) {
				return "FPS-DOCK2";
			} else if (name.contains("S2-DOCK")) {
				return "S2-DOCK";
			} else if (name.contains("GS-B05")) {
				return "X2";
			} else if (name.contains("Gamesir-Z1")) {
				return "Z1";
			} else if (name.contains("Gamesir-Z2")) {
				return "Z2";
			} else if (name.contains("DELUX-S2")) {
				return "S2";
			} else if (name.contains("Gamesir-VX_")) {
				return "VX";
			} else if (name.contains("GameSir-Z3")) {
				return "Z3";
			} else if (name.toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
				return "VX2";
			}
		}
		// A null name and a name matching none of the patterns both return the string "null".
		return "null";
	}
}
