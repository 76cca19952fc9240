package com.zenverex.sdk.bluetooth.ble.task;

import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;

/**
 * Queued write of one packet to an X1-family pad, which takes commands on its extra channel.
 */
public class BleWriteTask implements Runnable {
    protected final BleUtils bleUtils;
    protected final byte[] data;

    public BleWriteTask(BleUtils bleUtils, byte[] data) {
        this.bleUtils = bleUtils;
        this.data = data;
    }

    protected BluetoothLeService service() {
        return bleUtils == null ? null : bleUtils.getBleService();
    }

    @Override
    public void run() {
        BluetoothLeService service = service();
        if (service != null) {
            service.writeExtra(data);
        }
    }
}
