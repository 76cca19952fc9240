package com.zenverex.ota.entity;

import android.view.KeyEvent;

/**
 * A button change of one pad (gamepadIndex is its slot), as BluetoothBLeService hands it on.
 */
public class ButtonEvent {
    private long eventTime;
    private int gamepadIndex;
    private KeyEvent keyEvent;
    private int action;
    private int keyCode;

    public void setEventTime(long eventTime) {
        this.eventTime = eventTime;
    }

    public int getGamepadIndex() {
        return gamepadIndex;
    }

    public void setGamepadIndex(int gamepadIndex) {
        this.gamepadIndex = gamepadIndex;
    }

    public void setKeyEvent(KeyEvent keyEvent) {
        this.keyEvent = keyEvent;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }
}
