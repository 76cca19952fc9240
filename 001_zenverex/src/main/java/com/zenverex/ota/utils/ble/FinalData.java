package com.zenverex.ota.utils.ble;

import java.util.UUID;

/**
 * GATT layout of the VX Box that BluetoothLeUtils looks for: the serial data service (commands go
 * to ffe1, replies come from ffe2), the firmware revision (2a26) and the OTA service of its
 * JieLi chip.
 */
public class FinalData {
    public static final UUID[] uuid_services = {
            UUID.fromString("0000ffe0-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_write_chas = {
            UUID.fromString("0000ffe1-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_read_chas = {
            UUID.fromString("0000ffe2-0000-1000-8000-00805f9b34fb"),
            UUID.fromString("00002a26-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_ota_services = {
            UUID.fromString("0000ae00-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_ota_write_chas = {
            UUID.fromString("0000ae01-0000-1000-8000-00805f9b34fb")};
    public static final UUID[] uuid_ota_notify_chas = {
            UUID.fromString("0000ae02-0000-1000-8000-00805f9b34fb")};
}
