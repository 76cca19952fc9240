// Stand-in for the JieLi OTA SDK (not served by Maven): the OTA manager base. A run reports the check, asks for the reconnect to the pad in boot mode, then sends the image to the reconnected pad through sendDataToDevice in blocks and reports the end.
package com.jieli.jl_bt_ota.impl;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;

import com.jieli.jl_bt_ota.b.f;
import com.jieli.jl_bt_ota.model.a.b;
import com.jieli.jl_bt_ota.model.a_2;

public abstract class d {
    public static final int ERROR_NO_FIRMWARE = 1;
    public static final int ERROR_SEND = 2;
    private static final int BLOCK = 128;

    protected final Context context;
    private a_2 option;
    private f callback;
    private boolean waitingForBootDevice;
    private int mtu = 20;

    public d(Context context) {
        this.context = context;
    }

    public void configure(a_2 option) {
        this.option = option;
    }

    public void release() {
        callback = null;
        waitingForBootDevice = false;
    }

    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
        if (status == BluetoothGatt.GATT_SUCCESS && mtu > 0) {
            this.mtu = mtu;
        }
    }

    /** state 1 = connected, 0 = disconnected. */
    public void onBtDeviceConnection(BluetoothDevice device, int state) {
        if (state == 1 && waitingForBootDevice && callback != null) {
            waitingForBootDevice = false;
            final f cb = callback;
            new Thread(() -> transfer(cb, device)).start();
        }
    }

    public void onReceiveDeviceData(BluetoothDevice device, byte[] data) {
    }

    public void startOTA(final f cb) {
        callback = cb;
        cb.a();
        byte[] image = option != null ? option.c() : null;
        if (image == null || image.length == 0) {
            cb.a(new b(ERROR_NO_FIRMWARE, "no firmware"));
            return;
        }
        BluetoothDevice device = getConnectedDevice();
        if (device == null) {
            waitingForBootDevice = true;
            return;
        }
        new Thread(() -> {
            cb.a(0, 100f);
            waitingForBootDevice = true;
            cb.a(device.getAddress());
        }).start();
    }

    private void transfer(f cb, BluetoothDevice device) {
        byte[] image = option.c();
        int block = Math.max(BLOCK, mtu);
        for (int offset = 0; offset < image.length; offset += block) {
            int len = Math.min(block, image.length - offset);
            byte[] part = new byte[len];
            System.arraycopy(image, offset, part, 0, len);
            if (!sendDataToDevice(device, part)) {
                cb.a(new b(ERROR_SEND, "send failed at " + offset));
                return;
            }
            cb.a(1, (offset + len) * 100f / image.length);
        }
        cb.b();
    }

    public abstract void errorEventCallback(b error);

    public abstract void connectBluetoothDevice(BluetoothDevice device);

    public abstract boolean sendDataToDevice(BluetoothDevice device, byte[] data);

    public abstract void disconnectBluetoothDevice(BluetoothDevice device);

    public abstract BluetoothDevice getConnectedDevice();

    public abstract BluetoothGatt getConnectedBluetoothGatt();
}
