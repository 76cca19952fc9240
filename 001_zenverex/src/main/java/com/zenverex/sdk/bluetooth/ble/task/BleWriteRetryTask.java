package com.zenverex.sdk.bluetooth.ble.task;

import android.bluetooth.BluetoothGattCharacteristic;
import android.os.ConditionVariable;

import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.ble.BluetoothLeService;
import com.zenverex.sdk.bluetooth.interfaces.CharacteristicCallback;

/**
 * Queued write that waits for the write's result and tries again (up to MAX_TRIES times) until
 * the pad takes it; the callback hears whether it did.
 */
public class BleWriteRetryTask extends BleWriteTask {
    public static final int MAX_TRIES = 3;
    public static final long WAIT_MS = 1000L;

    protected final BleCommandSender.ResultCallback callback;

    public BleWriteRetryTask(BleUtils bleUtils, byte[] data, BleCommandSender.ResultCallback callback) {
        super(bleUtils, data);
        this.callback = callback;
    }

    /** Writes once and waits for the result; true when the pad took the write. */
    protected boolean writeOnce(BluetoothLeService service) {
        final ConditionVariable done = new ConditionVariable();
        final boolean[] ok = new boolean[1];
        boolean started = service.writeDataWithCallback(data, new CharacteristicCallback() {
            @Override
            public void onResult(BluetoothGattCharacteristic characteristic, boolean success) {
                ok[0] = success;
                done.open();
            }
        });
        if (!started) {
            return false;
        }
        done.block(WAIT_MS);
        return ok[0];
    }

    @Override
    public void run() {
        BluetoothLeService service = service();
        boolean ok = false;
        for (int i = 0; service != null && i < MAX_TRIES && !ok; i++) {
            ok = writeOnce(service);
        }
        if (service != null) {
            service.clearWriteCallback();
        }
        if (callback != null) {
            callback.onResult(ok);
        }
    }
}
