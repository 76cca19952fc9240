package com.zenverex.sdk.bluetooth.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.text.TextUtils;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.bluetooth.ble.BleUtils;

/**
 * The Bluetooth side of the current session: whether a pad is connected, whether the last pad is
 * still paired with the phone, and the "no handle" mode in which the app runs without a pad.
 */
public class BluetoothState {
    private static volatile boolean nonHandleMode = false;
    public static boolean isConnected() {
        return DeviceModel.isConnected();
    }

    public static boolean isNonHandleMode() {
        return nonHandleMode;
    }

    public static void setNonHandleMode(boolean mode) {
        nonHandleMode = mode;
    }

    /** True when the last connected pad is among the phone's paired devices. */
    public static boolean isDeviceBound() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Context context = BaseApplication.getContext();
        if (adapter == null || context == null) {
            return false;
        }
        String last = BleUtils.getLastConnectionDevice(context);
        if (TextUtils.isEmpty(last)) {
            return false;
        }
        for (BluetoothDevice device : adapter.getBondedDevices()) {
            if (last.equalsIgnoreCase(device.getAddress())) {
                return true;
            }
        }
        return false;
    }
}
