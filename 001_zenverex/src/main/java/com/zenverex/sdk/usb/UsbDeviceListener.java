/*
 * Callback for attach and detach events of a USB HID device.
 */
package com.zenverex.sdk.usb;

public interface UsbDeviceListener {
    void onDeviceAttached(UsbHidDevice usbHidDevice);

    void onDeviceDetached(UsbHidDevice usbHidDevice);
}
