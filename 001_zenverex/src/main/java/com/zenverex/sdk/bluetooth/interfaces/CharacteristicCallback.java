package com.zenverex.sdk.bluetooth.interfaces;

import android.bluetooth.BluetoothGattCharacteristic;

/**
 * Result of one GATT read, write or change on a characteristic.
 */
public interface CharacteristicCallback {
    void onResult(BluetoothGattCharacteristic characteristic, boolean success);
}
