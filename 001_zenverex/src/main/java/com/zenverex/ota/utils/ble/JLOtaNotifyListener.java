package com.zenverex.ota.utils.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Notifications from the OTA characteristics, handed to the JieLi OTA manager.
 */
public interface JLOtaNotifyListener {
    void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic);
}
