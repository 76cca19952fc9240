package com.zenverex.ota.entity;

/**
 * One mouse report of a pad: wheel steps and the x/y movement.
 */
public class MouseEvent {
    private int wheel;
    private int x;
    private int y;

    public int getWheel() {
        return wheel;
    }

    public void setWheel(int wheel) {
        this.wheel = wheel;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }
}
