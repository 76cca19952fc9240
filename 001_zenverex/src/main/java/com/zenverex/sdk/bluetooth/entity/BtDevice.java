package com.zenverex.sdk.bluetooth.entity;

import android.bluetooth.BluetoothDevice;

/**
 * A classic-Bluetooth pad found by discovery: its advertised name and the device.
 */
public class BtDevice {
    private final String name;
    private final BluetoothDevice device;

    public BtDevice(String name, BluetoothDevice device) {
        this.name = name;
        this.device = device;
    }

    public String getName() {
        return name;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device == null ? "" : device.getAddress();
    }
}
