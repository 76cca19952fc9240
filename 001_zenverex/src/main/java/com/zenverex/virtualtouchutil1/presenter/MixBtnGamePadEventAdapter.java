/*
 * Base for listeners that turn raw key events into button states. Two key-downs in a row form one
 * combo key string. A lone first key is reported again when it is released. Subclasses implement
 * onButtonState; the command, motion and mouse callbacks do nothing.
 */
package com.zenverex.virtualtouchutil1.presenter;

import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.input.listener.KeyEventListener;

import java.util.Arrays;

public abstract class MixBtnGamePadEventAdapter implements KeyEventListener {

    private static final String TAG = "MixBtnGamePadEventAdapt";

    /**
     * First and second pressed key codes, with -1 marking an empty slot; both are cleared after a
     * combo or a matching release.
     */
    int[] slots = {-1, -1};

    abstract void onButtonState(String key, boolean press);

    @Override
    public void onCommand(BluetoothCommand cmd) {

    }

    @Override
    public void onKey(int keyAction, int keyCode) {
        // Keys 100 and 106 are dropped entirely on X1-family devices, so they never fill a slot.
        if ((keyCode == 100 || keyCode == 106) && DeviceModel.isX1Family()) {
            return;
        }
        if (keyAction == KeyEvent.ACTION_DOWN) { // 按下
            // the first press is remembered, the second one forms the combo key "first_second"
            if (slots[0] == -1) {
                slots[0] = keyCode;
            } else {
                slots[1] = keyCode;

                onButtonState(slots[0] + "_" + slots[1], true);
                Arrays.fill(slots, -1);
            }
        }else {
            // A release is reported only when it matches the remembered first key. Down 5 then up
            // 5 gives onButtonState("5", false); down 5, down 7 gives "5_7" pressed, and a later
            // up 5 finds the slots empty and reports nothing.
            if (slots[0] == keyCode && keyAction == KeyEvent.ACTION_UP) {
                onButtonState(String.valueOf(keyCode), false);

                Arrays.fill(slots, -1);
            }
        }
    }

    @Override
    public void onMotion(int keyAction, int keyCode, int value) {

    }

    @Override
    public void onMouse(int keyAction, int keyCode, int current, int updated) {

    }
}
