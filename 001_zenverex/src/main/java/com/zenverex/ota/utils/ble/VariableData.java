package com.zenverex.ota.utils.ble;

import android.bluetooth.BluetoothGatt;

/**
 * State of the VX Box link shared by the OTA screen and helpers: the open GATT (null while
 * disconnected) and the firmware version it reported.
 */
public class VariableData {
    public static BluetoothGatt connect_gatt;
    public static String BleFirmwareVersion = "";
}
