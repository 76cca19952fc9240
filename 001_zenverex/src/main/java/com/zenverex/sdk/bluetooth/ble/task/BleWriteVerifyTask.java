package com.zenverex.sdk.bluetooth.ble.task;

import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.ble.BleUtils;

/**
 * Sends a packet again after the pad's checksum reply did not match what was sent; the callback
 * hears whether the second write was taken.
 */
public class BleWriteVerifyTask extends BleWriteRetryTask {

    public BleWriteVerifyTask(BleUtils bleUtils, byte[] data, BleCommandSender.ResultCallback callback) {
        super(bleUtils, data, callback);
    }
}
