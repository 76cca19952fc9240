package com.zenverex.sdk.bluetooth.ble;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Method;

/**
 * Pairs and unpairs a device through BluetoothDevice's createBond/removeBond, looked up by name
 * on the given class (removeBond is hidden API).
 */
class BondReflector {

    static boolean createBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method createBond = btClass.getMethod("createBond");
        return (Boolean) createBond.invoke(device);
    }

    static boolean removeBond(Class<?> btClass, BluetoothDevice device) throws Exception {
        Method removeBond = btClass.getMethod("removeBond");
        return (Boolean) removeBond.invoke(device);
    }
}
