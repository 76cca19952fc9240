/*
 * Holds one shared BluetoothCommand whose sticks and triggers are set by static calls. Callers
 * then send getGamepadState(), so each send carries the values every presenter last wrote.
 */
package com.zenverex.virtualtouchutil1.presenter;

import com.zenverex.sdk.bluetooth.command.BluetoothCommand;
import com.zenverex.sdk.bluetooth.command.StickData;

public class StickController {

    private static BluetoothCommand gamepadState = new BluetoothCommand();
    public static StickData leftStick = new StickData();
    public static StickData rightStick = new StickData(0, 0, 0, 0, 0);

    /**
     * Returns the same live instance on every call, so later setter calls change an object already
     * handed out.
     */
    public static BluetoothCommand getGamepadState() {
        return gamepadState;
    }

    public static void setLeft(float x, float y) {
        gamepadState.setLeftX(x);
        gamepadState.setLeftY(y);
    }

    public static void setRight(float x, float y) {
        gamepadState.setRightX(x);
        gamepadState.setRightY(y);
    }

    public static void setTriggers(float lt, float rt) {
        gamepadState.setLeftTrigger(lt);
        gamepadState.setRightTrigger(rt);
    }

}
