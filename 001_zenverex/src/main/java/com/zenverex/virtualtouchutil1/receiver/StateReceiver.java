/*
 * Reacts to system and app broadcasts. Keyboard-edit requests and HID key, motion and mouse data
 * are routed to KeyboardEditService. A configuration change, unless enhanced mode is on, refreshes
 * scale factors, the injection socket and the rotation handling. Screen and unlock events switch
 * joystick and touch injection on or off. rotationState is kept per receiver instance, so it
 * persists only while the same instance gets the broadcasts.
 */
package com.zenverex.virtualtouchutil1.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.Surface;
import android.view.WindowManager;

import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.KeyboardEditService;

public class StateReceiver extends BroadcastReceiver {
    private int rotationState = 0;
    private WindowManager windowManager = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The edit toggle and key-state requests get a fresh intent that holds only the action,
        // the state flag where present, and formCloudApp set to false.
        if (action.equals("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW")) {
            Intent serviceIntent = new Intent(context, KeyboardEditService.class);
            serviceIntent.setAction("com.zenverex.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
            serviceIntent.putExtra("formCloudApp", false);
            context.startService(serviceIntent);
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA")) {
            // HID data is forwarded by retargeting the received intent itself, so the service gets
            // the original action and all extras unchanged.
            intent.setClass(context, KeyboardEditService.class);
            context.startService(intent);
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_KEYUP_DATA")) {
            intent.setClass(context, KeyboardEditService.class);
            context.startService(intent);
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_MOTION_DATA")) {
            intent.setClass(context, KeyboardEditService.class);
            context.startService(intent);
        } else if (action.equals("com.zenverex.eventmonitor.action.HID_MOUSE_DATA")) {
            intent.setClass(context, KeyboardEditService.class);
            context.startService(intent);
        } else if (action.equals("com.zenverex.eventmonitor.action.START_KEY_STATE")) {
            Intent serviceIntent = new Intent(context, KeyboardEditService.class);
            serviceIntent.setAction("com.zenverex.eventmonitor.action.START_KEY_STATE");
            boolean state = intent.getBooleanExtra("state", false);
            serviceIntent.putExtra("state", state);
            serviceIntent.putExtra("formCloudApp", false);
            context.startService(serviceIntent);
        } else if (action.equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
            // With enhanced mode on, the whole configuration change is ignored, rotation included.
            if (!ConfigUtil.isEnhanced())
            {
                ConfigUtil.updateScaleFactors(context, false);
                EventInjectUtil.connectSocket();

                handleRotation(context);
            }
        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            EventInjectUtil.setJoystickEnabled(true);
            EventInjectUtil.setTouchEnabled(true);

        } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
            EventInjectUtil.setJoystickEnabled(false);

        } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
            EventInjectUtil.setTouchEnabled(true);
        } else if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            EventInjectUtil.setTouchEnabled(false);
        }

    }

    /**
     * Maps the display rotation to a state: 0 for ROTATION_0 and ROTATION_180, 1 for 90, and 3 for
     * 270. It acts only on changes and sends device commands only when BleCommandSender reports
     * inverted. Example with inverted set: 0 to 90 resets the device, marks it rotated, sends a
     * probe and sets state 1. Then 90 to 270 skips the reset, sends idle and sets state 3. Finally
     * 270 to 0 reconnects and clears rotated.
     */
    public void handleRotation(Context context) {
        try {

            if (null == windowManager) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            }
            int rotation = windowManager.getDefaultDisplay().getRotation();

            // The one-second sleep blocks the thread delivering the broadcast. The rotation was
            // read before it, so the switch uses the value from before the pause.
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            switch (rotation) {
                case Surface.ROTATION_0:
                    if (rotationState != 0) {
                        if (BleCommandSender.getInverted()) {
                            BleCommandSender.getInstance(context).reconnectDevice();
                            FileHelper.setRotated(false);
                        }
                        rotationState = 0;
                    }
                    break;
                case Surface.ROTATION_90:
                    if (rotationState == 0 && BleCommandSender.getInverted()) {
                        BleCommandSender.getInstance(context).resetDevice();
                        FileHelper.setRotated(true);
                    }
                    if (rotationState != 1) {
                        if (BleCommandSender.getInverted()) {
                            BleCommandSender.getInstance(context).sendProbe();
                        }
                        rotationState = 1;
                    }
                    break;
                case Surface.ROTATION_180:
                    if (rotationState != 0) {
                        if (BleCommandSender.getInverted()) {
                            BleCommandSender.getInstance(context).reconnectDevice();
                            FileHelper.setRotated(false);
                        }
                        rotationState = 0;
                    }
                    break;
                case Surface.ROTATION_270:
                    if (rotationState == 0 && BleCommandSender.getInverted()) {
                        BleCommandSender.getInstance(context).resetDevice();
                        FileHelper.setRotated(true);
                    }
                    if (rotationState != 3) {
                        if (BleCommandSender.getInverted()) {
                            BleCommandSender.getInstance(context).sendIdle();
                        }
                        rotationState = 3;
                    }
                    break;
            }
            // The profile is set from the resulting state even when nothing changed. Any exception
            // above skips this step and is not reported.
            EventInjectUtil.setProfile(rotationState);

        } catch (Exception ex) {
        }
    }
}
