/*
 * Holds one sub-configuration: its id, enabled flag, name and switching rules, mouse tuning
 * values, sight and joystick settings, fire key values, and four lists of key mappings, function
 * keys, macros and recoil entries. Several fields start at non-zero defaults, so a newly built
 * object already carries those defaults before any setter runs. Each getter returns the stored
 * value or list reference directly, and each setter overwrites it without checks, so the object is
 * only as consistent as the values put into it.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

import java.util.List;

/**
 * The constants form three groups that each reuse 0 and 1, and only the sight group adds 2. For
 * example, 1 is CONFIG_SWITCH_TRIGGER_MODE_LONG_PRESS, SIGHT_MODE_LONG_PRESS and
 * LEFT_STICK_SWITCH_TRIGGER_MODE_LONG_PRESS, so the field that stores a value decides its meaning.
 */
public class VXBoxSubConfigBean {
    //松开模式
    public static final int CONFIG_SWITCH_TRIGGER_MODE_CLICK = 0;
    //长按模式
    public static final int CONFIG_SWITCH_TRIGGER_MODE_LONG_PRESS = 1;

    //单击切换模式
    public static final int SIGHT_MODE_CLICK_SWITCH = 0;
    //长按模式
    public static final int SIGHT_MODE_LONG_PRESS = 1;
    //标点长按锁定
    public static final int SIGHT_MODE_LONG_PRESS_LOCK = 2;

    //左摇杆切换模式， 点击
    public static final int LEFT_STICK_SWITCH_TRIGGER_MODE_CLICK = 0;
    //左摇杆切换模式，长按
    public static final int LEFT_STICK_SWITCH_TRIGGER_MODE_LONG_PRESS = 1;

    private int config_id;
    /**
     * Starts true, so a new sub-configuration counts as enabled unless setConfig_enabled(false) is
     * called.
     */
    private boolean config_enabled = true;
    private String config_name;
    private int config_switch_key_code;
    private int config_switch_delay_time;
    /**
     * An unset value reads 0, which is CONFIG_SWITCH_TRIGGER_MODE_CLICK.
     */
    private int config_switch_mode;
    private int config_host_type;
    /**
     * The four mouse values start at 60, 50, 40 and 58 respectively and are kept until setters
     * overwrite them.
     */
    private int mouse_frame_rate = 60;
    private int mouse_sensitivity = 50;
    private int mouse_smoothness = 40;
    private int mouse_curve = 58;
    /**
     * Starts false until setMouse_y_axis_inverted(true) is called.
     */
    private boolean mouse_y_axis_inverted;
    private int sight_key_code;
    private int sight_gamepad_key_left_shift_number;
    /**
     * Starts at 1, which is SIGHT_MODE_LONG_PRESS, not at the 0 click-switch value an unset int
     * would give.
     */
    private int sight_mode = 1;
    private int sight_sensitivity = 50;
    /**
     * Starts at 128; no unit is stated or checked here.
     */
    private int sight_delay_time = 128;
    private int joystick_key_code;
    /**
     * An unset value reads 0, which is LEFT_STICK_SWITCH_TRIGGER_MODE_CLICK. joystick_sensitivity
     * beside it starts at 50, like the mouse and sight sensitivities.
     */
    private int joystick_mode;
    private int joystick_sensitivity = 50;
    private int fire_gamepad_key_left_shift_number;
    private int  fire_key_code;

    /**
     * All four lists start null, not empty, so callers must check for null before iterating them.
     */
    private List<VXBoxMapKey> map_key_list;
    private List<VXBoxFuncKey> func_key_list;
    private List<MacroModel> macro_list;
    private List<RecoilModel> recoil_list;

    /**
     * The fire gamepad shift number and the fire key code both start at 0 and are stored as given.
     */
    public int getFire_gamepad_key_left_shift_number() {
        return fire_gamepad_key_left_shift_number;
    }

    public int getFire_key_code() {
        return fire_key_code;
    }

    public void setFire_gamepad_key_left_shift_number(int fire_gamepad_key_left_shift_number) {
        this.fire_gamepad_key_left_shift_number = fire_gamepad_key_left_shift_number;
    }

    public void setFire_key_code(int fire_key_code) {
        this.fire_key_code = fire_key_code;
    }

    /**
     * config_id starts at 0; nothing here keeps ids unique across sub-configurations.
     */
    public int getConfig_id() {
        return config_id;
    }

    public boolean isConfig_enabled() {
        return config_enabled;
    }

    public String getConfig_name() {
        return config_name;
    }

    public int getConfig_switch_key_code() {
        return config_switch_key_code;
    }

    public int getConfig_switch_delay_time() {
        return config_switch_delay_time;
    }

    public int getConfig_switch_mode() {
        return config_switch_mode;
    }

    public int getConfig_host_type() {
        return config_host_type;
    }

    public int getMouse_frame_rate() {
        return mouse_frame_rate;
    }

    public int getMouse_sensitivity() {
        return mouse_sensitivity;
    }

    public int getMouse_smoothness() {
        return mouse_smoothness;
    }

    public int getMouse_curve() {
        return mouse_curve;
    }

    public boolean isMouse_y_axis_inverted() {
        return mouse_y_axis_inverted;
    }

    public int getSight_key_code() {
        return sight_key_code;
    }

    public int getSight_gamepad_key_left_shift_number() {
        return sight_gamepad_key_left_shift_number;
    }

    public int getSight_mode() {
        return sight_mode;
    }

    public int getSight_sensitivity() {
        return sight_sensitivity;
    }

    /**
     * Returns 128 for a bean whose delay was never set.
     */
    public int getSight_delay_time() {
        return sight_delay_time;
    }

    public int getJoystick_key_code() {
        return joystick_key_code;
    }

    public int getJoystick_mode() {
        return joystick_mode;
    }

    public int getJoystick_sensitivity() {
        return joystick_sensitivity;
    }

    /**
     * Returns the stored list itself, so changes made through it alter this bean; it is null if
     * never set.
     */
    public List<VXBoxMapKey> getMap_key_list() {
        return map_key_list;
    }

    public List<VXBoxFuncKey> getFunc_key_list() {
        return func_key_list;
    }

    public List<MacroModel> getMacro_list() {
        return macro_list;
    }

    public void setConfig_id(int config_id) {
        this.config_id = config_id;
    }

    public void setConfig_enabled(boolean config_enabled) {
        this.config_enabled = config_enabled;
    }

    public void setConfig_name(String config_name) {
        this.config_name = config_name;
    }

    public void setConfig_switch_key_code(int config_switch_key_code) {
        this.config_switch_key_code = config_switch_key_code;
    }

    public void setConfig_switch_delay_time(int config_switch_delay_time) {
        this.config_switch_delay_time = config_switch_delay_time;
    }

    public void setConfig_switch_mode(int config_switch_mode) {
        this.config_switch_mode = config_switch_mode;
    }

    public void setConfig_host_type(int config_host_type) {
        this.config_host_type = config_host_type;
    }

    public void setMouse_frame_rate(int mouse_frame_rate) {
        this.mouse_frame_rate = mouse_frame_rate;
    }

    public void setMouse_sensitivity(int mouse_sensitivity) {
        this.mouse_sensitivity = mouse_sensitivity;
    }

    public void setMouse_smoothness(int mouse_smoothness) {
        this.mouse_smoothness = mouse_smoothness;
    }

    public void setMouse_curve(int mouse_curve) {
        this.mouse_curve = mouse_curve;
    }

    public void setMouse_y_axis_inverted(boolean mouse_y_axis_inverted) {
        this.mouse_y_axis_inverted = mouse_y_axis_inverted;
    }

    public void setSight_key_code(int sight_key_code) {
        this.sight_key_code = sight_key_code;
    }

    public void setSight_gamepad_key_left_shift_number(int sight_gamepad_key_left_shift_number) {
        this.sight_gamepad_key_left_shift_number = sight_gamepad_key_left_shift_number;
    }

    public void setSight_mode(int sight_mode) {
        this.sight_mode = sight_mode;
    }

    public void setSight_sensitivity(int sight_sensitivity) {
        this.sight_sensitivity = sight_sensitivity;
    }

    public void setSight_delay_time(int sight_delay_time) {
        this.sight_delay_time = sight_delay_time;
    }

    public void setJoystick_key_code(int joystick_key_code) {
        this.joystick_key_code = joystick_key_code;
    }

    public void setJoystick_mode(int joystick_mode) {
        this.joystick_mode = joystick_mode;
    }

    public void setJoystick_sensitivity(int joystick_sensitivity) {
        this.joystick_sensitivity = joystick_sensitivity;
    }

    /**
     * Stores the caller's list reference rather than a copy.
     */
    public void setMap_key_list(List<VXBoxMapKey> map_key_list) {
        this.map_key_list = map_key_list;
    }

    public void setFunc_key_list(List<VXBoxFuncKey> func_key_list) {
        this.func_key_list = func_key_list;
    }

    public void setMacro_list(List<MacroModel> macro_list) {
        this.macro_list = macro_list;
    }

    /**
     * Recoil entries use the same accessors as the other three lists, which return and store the
     * list reference itself.
     */
    public List<RecoilModel> getRecoil_list() {
        return recoil_list;
    }

    public void setRecoil_list(List<RecoilModel> recoil_list) {
        this.recoil_list = recoil_list;
    }
}
