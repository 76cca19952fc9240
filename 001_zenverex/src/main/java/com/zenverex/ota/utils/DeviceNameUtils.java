/*
 * Maps Bluetooth device names to the device-type strings that VersionUtils switches on, and
 * answers whether a name counts as known, legacy-OTA or supported. Every check is a substring or
 * equality test over fixed name fragments; some are case-sensitive and some lower-case both sides,
 * so the same name can pass one method and fail another.
 */
package com.zenverex.ota.utils;

import android.text.TextUtils;

/**
 * 根据蓝牙名称判断设备类型
 */
public class DeviceNameUtils {

    /**
     * Tests run top to bottom and the first match wins; null or empty input gives an empty string,
     * and an unmatched name comes back unchanged.
     */
    public static String detectDeviceType(String deviceName) {
        if (TextUtils.isEmpty(deviceName)) {
            return "";
        }
        // The first ten tests are case-sensitive, so "gamesir-g5_01" matches none of them and is
        // returned as is; the tests from VX2 onward lower-case both sides.
        if (deviceName.contains("Gamesir-X1") || deviceName.contains("FPS-DOCK_")) {
            return "Gamesir-X1";
        } else if (deviceName.contains("GS-B05")) {
            return "GS-B05";
        } else if (deviceName.contains("DELUX-S2") || deviceName.contains("S2-DOCK")) {
            return "DELUX-S2";
        } else if (deviceName.contains("Gamesir-Z1") || deviceName.contains("FPS-DOCK1_")) {
            return "Gamesir-Z1";
        } else if (deviceName.contains("Gamesir-G5")) {
            return "Gamesir-G5";
        } else if (deviceName.contains("Gamesir-G6") || deviceName.equals("Gamesir-G6_OTA")) {
            return "Gamesir-G6";
        } else if (deviceName.contains("Gamesir-T6") || deviceName.equals("Gamesir-DFU-T6")) {
            return "Gamesir-T6";
        } else if (deviceName.contains("Gamesir-Z2") || deviceName.contains("FPS-DOCK2_")) {
            return "Gamesir-Z2";
        } else if (deviceName.contains("Gamesir-VX_")) {
            return "Gamesir-VX";
        } else if (deviceName.contains("GameSir-Z3")) {
            return "GameSir-Z3";
        } else if (deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            return "GameSir-VX2";
        } else if (deviceName.toLowerCase().contains("Gamesir-G4pro_".toLowerCase())) {
            return "Gamesir-G4pro";
        } else if (deviceName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase()) || deviceName.toLowerCase().contains("GAMESIR DFU".toLowerCase())) {
            return "GameSir-X2 Type-C";
        } else if (deviceName.toLowerCase().contains("Gamesir-X2_".toLowerCase())) {
            return "Gamesir-X2";
        } else if (deviceName.toLowerCase().contains("GameSir-VX Box".toLowerCase())) {
            return "GameSir-VX Box";
        }
        return deviceName;
    }

    /**
     * Case-insensitive; the X2 Type-C and DFU names must equal the whole name, while the other
     * fragments may appear anywhere in it. T6, S2, B05 and Z3 names are not known here.
     */
    public static boolean isKnownDevice(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        String lowerDeviceName = deviceName.toLowerCase();
        return lowerDeviceName.contains("Gamesir-G5".toLowerCase()) || lowerDeviceName.contains("Gamesir-G6".toLowerCase()) ||
                lowerDeviceName.contains("Gamesir-G4pro_".toLowerCase()) || lowerDeviceName.contains("Gamesir-Z1".toLowerCase()) ||
                lowerDeviceName.contains("Gamesir-Z2".toLowerCase()) || lowerDeviceName.contains("Gamesir-X1".toLowerCase()) ||
                lowerDeviceName.contains("Gamesir-VX_".toLowerCase()) || lowerDeviceName.contains("GameSir-VX2_".toLowerCase()) ||
                lowerDeviceName.equals("GameSir-X2 Type-C".toLowerCase()) || lowerDeviceName.equals("GAMESIR DFU".toLowerCase()) ||
                lowerDeviceName.contains("Gamesir-X2_".toLowerCase());
    }

    public static boolean isOtaSupportedLegacy(String deviceName) {
        if (deviceName == null) {
            return false;
        }
        String lowerDeviceName = deviceName.toLowerCase();
        return lowerDeviceName.contains("Gamesir-G5".toLowerCase()) ||
                lowerDeviceName.contains("Gamesir-G6".toLowerCase()) ||
                lowerDeviceName.contains("Gamesir-T6".toLowerCase());
    }

    /**
     * Mostly case-sensitive, but any name containing "dfu" in any letter case passes, as does any
     * VX2_ name regardless of case; the Gamesir-X2 fragment here needs no underscore.
     */
    public static boolean isSupportedDevice(String deviceName){
        return !TextUtils.isEmpty(deviceName) &&
                (deviceName.contains("Gamesir-X1") || deviceName.contains("FPS-DOCK_") ||
                        deviceName.contains("Gamesir-Z1") || deviceName.contains("FPS-DOCK1_") ||
                        deviceName.contains("Gamesir-Z2") || deviceName.contains("FPS-DOCK2_") ||
                        deviceName.contains("DELUX-S2") || deviceName.contains("S2-DOCK") ||
                        deviceName.contains("Gamesir-T6") || deviceName.equals("Gamesir-DFU-T6") ||
                        deviceName.contains("Gamesir-G6") ||
                        deviceName.contains("Gamesir-G5") ||
                        deviceName.contains("GS-B05") ||
                        deviceName.contains("GameSir-Z3") ||
                        deviceName.contains("Gamesir-VX_") ||
                        deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase()) ||
                        deviceName.contains("Gamesir-G4pro") ||
                        deviceName.contains("Gamesir-X2") ||
                        deviceName.toLowerCase().contains("dfu"));
    }


}
