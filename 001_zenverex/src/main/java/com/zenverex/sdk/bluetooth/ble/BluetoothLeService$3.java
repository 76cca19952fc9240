/*
 * Collects device status in sequence: it reads the firmware revision, then the battery level,
 * waiting up to 500 ms on readyCondition for each callback. It then broadcasts the collected
 * BTEventData as JSON under KEY_CODE_FROM_SERVICE, passes it to BTDeviceManager, and finally
 * enables battery notifications.
 */
package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Intent;
import android.os.ConditionVariable;

import com.google.gson.Gson;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.bluetooth.model.BTEventData;

class BluetoothLeService$3 implements Runnable {
    ConditionVariable readyCondition = new ConditionVariable();
    final BluetoothLeService this$0;

    BluetoothLeService$3(BluetoothLeService service) {
        this.this$0 = service;
    }

    @Override
    public void run() {
        BTEventData info = new BTEventData();
        Logger.log("BluetoothLeService", "get DeviceStatusInfo ");
        boolean versionRead = this.this$0.readCharacteristicWithCallback(this.this$0.firmwareRevisionCharacteristic, new BluetoothLeService$3$1(this, info));
        Logger.log("BluetoothLeService", "readed version " + versionRead);
        // Waits only when the read actually started; if it could not start, the wait is skipped
        // and the version stays unset.
        if(versionRead) {
            this.readyCondition.close();
            this.readyCondition.block(500L);
        }
        if(this.this$0.readCharacteristicWithCallback(this.this$0.batteryLevelCharacteristic, new BluetoothLeService$3$2(this, info))) {
            this.readyCondition.close();
            this.readyCondition.block(500L);
        }
        Logger.log("BluetoothLeService", "getVxInfor:" + info.toString());
        // Sent even when a read failed or timed out, so the JSON can lack values that the read
        // would have set.
        Intent intent = new Intent("KEY_CODE_FROM_SERVICE");
        Gson gson = new Gson();
        intent.putExtra("KEY_CODE_FROM_SERVICE_STATE_DATA", gson.toJson(info));
        this.this$0.sendBroadcast(intent);
        BTDeviceManager.updateInfo(info);
        BluetoothLeService service = this.this$0;
        BluetoothGattCharacteristic characteristic = this.this$0.batteryLevelCharacteristic;
        service.setNotification(characteristic, true);
    }
}
