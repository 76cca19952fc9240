/*
 * Callback that receives the list of USB HID devices a scan found.
 */
package com.zenverex.sdk.usb;

import java.util.List;

public interface UsbDeviceScanListener {
    void onDevicesFound(List<UsbHidDevice> list);
}
