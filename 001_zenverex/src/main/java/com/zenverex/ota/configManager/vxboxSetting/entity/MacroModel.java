/*
 * Data holder for one macro: its name, the key that starts it, its mode, its trigger and stop
 * rules, a fire key, and a list of VXBoxFuncKey action entries. Values are only stored and read
 * through paired getters and setters, and none of them is checked against the constants declared
 * here.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

import java.util.List;

/**
 * The mode, trigger and stop constants reuse the same small numbers across groups, so a value
 * means something only in the field that stores it. For example, 1 is
 * GENERAL_MACRO_MODE_PRESSURE_GUN, GENERAL_MACRO_TRIGGER_MODE_UP and
 * ABORT_MODE_ABORT_AFTER_EXECUTION.
 */
public class MacroModel {
    /*
    * 通用宏模式
    * */
    public static final int GENERAL_MACRO_MODE_GENERAL = 0;
    /*
    * 连发宏模式
    * */
    public static final int GENERAL_MACRO_MODE_PRESSURE_GUN = 1;
    /*
    * 长按触发宏模式
    * */
    public static final int GENERAL_MACRO_TRIGGER_MODE_LONG_PRESS = 0;
    /*
    * 弹起触发宏模式
    * */
    public static final int GENERAL_MACRO_TRIGGER_MODE_UP = 1;
    /*
    * 按下触发宏模式
    * */
    public static final int GENERAL_MACRO_TRIGGER_MODE_DOWN = 2;
    /*
    * 按下中断
    * */
    public static final int ABORT_MODE_IMMEDIATE_ABORT = 0;
    /*
    * 执行完毕
    * */
    public static final int ABORT_MODE_ABORT_AFTER_EXECUTION = 1;
    /*
    * 锁定模式
    * */
    public static final int GENERAL_MACRO_TRIGGER_MODE_LOCK = 3;
    /*
    * 宏名称
    * */
    private String macro_name;
    /*
    * 键码
    * */
    private int macro_key_code;
    /*
    * 模式
    * */
    private int macro_mode;
    /*
    * 触发方式
    * */
    private int macro_trigger_mode;
    /*
    * 停止方式
    * */
    private int macro_stop_mode;
    /*
    * 连发键键码
    * */
    private int macro_fire_key_code;
    /*
    * 按键在实体手柄上的左偏移位数
    * */
    private int macro_fire_gamepad_key_left_shift_number;
    /*
    * 宏动作list
    * */
    private List<VXBoxFuncKey> macro_action_list;

    public String getMacro_name() {
        return macro_name;
    }

    public int getMacro_key_code() {
        return macro_key_code;
    }

    public int getMacro_mode() {
        return macro_mode;
    }

    /**
     * Reads 0, which is GENERAL_MACRO_TRIGGER_MODE_LONG_PRESS, until set;
     * GENERAL_MACRO_TRIGGER_MODE_LOCK (3) is a fourth trigger value declared after the stop
     * constants.
     */
    public int getMacro_trigger_mode() {
        return macro_trigger_mode;
    }

    /**
     * Reads 0, which is ABORT_MODE_IMMEDIATE_ABORT, until set.
     */
    public int getMacro_stop_mode() {
        return macro_stop_mode;
    }

    public int getMacro_fire_key_code() {
        return macro_fire_key_code;
    }

    public int getMacro_fire_gamepad_key_left_shift_number() {
        return macro_fire_gamepad_key_left_shift_number;
    }

    /**
     * Returns the stored list itself, or null if it was never set, so edits made through the
     * result change this macro.
     */
    public List<VXBoxFuncKey> getMacro_action_list() {
        return macro_action_list;
    }

    public void setMacro_name(String macro_name) {
        this.macro_name = macro_name;
    }

    public void setMacro_key_code(int macro_key_code) {
        this.macro_key_code = macro_key_code;
    }

    public void setMacro_mode(int macro_mode) {
        this.macro_mode = macro_mode;
    }

    public void setMacro_trigger_mode(int macro_trigger_mode) {
        this.macro_trigger_mode = macro_trigger_mode;
    }

    public void setMacro_stop_mode(int macro_stop_mode) {
        this.macro_stop_mode = macro_stop_mode;
    }

    public void setMacro_fire_key_code(int macro_fire_key_code) {
        this.macro_fire_key_code = macro_fire_key_code;
    }

    public void setMacro_fire_gamepad_key_left_shift_number(int macro_fire_gamepad_key_left_shift_number) {
        this.macro_fire_gamepad_key_left_shift_number = macro_fire_gamepad_key_left_shift_number;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show up
     * here.
     */
    public void setMacro_action_list(List<VXBoxFuncKey> macro_action_list) {
        this.macro_action_list = macro_action_list;
    }
}
