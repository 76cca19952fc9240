/*
 * Receives scan start, lists of found devices, and scan finish events from a device scan.
 */
package com.zenverex.ota.sdk;

import java.util.ArrayList;

public interface DeviceScanListener {
    public void onScanStarted();

    public void onDevicesFound(ArrayList<FoundDevice> devices);

    public void onScanFinished();
}
