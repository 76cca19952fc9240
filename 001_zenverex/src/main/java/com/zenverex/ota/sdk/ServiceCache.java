package com.zenverex.ota.sdk;

import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

/**
 * The GATT services found on the last discovery of the connected pad.
 */
public class ServiceCache {
    private List<BluetoothGattService> gattServices = new ArrayList<>();

    public void setGattServices(List<BluetoothGattService> gattServices) {
        this.gattServices = gattServices != null ? gattServices : new ArrayList<BluetoothGattService>();
    }

    public List<BluetoothGattService> getGattServices() {
        return gattServices;
    }
}
