/*
 * Holds the state of one GATT session: the target BluetoothDevice, the discovered services each
 * paired with its characteristics, and a FirmwareInfo. setGattServices turns the platform's
 * service list into ServiceEntry objects, and callers read them back through getServiceList. The
 * getters hand out the stored objects themselves, so any change made through one reference is seen
 * by every holder of that object.
 */
package com.zenverex.ota.sdk;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.util.ArrayList;
import java.util.List;

public class GattManager {

    private BluetoothDevice device;
    private List<ServiceEntry> serviceList = new ArrayList<>();
    /**
     * Starts as an empty FirmwareInfo, so getFirmwareInfo returns non-null unless setFirmwareInfo
     * is later given null.
     */
    private FirmwareInfo firmwareInfo = new FirmwareInfo();
    private String tag = GattManager.class.getSimpleName();
    
    /**
     * The list is replaced with a new one rather than cleared, so a list obtained earlier from
     * getServiceList keeps its old entries. A null argument only logs an error and leaves the
     * previous list in place, and an empty argument yields an empty list.
     */
    public void setGattServices(List<BluetoothGattService> gattServices) {
        if (gattServices == null) {
            Logger.e(tag, "displayGattServices error gattServices is null");
            return;
        }
        serviceList = new ArrayList<>();
        for (BluetoothGattService gattService : gattServices) {
            ServiceEntry sEntry = new ServiceEntry();
            sEntry.setService(gattService);
            sEntry.setCharacteristics(gattService.getCharacteristics());
            serviceList.add(sEntry);
        }
    }

    public FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    public void setFirmwareInfo(FirmwareInfo firmwareInfo) {
        this.firmwareInfo = firmwareInfo;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public List<ServiceEntry> getServiceList() {
        return serviceList;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public void setServiceList(List<ServiceEntry> serviceList) {
        this.serviceList = serviceList;
    }

    /**
     * Package-private pair of one service and the characteristics list read from it when
     * setGattServices ran.
     */
    static class ServiceEntry {
        private BluetoothGattService service;
        private List<BluetoothGattCharacteristic> characteristics;

        public void setService(BluetoothGattService service) {
            this.service = service;
        }

        public void setCharacteristics(List<BluetoothGattCharacteristic> characteristics) {
            this.characteristics = characteristics;
        }

        public BluetoothGattService getService() {
            return service;
        }

        public List<BluetoothGattCharacteristic> getCharacteristics() {
            return characteristics;
        }
    }
}
