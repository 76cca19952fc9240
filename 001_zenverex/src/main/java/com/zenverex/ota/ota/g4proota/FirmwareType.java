package com.zenverex.ota.ota.g4proota;

/**
 * Selects between the BLE firmware and the traditional Bluetooth firmware.
 */
public enum FirmwareType {
        BLEFIRMWARE,traditionalBluetooth
}
