package com.zenverex.ota.sdk;

/**
 * A scan listener for screens that only act on found devices: the scan start and end are ignored.
 */
public abstract class ScanCallback implements DeviceScanListener {

    @Override
    public void onScanStarted() {
    }

    @Override
    public void onScanFinished() {
    }
}
