/*
 * Describes a scanned Bluetooth device by its name, address, BluetoothDevice handle and signal
 * strength, and implements Parcelable so it can be carried in an Intent or Bundle. Both public
 * constructors copy the address from the device. The Parcel round trip writes and reads the four
 * fields in one fixed order.
 */
package com.zenverex.ota.sdk;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

public class FoundDevice implements Parcelable{
    private String name;
    private String address;
    private BluetoothDevice device;
    private int rssi;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /**
     * The display name comes from the caller rather than from the device, and rssi stays 0. The
     * device must be non-null, because its address is read here.
     */
    public FoundDevice(String name, BluetoothDevice device) {
        // 构造函数
        this.name = name;
        this.address = device.getAddress();
        this.device = device;
    }

    /**
     * The name is read from the device itself and can be null when the platform knows no name for
     * that device.
     */
    public FoundDevice(BluetoothDevice device,int rssi) {
        // 构造函数
        this.name = device.getName();
        this.address = device.getAddress();
        this.device = device;
        this.rssi = rssi;
    }

    /**
     * Used only by readDevice in CREATOR, which fills the fields straight from a Parcel.
     */
    private FoundDevice() {

    }

    public static final Creator<FoundDevice> CREATOR = new Creator<FoundDevice>() {
        // CREATOR
        @Override
        public FoundDevice createFromParcel(Parcel parcel) {
            return readDevice(parcel);
        }

        @Override
        public FoundDevice[] newArray(int size) {
            return newDeviceArray(size);
        }

        public FoundDevice readDevice(Parcel parcel){
            // 设备读取方法
            FoundDevice device = new FoundDevice();
            // The read order must match writeToParcel: name, then address, then device, then rssi.
            device.name = parcel.readString();
            device.address = parcel.readString();
            device.device = parcel.readParcelable(BluetoothDevice.class.getClassLoader());
            device.rssi = parcel.readInt();
            return device;
        }

        public FoundDevice[] newDeviceArray(int size){
            // 设备数组
            return new FoundDevice[size];
        }
    };

    /**
     * Zero declares that the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() {
        // 内容描述
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // 写入名称、地址和设备
        parcel.writeString(name);
        parcel.writeString(address);
        // The device is written as a nested Parcelable and read back in readDevice with the
        // BluetoothDevice class loader.
        parcel.writeParcelable(device,Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        parcel.writeInt(rssi);
    }
}
