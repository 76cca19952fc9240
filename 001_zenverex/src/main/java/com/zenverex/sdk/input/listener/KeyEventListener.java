package com.zenverex.sdk.input.listener;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;

/** A worker that takes the pad's input as the injection service hands it on. */
public interface KeyEventListener {
    /** A key went down (action 0) or up (action 1). */
    void onKey(int keyAction, int keyCode);

    /** The axes of the pad. */
    void onCommand(BluetoothCommand cmd);

    /** A stick or touch-pad report: its state and position. */
    void onMotion(int state, int x, int y);

    /** A mouse report: the movement, the button state and the device. */
    void onMouse(int x, int y, int state, int deviceId);
}
