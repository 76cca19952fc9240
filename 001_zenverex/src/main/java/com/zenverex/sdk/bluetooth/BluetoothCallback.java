package com.zenverex.sdk.bluetooth;

/**
 * Receives what a classic-Bluetooth (SPP) pad sends; release frees what the link holds.
 */
public interface BluetoothCallback {
    void onConnected(String address);

    void onData(byte[] frame);

    void onDisconnected();

    void release();
}
