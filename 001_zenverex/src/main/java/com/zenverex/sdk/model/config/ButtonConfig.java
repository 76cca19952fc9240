package com.zenverex.sdk.model.config;

/**
 * One key of a pad-side key map: the key's code and the screen point (x, y) it touches, with the
 * stick ratio.
 */
public class ButtonConfig {
    private int button;
    private int x;
    private int y;
    private int ratio;

    public ButtonConfig() {
    }

    public ButtonConfig(int button, int x, int y, int ratio) {
        this.button = button;
        this.x = x;
        this.y = y;
        this.ratio = ratio;
    }

    public int getButton() { return button; }
    public void setButton(int button) { this.button = button; }
    public int getX() { return x; }
    public void setX(int x) { this.x = x; }
    public int getY() { return y; }
    public void setY(int y) { this.y = y; }
    public int getRatio() { return ratio; }
    public void setRatio(int ratio) { this.ratio = ratio; }
}
