package com.zenverex.ota.sdk;

import android.app.Activity;

import com.zenverex.ota.ota.ui.OTAActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * The service Nordic's DFU library runs the G6/T6 zip update in (started by OTAUtils.startDfuUpdate).
 * Its notification leads back to the OTA screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return OTAActivity.class;
    }
}
