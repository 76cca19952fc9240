package com.zenverex.ota.utils.ble.JL_Ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * Link events that BluetoothLeUtils passes to the JieLi OTA manager.
 */
public interface JLBLEStatus {
    void onDeviceConnected(BluetoothDevice device);

    void onMtuChanged(BluetoothGatt gatt, int mtu);

    void onDeviceDisConnected(BluetoothDevice device);
}
