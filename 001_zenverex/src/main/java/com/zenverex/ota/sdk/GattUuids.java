/*
 * Central table of Bluetooth GATT identifiers kept as strings, grouped by service with their
 * characteristics listed beneath. Most values sit in the Bluetooth SIG base form
 * 0000xxxx-0000-1000-8000-00805f9b34fb, where only the four hex digits after the leading zeros
 * vary; the auth, vendor and OTA groups are full 128-bit values outside that base. Only
 * CLIENT_CONFIG_UUID is held as a parsed UUID object, so the UUID strings go through
 * UUID.fromString before use with the Android Bluetooth API.
 */
package com.zenverex.ota.sdk;

import java.util.UUID;

public class GattUuids {

    // gatt generic uuid and character
    public static String GENERIC_ACCESS_SERVICE = "00001800-0000-1000-8000-00805f9b34fb";
    public static String GENERIC_ATTRIBUTE_SERVICE = "00001801-0000-1000-8000-00805f9b34fb";

    // device info uuid and character
    public static final String DEVICE_INFO_SERVICE = "0000180a-0000-1000-8000-00805f9b34fb";
    /**
     * Holds the same Device Information service value as DEVICE_INFO_SERVICE just above.
     */
    public static String DEVICE_INFO_SERVICE_STRING = "0000180a-0000-1000-8000-00805f9b34fb";
    public static final String SYSTEM_ID_CHAR = "00002a23-0000-1000-8000-00805f9b34fb";
    public static final String MODEL_NUMBER_CHAR = "00002a24-0000-1000-8000-00805f9b34fb";
    public static final String SERIAL_NUMBER_CHAR = "00002a25-0000-1000-8000-00805f9b34fb";
    public static final String FIRMWARE_REV_CHAR = "00002a26-0000-1000-8000-00805f9b34fb";
    public static final String HARDWARE_REV_CHAR = "00002a27-0000-1000-8000-00805f9b34fb";
    public static final String SOFTWARE_REV_CHAR = "00002a28-0000-1000-8000-00805f9b34fb";
    public static final String MANUFACTURER_NAME_CHAR = "00002a29-0000-1000-8000-00805f9b34fb";

    // battery uuid and character
    public static final String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
    public static final String BATTERY_LEVEL_CHAR = "00002a19-0000-1000-8000-00805f9b34fb";

    /**
     * 0x2902 is the standard Client Characteristic Configuration descriptor, the one written to
     * switch notifications or indications on for a characteristic.
     */
    public static final String CLIENT_CONFIG_UUID_STRING = "00002902-0000-1000-8000-00805f9b34fb";
    /**
     * Parsed once when the class loads, so callers can compare descriptors against it without
     * parsing again.
     */
    public static final UUID CLIENT_CONFIG_UUID = UUID.fromString(CLIENT_CONFIG_UUID_STRING);

    public static final String AUTH_SERVICE_UUID = "01020304-0506-7373-2d69-6a6f61697812";
    public static final String AUTH_CHAR_UUID = "01020304-0506-6363-2d69-6a6f61697812";
    // base advertisement data
    public static String RAW_ADV_PAYLOAD = "0319C403020106030312180B0947616D657369722D4735000000000000000000000000000000000000000000000000000000000000000000000000000000";

    // serial uuid and character
    public static final String SERIAL_SERVICE_UUID = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String SERIAL_CHAR_UUID = "0000ffe2-0000-1000-8000-00805f9b34fb";

    public static final String SERVICE_8650_UUID = "00008650-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_8655_UUID = "00008655-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_8651_UUID = "00008651-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_865F_UUID = "0000865f-0000-1000-8000-00805f9b34fb";
    public static final String CHAR_8656_UUID = "00008656-0000-1000-8000-00805f9b34fb";
    public static final String SERVICE_FE59_UUID = "0000fe59-0000-1000-8000-00805f9b34fb";
    public static final String VENDOR_SERVICE_UUID = "8e400001-f315-4f60-9fb8-838830daea50";
    public static final String VENDOR_CHAR_UUID = "8e400001-f315-4f60-9fb8-838830daea50";

    public static String HID_SERVICE_UUID = "00001812-0000-1000-8000-00805f9b34fb";

    // ota uuid and character
    public static final String OTA_SERVICE_UUID = "f000ffc0-0451-4000-b000-000000000000";
    /**
     * Java's UUID.toString returns lower case, so these lower-case strings compare equal to it
     * with plain equals.
     */
    public static final String OTA_WRITE_CHAR_UUID = "f000ffc1-0451-4000-b000-000000000000";
    public static final String OTA_NOTIFY_CHAR_UUID = "f000ffc2-0451-4000-b000-000000000000";

    /**
     * A zero short value inside the SIG base, not the all-zero UUID.
     */
    public static final String ZERO_UUID = "00000000-0000-1000-8000-00805f9b34fb";

}
