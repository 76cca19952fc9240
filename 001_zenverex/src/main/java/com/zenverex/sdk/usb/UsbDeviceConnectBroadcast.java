/*
 * Reacts to USB attach and detach broadcasts by running UsbDeviceHelper.autoConnect on a new
 * thread, so that work stays off the thread delivering the broadcast. Any other action is only
 * logged.
 */
package com.zenverex.sdk.usb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenverex.gwlibrary.log.Logger;

public class UsbDeviceConnectBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        Logger.info("dvc", "updateInputDeviceList be called onReceive");
        String action = intent.getAction();

        // These literal strings are the action values of UsbManager's detach and attach constants.
        if ("android.hardware.usb.action.USB_DEVICE_DETACHED"
                .equals(action) || "android.hardware.usb.action.USB_DEVICE_ATTACHED".equals(action)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();

                    UsbDeviceHelper.autoConnect(context);
                }
            }.start();
        }
    }

}
