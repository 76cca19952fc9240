/*
 * Holds the UUID strings for the controller's GATT services and characteristics, plus a table that
 * maps some UUIDs to readable names. The static block fills that table once at class load, and
 * lookupName reads it with a fallback name. The entries for servicesUuid and handleDataUuid use
 * whatever values those fields have when the class loads.
 */
package com.zenverex.sdk.bluetooth.ble;

import java.util.HashMap;

public class GattUuids {
	public static final String uuidK = "";
	public static final String uuidL = "";
	public static final String uuidM = "";
	public static final String uuidN = "";
	public static final String uuidO = "";
	public static final String uuidP = "";
	public static final String uuidQ = "";
	public static final String uuidR = "";
	public static final String uuidS = "";
	public static final String uuidT = "";
	public static final String uuidU = "";
	public static final String uuidV = "";
	/**
	 * Private, read only through lookupName.
	 */
	private static HashMap<String, String> gattNames = new HashMap<String, String>();
	/**
	 * Public and not final, so other code can reassign these fields. A change after class load
	 * does not update the name table.
	 */
	public static String servicesUuid = "";
	public static String handleDataUuid = "";
	public static String gattUuidC = "";
	public static String gattUuidD = "";
	public static String notifyUuid = "";
	public static String gattUuidF = "";
	public static String gattUuidG = "";
	public static String gattUuidH = "";
	public static String gattUuidI = "";
	public static String gattUuidJ = "";
	public static String prefixUuid = "";
	public static String hidUuid = "";
	public static String touchServiceUuid = "";
	public static String touchUuid = "";
	public static String extraUuid = "";
	public static String infoServiceUuid = "";
	public static String deviceIdUuid = "";

	static {
		gattNames.put("", "Generic Access Profile");
		gattNames.put("", "Generic Attribute Profile");
		gattNames.put(servicesUuid, "Controller_BLE Services");
		gattNames.put(handleDataUuid, "Controller_BLE Handle Data");
	}

	/**
	 * Returns defaultName when the uuid has no entry, which includes a null uuid unless null was
	 * stored as a key.
	 */
	public static String lookupName(String uuid, String defaultName) {
		String name = gattNames.get(uuid);
		return name == null ? defaultName : name;
	}
}
