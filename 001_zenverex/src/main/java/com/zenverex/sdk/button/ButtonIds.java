package com.zenverex.sdk.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

import com.zenverex.sdk.keyicons.DefaultKeyIcons;

import java.util.ArrayList;
import java.util.List;

/**
 * A mappable button of the pad. The code is the one the configs store (BtnParams code) and the key
 * icons draw; code 100 is a mix (two-key) slot that carries its "a_b" mix code. The fixed buttons
 * are shared instances, indexed 0..SIZE-1 in the order below.
 */
public class ButtonIds {

    private static final List<ButtonIds> ALL = new ArrayList<>();

    /** The buttons that the old bitmask mix codes name, bit 0 first. */
    private static final int[] CODE_OF_COMBO = {5, 7, 4, 6, 8, 9, 12, 13, 0, 1, 2, 3, 14, 15};

    public static final ButtonIds DPAD_UP = new ButtonIds("DPAD_UP", 0, KeyEvent.KEYCODE_DPAD_UP);
    public static final ButtonIds DPAD_DOWN = new ButtonIds("DPAD_DOWN", 1, KeyEvent.KEYCODE_DPAD_DOWN);
    public static final ButtonIds DPAD_LEFT = new ButtonIds("DPAD_LEFT", 2, KeyEvent.KEYCODE_DPAD_LEFT);
    public static final ButtonIds DPAD_RIGHT = new ButtonIds("DPAD_RIGHT", 3, KeyEvent.KEYCODE_DPAD_RIGHT);
    public static final ButtonIds BUTTON_X = new ButtonIds("BUTTON_X", 4, KeyEvent.KEYCODE_BUTTON_X);
    public static final ButtonIds BUTTON_A = new ButtonIds("BUTTON_A", 5, KeyEvent.KEYCODE_BUTTON_A);
    public static final ButtonIds BUTTON_Y = new ButtonIds("BUTTON_Y", 6, KeyEvent.KEYCODE_BUTTON_Y);
    public static final ButtonIds BUTTON_B = new ButtonIds("BUTTON_B", 7, KeyEvent.KEYCODE_BUTTON_B);
    public static final ButtonIds BUTTON_L1 = new ButtonIds("BUTTON_L1", 8, KeyEvent.KEYCODE_BUTTON_L1);
    public static final ButtonIds BUTTON_R1 = new ButtonIds("BUTTON_R1", 9, KeyEvent.KEYCODE_BUTTON_R1);
    public static final ButtonIds BUTTON_SELECT = new ButtonIds("BUTTON_SELECT", 10, KeyEvent.KEYCODE_BUTTON_SELECT);
    public static final ButtonIds BUTTON_START = new ButtonIds("BUTTON_START", 11, KeyEvent.KEYCODE_BUTTON_START);
    public static final ButtonIds BUTTON_L2 = new ButtonIds("BUTTON_L2", 12, KeyEvent.KEYCODE_BUTTON_L2);
    public static final ButtonIds BUTTON_R2 = new ButtonIds("BUTTON_R2", 13, KeyEvent.KEYCODE_BUTTON_R2);
    public static final ButtonIds LEFT_JOK = new ButtonIds("LEFT_JOK", 14, KeyEvent.KEYCODE_BUTTON_THUMBL);
    public static final ButtonIds RIGHT_JOK = new ButtonIds("RIGHT_JOK", 15, KeyEvent.KEYCODE_BUTTON_THUMBR);
    public static final ButtonIds DPAD = new ButtonIds("DPAD", 16, -1);
    public static final ButtonIds LEFT_STICK = new ButtonIds("LEFT_STICK", 17, -1);
    public static final ButtonIds RIGHT_STICK = new ButtonIds("RIGHT_STICK", 18, -1);
    public static final ButtonIds LEFT_TRIGGER = new ButtonIds("LEFT_TRIGGER", 19, -1);
    public static final ButtonIds RIGHT_TRIGGER = new ButtonIds("RIGHT_TRIGGER", 20, -1);
    public static final ButtonIds MOUSE_LEFT = new ButtonIds("MOUSE_LEFT", 21, -1);
    public static final ButtonIds MOUSE_RIGHT = new ButtonIds("MOUSE_RIGHT", 22, -1);
    public static final ButtonIds KEY_1 = new ButtonIds("KEY_1", 27, KeyEvent.KEYCODE_BUTTON_1);
    public static final ButtonIds KEY_2 = new ButtonIds("KEY_2", 28, KeyEvent.KEYCODE_BUTTON_2);
    public static final ButtonIds KEY_3 = new ButtonIds("KEY_3", 29, KeyEvent.KEYCODE_BUTTON_3);
    public static final ButtonIds KEY_4 = new ButtonIds("KEY_4", 30, KeyEvent.KEYCODE_BUTTON_4);
    public static final ButtonIds E1 = new ButtonIds("E1", 41, KeyEvent.KEYCODE_BUTTON_5);
    public static final ButtonIds E2 = new ButtonIds("E2", 42, KeyEvent.KEYCODE_BUTTON_6);
    public static final ButtonIds E3 = new ButtonIds("E3", 43, KeyEvent.KEYCODE_BUTTON_7);
    public static final ButtonIds E4 = new ButtonIds("E4", 44, KeyEvent.KEYCODE_BUTTON_8);
    public static final ButtonIds MOUSE_BUTTON = new ButtonIds("MOUSE_BUTTON", 61, -1);
    public static final ButtonIds MOUSE_AIM = new ButtonIds("MOUSE_AIM", 62, -1);
    public static final ButtonIds MOUSE_WHEEL = new ButtonIds("MOUSE_WHEEL", 63, -1);
    public static final ButtonIds GYRO_BUTTON = new ButtonIds("GYRO_BUTTON", 64, -1);
    public static final ButtonIds MODE_SWITCH = new ButtonIds("MODE_SWITCH", 65, -1);
    public static final ButtonIds TRIGGER_KEY = new ButtonIds("TRIGGER_KEY", 66, -1);
    public static final ButtonIds PLAN_SWITCH_KEY_1 = new ButtonIds("PLAN_SWITCH_KEY_1", 67, -1);
    public static final ButtonIds PLAN_SWITCH_KEY_2 = new ButtonIds("PLAN_SWITCH_KEY_2", 68, -1);
    public static final ButtonIds KEY_S = new ButtonIds("KEY_S", 69, KeyEvent.KEYCODE_S);
    public static final ButtonIds RESERVED = new ButtonIds("RESERVED", 404, -1);
    public static final ButtonIds COMBO_KEY_1 = new ButtonIds("COMBO_KEY_1", CODE_OF_COMBO[0], 1L << 0);
    public static final ButtonIds COMBO_KEY_2 = new ButtonIds("COMBO_KEY_2", CODE_OF_COMBO[1], 1L << 1);
    public static final ButtonIds COMBO_KEY_3 = new ButtonIds("COMBO_KEY_3", CODE_OF_COMBO[2], 1L << 2);
    public static final ButtonIds COMBO_KEY_4 = new ButtonIds("COMBO_KEY_4", CODE_OF_COMBO[3], 1L << 3);
    public static final ButtonIds COMBO_KEY_5 = new ButtonIds("COMBO_KEY_5", CODE_OF_COMBO[4], 1L << 4);
    public static final ButtonIds COMBO_KEY_6 = new ButtonIds("COMBO_KEY_6", CODE_OF_COMBO[5], 1L << 5);
    public static final ButtonIds COMBO_KEY_7 = new ButtonIds("COMBO_KEY_7", CODE_OF_COMBO[6], 1L << 6);
    public static final ButtonIds COMBO_KEY_8 = new ButtonIds("COMBO_KEY_8", CODE_OF_COMBO[7], 1L << 7);
    public static final ButtonIds COMBO_KEY_9 = new ButtonIds("COMBO_KEY_9", CODE_OF_COMBO[8], 1L << 8);
    public static final ButtonIds COMBO_KEY_10 = new ButtonIds("COMBO_KEY_10", CODE_OF_COMBO[9], 1L << 9);
    public static final ButtonIds COMBO_KEY_11 = new ButtonIds("COMBO_KEY_11", CODE_OF_COMBO[10], 1L << 10);
    public static final ButtonIds COMBO_KEY_12 = new ButtonIds("COMBO_KEY_12", CODE_OF_COMBO[11], 1L << 11);
    public static final ButtonIds COMBO_KEY_13 = new ButtonIds("COMBO_KEY_13", CODE_OF_COMBO[12], 1L << 12);
    public static final ButtonIds COMBO_KEY_14 = new ButtonIds("COMBO_KEY_14", CODE_OF_COMBO[13], 1L << 13);
    public static final ButtonIds MIX = new ButtonIds("MIX", 100, -1);
    public static final ButtonIds ADD_KEY = new ButtonIds("ADD_KEY", -1, -1);
    public static final ButtonIds ADD_MIX = new ButtonIds("ADD_MIX", -3, -1);

    public static final int SIZE = ALL.size();

    private final String name;
    private final int defaultCode;
    private final int keyCode;
    private final int index;
    private final int mask;
    private int code;
    private String mixCode = "";

    private ButtonIds(String name, int code, int keyCode) {
        this.name = name;
        this.code = code;
        this.defaultCode = code;
        this.keyCode = keyCode;
        this.index = ALL.size();
        this.mask = 0;
        ALL.add(this);
    }

    /** An old bitmask mix code's bit for the button of that code; not listed in all(). */
    private ButtonIds(String name, int code, long mask) {
        this.name = name;
        this.code = code;
        this.defaultCode = code;
        this.keyCode = -1;
        this.index = -1;
        this.mask = (int) mask;
    }

    /** A mix slot for the "a_b" mix code; not one of the shared instances. */
    private ButtonIds(String mixCode) {
        this.name = "MIX";
        this.code = 100;
        this.defaultCode = 100;
        this.keyCode = -1;
        this.index = MIX.index;
        this.mask = 0;
        this.mixCode = mixCode;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMixCode() {
        return mixCode;
    }

    public void setMixCode(String mixCode) {
        this.mixCode = mixCode;
    }

    public int getId() {
        return code;
    }

    /** The kind of button, as the configs store it: its code. */
    public int getType() {
        return code;
    }

    /** The badge of point number n of this button's multi-tap script. */
    public Drawable getNumberedIcon(Context context, int n) {
        return new com.zenverex.sdk.badge.BadgeDrawable(context, String.valueOf(n), -1, 1);
    }

    public int getIndex() {
        return index;
    }

    public int getKeyCode() {
        return keyCode;
    }

    public int getMask() {
        return mask;
    }

    /** Prefix of this button's keys in the old prefs configs; a mix slot's keys name its mix code. */
    private String prefsPrefix() {
        return (code == 100 || code == 666) ? "sp_" + mixCode : "btn_" + defaultCode;
    }

    public String keyX() { return prefsPrefix() + "_x"; }
    public String keyY() { return prefsPrefix() + "_y"; }
    public String keyR() { return prefsPrefix() + "_r"; }
    public String keyM() { return prefsPrefix() + "_m"; }
    public String keyRowX() { return prefsPrefix() + "_row_x"; }
    public String keyRowY() { return prefsPrefix() + "_row_y"; }
    public String keyStepX() { return prefsPrefix() + "_step_x"; }
    public String keyStepY() { return prefsPrefix() + "_step_y"; }
    public String keyStepChange() { return prefsPrefix() + "_step_change"; }
    public String keyF() { return prefsPrefix() + "_f"; }
    public String keyComboSpeed() { return prefsPrefix() + "_combospeed"; }
    public String keyRadiusRatio() { return prefsPrefix() + "_radiusratio"; }
    public String keyScript() { return prefsPrefix() + "_script"; }
    public String keyReverse() { return prefsPrefix() + "_reverse"; }
    public String keyUpRowX() { return prefsPrefix() + "_up_row_x"; }
    public String keyUpRowY() { return prefsPrefix() + "_up_row_y"; }
    public String keyMapR() { return prefsPrefix() + "_map_r"; }
    public String keyFpointDelay() { return prefsPrefix() + "_fpointdelay"; }
    public String keyMaxStepX() { return prefsPrefix() + "_maxstep_x"; }
    public String keyMaxStepY() { return prefsPrefix() + "_maxstep_y"; }
    public String keyOverXDelay() { return prefsPrefix() + "_overxdelay"; }
    public String keyOverYDelay() { return prefsPrefix() + "_overydelay"; }

    public String name() {
        return name;
    }

    /** The config key of this button, as find(String) reads it back: its mix code or its name. */
    public String getKey() {
        return toString();
    }

    public Drawable getIcon(Context context) {
        return new DefaultKeyIcons().getKeyDrawable(code, context);
    }

    @Override
    public String toString() {
        return code == 100 ? mixCode : name;
    }

    public static ButtonIds[] all() {
        return ALL.toArray(new ButtonIds[0]);
    }

    /** Puts back the codes that the mix loading changed in place. */
    public static void reset() {
        for (ButtonIds b : ALL) {
            b.code = b.defaultCode;
            b.mixCode = "";
        }
    }

    public static ButtonIds fromCode(int code) {
        for (ButtonIds b : ALL) {
            if (b.defaultCode == code) {
                return b;
            }
        }
        return null;
    }

    /**
     * The button that an Android key code presses, as the presenters pass it; a key of no button
     * gets a button of its own, which no config maps.
     */
    public static ButtonIds fromValue(int keyCode) {
        ButtonIds button = fromKeyCode(keyCode);
        return button != null ? button : new ButtonIds("KEY_" + keyCode, -1, 0L);
    }

    public static ButtonIds of(int code) {
        return fromCode(code);
    }

    public static ButtonIds find(int code) {
        return fromCode(code);
    }

    public static ButtonIds find(String key) {
        return fromName(key);
    }

    public static ButtonIds fromIndex(int index) {
        return index >= 0 && index < ALL.size() ? ALL.get(index) : null;
    }

    /** The button that an Android key code presses. */
    public static ButtonIds fromKeyCode(int keyCode) {
        for (ButtonIds b : ALL) {
            if (b.keyCode == keyCode && keyCode != -1) {
                return b;
            }
        }
        return null;
    }

    public static ButtonIds keyOf(int keyCode) {
        return fromKeyCode(keyCode);
    }

    public static ButtonIds toButtonId(int keyCode) {
        return fromKeyCode(keyCode);
    }

    /** A config key: a mix code "a_b", a code number, or a constant's name. */
    public static ButtonIds fromName(String key) {
        if (key == null) {
            return null;
        }
        if (key.contains("_") && key.matches("-?\\d+_-?\\d+")) {
            return fromMixCode(key);
        }
        try {
            return fromCode(Integer.parseInt(key));
        } catch (NumberFormatException e) {
            for (ButtonIds b : ALL) {
                if (b.name.equals(key)) {
                    return b;
                }
            }
        }
        return null;
    }

    /** The two keys of a mix button (its mix code is "code_code"); none for a plain button. */
    public ButtonIds[] getSubKeys() {
        if (mixCode == null || !mixCode.contains("_")) {
            return new ButtonIds[0];
        }
        String[] codes = mixCode.split("_");
        ButtonIds[] keys = new ButtonIds[codes.length];
        for (int i = 0; i < codes.length; i++) {
            keys[i] = fromCode(Integer.parseInt(codes[i]));
        }
        return keys;
    }

    public static ButtonIds fromMixCode(String mixCode) {
        return new ButtonIds(mixCode);
    }

    public static String toMixCode(ButtonIds first, ButtonIds second) {
        return first.getCode() + "_" + second.getCode();
    }

    public static String mixName(ButtonIds first, ButtonIds second) {
        return toMixCode(first, second);
    }

    public static Icon getIcon(int code) {
        return new Icon(code);
    }

    /** The key icon of a code, drawn when a context is at hand. */
    public static class Icon {
        private final int code;

        Icon(int code) {
            this.code = code;
        }

        public Drawable toDrawable(Context context) {
            return new DefaultKeyIcons().getKeyDrawable(code, context);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ButtonIds)) {
            return false;
        }
        ButtonIds other = (ButtonIds) o;
        return code == other.code && (code != 100 || mixCode.equals(other.mixCode)) && name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name.hashCode() * 31 + (code == 100 ? mixCode.hashCode() : 0);
    }
}
