package com.zenverex.ota.utils;

import android.util.SparseArray;
import android.view.KeyEvent;

import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.KeyMapConfig;

/**
 * Turns the key code a pad reports into the code its label and icon tables use: the keyboard's USB HID
 * usage as two lower-case hex digits ("04" = A, "29" = Esc), the mouse buttons as "f0".."f7", and on a
 * G5 (outside its keyboard mode 198), G6 or T6 the pad's own buttons as "b0".."d2".
 */
public class KeyMapper {
    private static final SparseArray<String> HID = new SparseArray<>();
    private static final SparseArray<String> PAD = new SparseArray<>();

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
        // BluetoothBLeService.toAndroidKeyCode's codes for up, down, left, right, A, B, C, X, Y, Z, L1, R1,
        // select, start, L2, R2, L3, R3, home, A+, X+, Y+, B+, 1-4, L4, R4, L5, R5, power, mode, turbo and
        // clear, in the order of KeyMapConfig.getKeyLabels' G5 table (b0..d2).
        int[] pad = {1, 2, 4, 8, 64, 128, 268435456, 256, 512, 536870912, 1024, 2048, 16, 32, 4096, 8192, 16384,
                32768, 65536, 188, 189, 190, 191, 192, 193, 194, 195, 196, 197, 198, 199, 200, 201, 202, 203};
        for (int i = 0; i < pad.length; i++) {
            PAD.put(pad[i], hex(0xb0 + i));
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
        boolean padKeys = deviceName != null && (deviceName.contains(KeyMapConfig.DEVICE_G6)
                || deviceName.contains(KeyMapConfig.DEVICE_T6) || deviceName.contains(KeyMapConfig.DEVICE_G5) && mode != BluetoothBLeService.MODE_X1);
        String code = (padKeys ? PAD : HID).get(keyCode);
        if (code == null) {
            code = Integer.toHexString(keyCode);
        }
        return deviceName == null ? code : KeyMapConfig.normalizeKeyCode(deviceName, mode, code);
    }
}
