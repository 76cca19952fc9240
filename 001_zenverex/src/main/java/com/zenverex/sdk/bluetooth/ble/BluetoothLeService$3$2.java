/*
 * Handles the battery level read for BluetoothLeService$3 and stores the level in the shared
 * BTEventData.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.sdk.bluetooth.interfaces.CharacteristicCallback;
import com.zenverex.sdk.bluetooth.model.BTEventData;

class BluetoothLeService$3$2 implements CharacteristicCallback {
    final BluetoothLeService$3 parent;
    final BTEventData data;

    BluetoothLeService$3$2(BluetoothLeService$3 parent, BTEventData data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public void onResult(BluetoothGattCharacteristic characteristic, boolean success) {
        if(success) {
            byte[] value = characteristic.getValue();
            // Reads the first byte as unsigned, so 0xFF gives 255 rather than -1.
            int batteryLevel = value[0] & 255;
            this.data.setBattery(batteryLevel);
            // Opened only on success; after a failed read, the waiting run() continues when its
            // 500 ms wait ends.
            this.parent.readyCondition.open();
        }
    }
}
