package com.zenverex.sdk.bluetooth.entity;

/**
 * A touchpad point as a stick value, with the time (uptime ms) it was seen.
 */
public class TouchPoint {
    public float x;
    public float y;
    public long time;

    public TouchPoint(float x, float y, long time) {
        this.x = x;
        this.y = y;
        this.time = time;
    }
}
