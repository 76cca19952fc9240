package com.zenverex.ota.utils.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Notifications of BluetoothLeUtils: once when notifications are on, then each changed value.
 */
public interface BleNotifyCallback {
    void onChanged(BluetoothGattCharacteristic characteristic);

    void onNotifySuccess(BluetoothGatt gatt);
}
