/*
 * Holds one key mapping: a description, a key code and a gamepad key shift number, and implements
 * KeyMap like VXBoxFuncKey.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

public class VXBoxMapKey implements KeyMap{

    private String map_desc;
    private int map_key_code;
    private int map_gamepad_key_left_shift_number;

    /**
     * Leaves the description null and both numbers at 0, so callers set the fields afterwards.
     */
    public VXBoxMapKey() {
    }

    /**
     * Sets all three fields at once, storing each argument unchanged and with no checks.
     */
    public VXBoxMapKey(String map_desc, int map_key_code, int map_gamepad_key_left_shift_number) {
        this.map_desc = map_desc;
        this.map_key_code = map_key_code;
        this.map_gamepad_key_left_shift_number = map_gamepad_key_left_shift_number;
    }

    public String getMap_desc() {
        return map_desc;
    }

    public int getMap_key_code() {
        return map_key_code;
    }

    public int getMap_gamepad_key_left_shift_number() {
        return map_gamepad_key_left_shift_number;
    }

    public void setMap_desc(String map_desc) {
        this.map_desc = map_desc;
    }

    public void setMap_key_code(int map_key_code) {
        this.map_key_code = map_key_code;
    }

    public void setMap_gamepad_key_left_shift_number(int map_gamepad_key_left_shift_number) {
        this.map_gamepad_key_left_shift_number = map_gamepad_key_left_shift_number;
    }
}
