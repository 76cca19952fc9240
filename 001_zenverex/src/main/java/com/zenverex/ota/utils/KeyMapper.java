package com.zenverex.ota.utils;

import android.util.SparseArray;
import android.view.KeyEvent;

import com.zenverex.ota.sdk.KeyMapConfig;

/**
 * Turns the key code a pad reports into the code its label and icon tables use: the keyboard's USB HID
 * usage as two lower-case hex digits ("04" = A, "29" = Esc), the mouse buttons as "f0".."f7".
 */
public class KeyMapper {
    private static final SparseArray<String> HID = new SparseArray<>();

    static {
        for (int i = 0; i < 26; i++) {
            HID.put(KeyEvent.KEYCODE_A + i, hex(0x04 + i));
        }
        for (int i = 1; i <= 9; i++) {
            HID.put(KeyEvent.KEYCODE_0 + i, hex(0x1d + i));
            HID.put(KeyEvent.KEYCODE_NUMPAD_0 + i, hex(0x58 + i));
        }
        HID.put(KeyEvent.KEYCODE_0, "27");
        HID.put(KeyEvent.KEYCODE_NUMPAD_0, "62");
        HID.put(KeyEvent.KEYCODE_ENTER, "28");
        HID.put(KeyEvent.KEYCODE_NUMPAD_ENTER, "58");
        HID.put(KeyEvent.KEYCODE_ESCAPE, "29");
        HID.put(KeyEvent.KEYCODE_DEL, "2a");
        HID.put(KeyEvent.KEYCODE_TAB, "2b");
        HID.put(KeyEvent.KEYCODE_SPACE, "2c");
        HID.put(KeyEvent.KEYCODE_MINUS, "2d");
        HID.put(KeyEvent.KEYCODE_EQUALS, "2e");
        HID.put(KeyEvent.KEYCODE_LEFT_BRACKET, "2f");
        HID.put(KeyEvent.KEYCODE_RIGHT_BRACKET, "30");
        HID.put(KeyEvent.KEYCODE_BACKSLASH, "31");
        HID.put(KeyEvent.KEYCODE_SEMICOLON, "33");
        HID.put(KeyEvent.KEYCODE_APOSTROPHE, "34");
        HID.put(KeyEvent.KEYCODE_GRAVE, "35");
        HID.put(KeyEvent.KEYCODE_COMMA, "36");
        HID.put(KeyEvent.KEYCODE_PERIOD, "37");
        HID.put(KeyEvent.KEYCODE_SLASH, "38");
        HID.put(KeyEvent.KEYCODE_CAPS_LOCK, "39");
        for (int i = 0; i < 12; i++) {
            HID.put(KeyEvent.KEYCODE_F1 + i, hex(0x3a + i));
        }
        HID.put(KeyEvent.KEYCODE_DPAD_RIGHT, "4f");
        HID.put(KeyEvent.KEYCODE_DPAD_LEFT, "50");
        HID.put(KeyEvent.KEYCODE_DPAD_DOWN, "51");
        HID.put(KeyEvent.KEYCODE_DPAD_UP, "52");
        HID.put(KeyEvent.KEYCODE_CTRL_LEFT, "e0");
        HID.put(KeyEvent.KEYCODE_SHIFT_LEFT, "e1");
        HID.put(KeyEvent.KEYCODE_ALT_LEFT, "e2");
        HID.put(KeyEvent.KEYCODE_META_LEFT, "e3");
        HID.put(KeyEvent.KEYCODE_CTRL_RIGHT, "e4");
        HID.put(KeyEvent.KEYCODE_SHIFT_RIGHT, "e5");
        HID.put(KeyEvent.KEYCODE_ALT_RIGHT, "e6");
        // Mouse buttons come as 1001.. (left, right, middle, 4, 5, wheel down, wheel up, 8).
        for (int i = 0; i < 8; i++) {
            HID.put(1001 + i, hex(0xf0 + i));
        }
    }

    private static String hex(int value) {
        return String.format("%02x", value);
    }

    /**
     * Codes without a table entry are returned as their own hex value; the device's folding of keypad
     * and right-hand keys (KeyMapConfig.normalizeKeyCode) is applied last.
     */
    public static String mapKeyCode(String deviceName, int keyCode, int mode) {
        String code = HID.get(keyCode);
        if (code == null) {
            code = Integer.toHexString(keyCode);
        }
        return deviceName == null ? code : KeyMapConfig.normalizeKeyCode(deviceName, mode, code);
    }
}
