/*
 * Receives GATT results: a completion signal, typed text messages, and characteristic changes
 * flagged with isTitleProgress.
 */
package com.zenverex.ota.sdk;

import android.bluetooth.BluetoothGattCharacteristic;

public interface GattCallback {
    public void onDone();

    public void onMessage(int type ,String message);

    public void onCharacteristicChanged(BluetoothGattCharacteristic ch, boolean isTitleProgress);
}
