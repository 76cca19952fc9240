/*
 * Handles the firmware revision read for the status task in BluetoothLeService$3. On success, it
 * decodes the bytes with the service's bytesToVersion and stores the version in the shared
 * BTEventData.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.interfaces.CharacteristicCallback;
import com.zenverex.sdk.bluetooth.model.BTEventData;

class BluetoothLeService$3$1 implements CharacteristicCallback {
    final BluetoothLeService$3 parent;
    final BTEventData data;

    BluetoothLeService$3$1(BluetoothLeService$3 parent, BTEventData data) {
        this.parent = parent;
        this.data = data;
    }

    @Override
    public void onResult(BluetoothGattCharacteristic characteristic, boolean success) {
        Logger.log("BluetoothLeService", "readed status " + success);
        if(success) {
            byte[] value = characteristic.getValue();
            String version = this.parent.this$0.bytesToVersion(value);
            Logger.log("BluetoothLeService", "ver result:" + version);
            this.data.setVersion(version);
        }
        // Opens the condition even when the read fails, so the waiting run() continues at once
        // instead of waiting out its timeout.
        this.parent.readyCondition.open();
    }
}
