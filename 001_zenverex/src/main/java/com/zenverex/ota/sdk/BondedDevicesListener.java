/*
 * Receives an updated list of Bluetooth devices through one callback.
 */
package com.zenverex.ota.sdk;

import android.bluetooth.BluetoothDevice;

import java.util.List;

public interface BondedDevicesListener {
    public void onDevicesUpdated(List<BluetoothDevice> devices);
}
