package com.zenverex.sdk.model.shoot;

/**
 * One recoil (shooting) plan: its hotkey, the delay before the first shot, the interval between
 * shots and the fire value sent each time.
 */
public class ButtonConfig {
    private String name = "";
    private int hotkey;
    private int preheat;
    private int interval;
    private int offset;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getHotkey() { return hotkey; }
    public void setHotkey(int hotkey) { this.hotkey = hotkey; }
    public int getKeyCode() { return hotkey; }
    public int getPreheat() { return preheat; }
    public void setPreheat(int preheat) { this.preheat = preheat; }
    public int getStartDelay() { return preheat; }
    public int getInterval() { return interval; }
    public void setInterval(int interval) { this.interval = interval; }
    public int getOffset() { return offset; }
    public void setOffset(int offset) { this.offset = offset; }
    public int getValue() { return offset; }
}
