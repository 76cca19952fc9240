/*
 * Holds the data for one row of a key-mapping list: a key code, three gamepad key indexes, a
 * gamepad type and a description, each with a plain getter and setter and no validation.
 */
package com.zenverex.ota.configManager.vxboxSetting;

public class VXBoxKeyMapListViewItemData {
    private int keyCode; //这表示游戏杆映射的 哪一个键

    /**
     * The three index fields start at 0 until they are set, so an unset slot looks the same as
     * index 0.
     */
    private int gamepadKey1Index;
    private int gamepadKey2Index;
    private int gamepadKey3Index;
    private int gamepadType;
    /**
     * Stays null until setDes is called.
     */
    private String des;


    public int getKeyCode() {
        return keyCode;
    }

    public int getGamepadKey1Index() {
        return gamepadKey1Index;
    }

    public int getGamepadKey2Index() {
        return gamepadKey2Index;
    }

    public int getGamepadKey3Index() {
        return gamepadKey3Index;
    }

    public int getGamepadType() {
        return gamepadType;
    }

    public String getDes() {
        return des;
    }

    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setGamepadKey1Index(int gamepadKey1Index) {
        this.gamepadKey1Index = gamepadKey1Index;
    }

    public void setGamepadKey2Index(int gamepadKey2Index) {
        this.gamepadKey2Index = gamepadKey2Index;
    }

    public void setGamepadKey3Index(int gamepadKey3Index) {
        this.gamepadKey3Index = gamepadKey3Index;
    }

    public void setGamepadType(int gamepadType) {
        this.gamepadType = gamepadType;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
