package com.zenverex.virtualtouchutil1.entity;

import android.bluetooth.BluetoothDevice;

/**
 * One pad in the handle search lists: its name, its classic and BLE devices, and the state of
 * each link ("ble_connect"/"ble_disconnect", "hid_connect"..., "spp_connect"..., "usb_connect"...).
 * The states start as "" so they can be compared without a null check.
 */
public class BlueHandle {
    private String handlename = "";
    private BluetoothDevice mBluetoothDevice;
    private BluetoothDevice mBluetoothDeviceBle;
    private String ble_status = "";
    private String hid_status = "";
    private String spp_status = "";
    private String usb_status = "";
    private String which_usb = "";

    public String getHandlename() { return handlename; }
    public void setHandlename(String handlename) { this.handlename = handlename; }
    public BluetoothDevice getmBluetoothDevice() { return mBluetoothDevice; }
    public void setmBluetoothDevice(BluetoothDevice device) { this.mBluetoothDevice = device; }
    public BluetoothDevice getmBluetoothDeviceBle() { return mBluetoothDeviceBle; }
    public void setmBluetoothDeviceBle(BluetoothDevice device) { this.mBluetoothDeviceBle = device; }
    public String getBle_status() { return ble_status; }
    public void setBle_status(String ble_status) { this.ble_status = ble_status; }
    public String getHid_status() { return hid_status; }
    public void setHid_status(String hid_status) { this.hid_status = hid_status; }
    public String getSpp_status() { return spp_status; }
    public void setSpp_status(String spp_status) { this.spp_status = spp_status; }
    public String getUsb_status() { return usb_status; }
    public void setUsb_status(String usb_status) { this.usb_status = usb_status; }
    public String getWhich_usb() { return which_usb; }
    public void setWhich_usb(String which_usb) { this.which_usb = which_usb; }

    @Override
    public String toString() {
        return "BlueHandle{" + handlename + ", ble=" + ble_status + ", hid=" + hid_status + ", spp=" + spp_status + ", usb=" + usb_status + '}';
    }
}
