/*
 * Data holder for one function-key entry: a description, a key code, a mode, and three numbered
 * sets of gamepad key shift numbers, properties and params. It is the element type of the action
 * lists in MacroModel and RecoilModel and of the function key list in VXBoxSubConfigBean.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

/**
 * Implements KeyMap, as VXBoxMapKey also does, so instances of both classes can be referenced
 * through that one type.
 */
public class VXBoxFuncKey implements KeyMap{
    public static final int MODE_NORMAL_KEY = 0;
    public static final int MODE_COMBO_KEY = 1;
    /**
     * func_mode starts at 0, which is MODE_NORMAL_KEY, until a setter changes it.
     */
    public static final int MODE_ROCKER= 2;

    /**
     * Null until setFunc_desc is called; no constructor is declared, so every field starts at its
     * Java default.
     */
    private String func_desc;
    private int func_key_code;
    private int func_mode;
    /**
     * The three shift-number fields are stored as plain ints; nothing here checks their range or
     * sign, or ties key1, key2 and key3 to the mode.
     */
    private int func_gamepad_key1_left_shift_number;
    private int func_gamepad_key2_left_shift_number;
    private int func_gamepad_key3_left_shift_number;
    /**
     * Properties and params default to 0 and are kept as given, with no checks.
     */
    private int func_property1;
    private int func_property2;
    private int func_property3;
    private int func_param1;
    private int func_param2;
    private int func_param3;

    public String getFunc_desc() {
        return func_desc;
    }

    public int getFunc_key_code() {
        return func_key_code;
    }

    public int getFunc_mode() {
        return func_mode;
    }

    public int getFunc_gamepad_key1_left_shift_number() {
        return func_gamepad_key1_left_shift_number;
    }

    public int getFunc_gamepad_key2_left_shift_number() {
        return func_gamepad_key2_left_shift_number;
    }

    public int getFunc_gamepad_key3_left_shift_number() {
        return func_gamepad_key3_left_shift_number;
    }

    public int getFunc_property1() {
        return func_property1;
    }

    public int getFunc_property2() {
        return func_property2;
    }

    public int getFunc_property3() {
        return func_property3;
    }

    public int getFunc_param1() {
        return func_param1;
    }

    public int getFunc_param2() {
        return func_param2;
    }

    public int getFunc_param3() {
        return func_param3;
    }

    public void setFunc_desc(String func_desc) {
        this.func_desc = func_desc;
    }

    public void setFunc_key_code(int func_key_code) {
        this.func_key_code = func_key_code;
    }

    public void setFunc_mode(int func_mode) {
        this.func_mode = func_mode;
    }

    public void setFunc_gamepad_key1_left_shift_number(int func_gamepad_key1_left_shift_number) {
        this.func_gamepad_key1_left_shift_number = func_gamepad_key1_left_shift_number;
    }

    public void setFunc_gamepad_key2_left_shift_number(int func_gamepad_key2_left_shift_number) {
        this.func_gamepad_key2_left_shift_number = func_gamepad_key2_left_shift_number;
    }

    public void setFunc_gamepad_key3_left_shift_number(int func_gamepad_key3_left_shift_number) {
        this.func_gamepad_key3_left_shift_number = func_gamepad_key3_left_shift_number;
    }

    public void setFunc_property1(int func_property1) {
        this.func_property1 = func_property1;
    }

    public void setFunc_property2(int func_property2) {
        this.func_property2 = func_property2;
    }

    public void setFunc_property3(int func_property3) {
        this.func_property3 = func_property3;
    }

    public void setFunc_param1(int func_param1) {
        this.func_param1 = func_param1;
    }

    public void setFunc_param2(int func_param2) {
        this.func_param2 = func_param2;
    }

    public void setFunc_param3(int func_param3) {
        this.func_param3 = func_param3;
    }
}
