package com.zenverex.sdk.bluetooth.ble;

import com.zenverex.sdk.bluetooth.util.DeviceModel;

/**
 * Whether the pad in use is joined over BLE (a "BLE handle").
 */
public class BleStatus {
    public static boolean isBleHandle() {
        return DeviceModel.isBleConnected();
    }
}
