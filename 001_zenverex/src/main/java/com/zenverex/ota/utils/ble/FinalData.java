package com.zenverex.ota.utils.ble;

import java.util.UUID;

/**
 * GATT layout of the VX Box that BluetoothLeUtils looks for, as the code names it elsewhere:
 * commands go to ffe1, replies come from ffe2, the firmware revision from 2a26
 * (ota.sdk.BluetoothBLeService, VXBoxOtaActivity). The service that holds ffe1/ffe2 is the zeroed
 * UUID that BluetoothBLeService gives it; the OTA service of the JieLi chip is named nowhere in
 * the code, so its arrays are empty.
 */
public class FinalData {
    public static final UUID[] uuid_services = {
            UUID.fromString("00000000-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_write_chas = {
            UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_read_chas = {
            UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_ota_services = {};
    public static final UUID[] uuid_ota_write_chas = {};
    public static final UUID[] uuid_ota_notify_chas = {};
}
