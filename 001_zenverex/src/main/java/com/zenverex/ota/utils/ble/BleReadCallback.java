package com.zenverex.ota.utils.ble;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Result of one characteristic read through BluetoothLeUtils.
 */
public interface BleReadCallback {
    void onReadSuccess(BluetoothGattCharacteristic characteristic);
}
