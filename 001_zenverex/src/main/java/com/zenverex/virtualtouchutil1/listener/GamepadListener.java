package com.zenverex.virtualtouchutil1.listener;

import android.view.KeyEvent;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;

/**
 * Sees the pad's input before it is mapped to touches. A "pressed" hook that returns true takes
 * the event, and it is not mapped.
 */
public interface GamepadListener {
    boolean onKeyPressed(int user, KeyEvent keyEvent);

    boolean onKeyReleased(int user, KeyEvent keyEvent);

    boolean onKeyRepeat(int user, KeyEvent keyEvent);

    boolean onKeyLongPress(int user, KeyEvent keyEvent);

    boolean onControllerPressed(int user, BluetoothCommand bluetoothCommand);

    boolean onControllerReleased(int user, BluetoothCommand bluetoothCommand);

    boolean onStickPressed(int user, int stickId, int rx, int ry);

    boolean onStickPressedWithIndex(int user, int stickId, int rx, int ry, int mappingIndex);

    boolean onStickReleased(int user, int stickId, int rx, int ry);

    boolean onStickReleasedWithIndex(int user, int stickId, int rx, int ry, int mappingIndex);
}
