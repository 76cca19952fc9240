package com.zenverex.sdk.bluetooth.command;

import android.view.MotionEvent;

/**
 * One axis report of a pad: left stick (x, y), right stick (z, rz), triggers, hat, and the
 * motion sensor. The axisN setters take the values in that order (x, y, z, rz, left trigger,
 * right trigger, hat x, hat y), as the pad's reports and InputDispatcher list them.
 */
public class BluetoothCommand {
    private float x;
    private float y;
    private float z;
    private float rz;
    private float lTrigger;
    private float rTrigger;
    private float hatX;
    private float hatY;
    private float sensorX;
    private float sensorY;
    private int deviceIndex;
    private int deviceId;
    private int index;
    private int gamepadType;
    private long timestamp;

    public BluetoothCommand() {
    }

    /** The axes of a joystick motion event. */
    public BluetoothCommand(MotionEvent event) {
        x = event.getAxisValue(MotionEvent.AXIS_X);
        y = event.getAxisValue(MotionEvent.AXIS_Y);
        z = event.getAxisValue(MotionEvent.AXIS_Z);
        rz = event.getAxisValue(MotionEvent.AXIS_RZ);
        lTrigger = Math.max(event.getAxisValue(MotionEvent.AXIS_LTRIGGER), event.getAxisValue(MotionEvent.AXIS_BRAKE));
        rTrigger = Math.max(event.getAxisValue(MotionEvent.AXIS_RTRIGGER), event.getAxisValue(MotionEvent.AXIS_GAS));
        hatX = event.getAxisValue(MotionEvent.AXIS_HAT_X);
        hatY = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
        deviceId = event.getDeviceId();
        timestamp = event.getEventTime();
    }

    public float getX() { return x; }
    public void setX(float x) { this.x = x; }
    public float getY() { return y; }
    public void setY(float y) { this.y = y; }
    public float getZ() { return z; }
    public void setZ(float z) { this.z = z; }
    public float getRz() { return rz; }
    public void setRz(float rz) { this.rz = rz; }
    public float getLTrigger() { return lTrigger; }
    public void setLTrigger(float lTrigger) { this.lTrigger = lTrigger; }
    public float getRTrigger() { return rTrigger; }
    public void setRTrigger(float rTrigger) { this.rTrigger = rTrigger; }
    public float getHatX() { return hatX; }
    public void setHatX(float hatX) { this.hatX = hatX; }
    public float getHatY() { return hatY; }
    public void setHatY(float hatY) { this.hatY = hatY; }

    public float getLeftX() { return x; }
    public void setLeftX(float v) { x = v; }
    public float getLeftY() { return y; }
    public void setLeftY(float v) { y = v; }
    public float getRightX() { return z; }
    public void setRightX(float v) { z = v; }
    public float getRightY() { return rz; }
    public void setRightY(float v) { rz = v; }
    public float getLeftTrigger() { return lTrigger; }
    public void setLeftTrigger(float v) { lTrigger = v; }
    public float getRightTrigger() { return rTrigger; }
    public void setRightTrigger(float v) { rTrigger = v; }

    public void setAxis0(float v) { x = v; }
    public void setAxis1(float v) { y = v; }
    public void setAxis2(float v) { z = v; }
    public void setAxis3(float v) { rz = v; }
    public void setAxis4(float v) { lTrigger = v; }
    public void setAxis5(float v) { rTrigger = v; }
    public void setAxis6(float v) { hatX = v; }
    public void setAxis7(float v) { hatY = v; }

    public float getSensorX() { return sensorX; }
    public void setSensorX(float sensorX) { this.sensorX = sensorX; }
    public float getSensorY() { return sensorY; }
    public void setSensorY(float sensorY) { this.sensorY = sensorY; }

    public int getDeviceIndex() { return deviceIndex; }
    public void setDeviceIndex(int deviceIndex) { this.deviceIndex = deviceIndex; }
    public int getDeviceId() { return deviceId; }
    public void setDeviceId(int deviceId) { this.deviceId = deviceId; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public int getGamepadType() { return gamepadType; }
    public void setGamepadType(int gamepadType) { this.gamepadType = gamepadType; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }

    @Override
    public String toString() {
        return "BluetoothCommand{x=" + x + ", y=" + y + ", z=" + z + ", rz=" + rz + ", lt=" + lTrigger + ", rt=" + rTrigger
                + ", hatX=" + hatX + ", hatY=" + hatY + ", deviceIndex=" + deviceIndex + '}';
    }
}
