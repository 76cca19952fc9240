package com.zenverex.ota.utils.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

/**
 * Link events of BluetoothLeUtils: connected, disconnected and the negotiated MTU.
 */
public interface BleConnCallback {
    void onDeviceConnected(BluetoothDevice device);

    void onDeviceDisConnected(BluetoothDevice device);

    void onMtuChanged(BluetoothGatt gatt, int mtu);
}
