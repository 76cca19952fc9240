package com.zenverex.ota.sdk;

import android.bluetooth.BluetoothDevice;

import java.util.List;

/**
 * Answer of OTAUtils.getConnectedDevices: the system's GATT connections, or null.
 */
public interface ConnectedDevicesListener {
    void onConnectedDevices(List<BluetoothDevice> devices);
}
