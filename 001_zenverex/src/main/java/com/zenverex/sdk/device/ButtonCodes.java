/*
 * Maps a button's configured mode value m to the one-byte type code written into each button
 * record, and maps such a code back to m. toButtonCode first checks the button's numeric code
 * against the left stick, right stick, d-pad and the two triggers, which each have their own
 * codes. Every other button and every mixed button falls back to a shared mode table.
 * fromButtonCode reverses the mapping without knowing the button, so it can only recover m. The
 * nested classes hold the byte values, and ButtonModeCodes also holds the group, release and touch
 * types that ButtonEntry sets directly.
 */
package com.zenverex.sdk.device;

import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;

public class ButtonCodes {

    /**
     * usage:根据m值设定，获得实际键值
     */
    public static byte toButtonCode(BtnParams btnParams) {
        // Mixed buttons count as code 0, so they skip the special cases and use the shared table.
        // For any other button the code string must parse as an integer, or Integer.valueOf throws
        // NumberFormatException.
        int code = btnParams.isMix() ? 0 : Integer.valueOf(btnParams.getCode());
        if (code == ButtonIds.LEFT_STICK.getCode()) {
            // Stick modes 0 to 2 get separate codes for each stick, e.g. the left stick with m 2
            // gives 0x66. Any other m falls back to that stick's mode-0 code.
            switch (btnParams.getM()) {
                case 0:
                    return ButtonTypeCodes.LEFT_STICK_MODE_0;
                case 1:
                    return ButtonTypeCodes.LEFT_STICK_MODE_1;
                case 2:
                    return ButtonTypeCodes.LEFT_STICK_MODE_2;
                default:
                    return ButtonTypeCodes.LEFT_STICK_MODE_0;
            }
        } else if (code == ButtonIds.RIGHT_STICK.getCode()) {
            switch (btnParams.getM()) {
                case 0:
                    return ButtonTypeCodes.RIGHT_STICK_MODE_0;
                case 1:
                    return ButtonTypeCodes.RIGHT_STICK_MODE_1;
                case 2:
                    return ButtonTypeCodes.RIGHT_STICK_MODE_2;
                default:
                    return ButtonTypeCodes.RIGHT_STICK_MODE_0;
            }
        } else if (code == ButtonIds.DPAD.getCode()) {
            // The d-pad distinguishes only m 3, which gives 0x6A. Every other m gives 0x6B.
            switch (btnParams.getM()) {
                case 3:
                    return ButtonTypeCodes.DPAD_MODE_3;
                case 4:
                default:
                    return ButtonTypeCodes.DPAD_OTHER;
            }
        } else if ((code == ButtonIds.LEFT_TRIGGER.getCode() || code == ButtonIds.RIGHT_TRIGGER.getCode())
                && btnParams.getM() != 1) {
            // Triggers use the alternate code only when m is 1.
            return KeyCodes.TRIGGER;
        } else if (code == ButtonIds.LEFT_TRIGGER.getCode() || code == ButtonIds.RIGHT_TRIGGER.getCode()) {
            return KeyCodes.TRIGGER_ALT;
        }
        // Default sits above case 0, so any m not listed, such as 9 or 14, falls through to
        // MODE_0. The byte values are not in mode order: m 5 gives 0x07 and m 8 gives 0x02.
        switch (btnParams.getM()) {
            default:
            case 0:
                return ButtonModeCodes.MODE_0;
            case 1:
                return ButtonModeCodes.MODE_1;
            case 2:
                return ButtonModeCodes.MODE_2;
            case 3:
                return ButtonModeCodes.MODE_3;
            case 4:
                return ButtonModeCodes.MODE_4;
            case 5:
                return ButtonModeCodes.MODE_5;
            case 6:
                return ButtonModeCodes.MODE_6;
            case 7:
                return ButtonModeCodes.MODE_7;
            case 8:
                return ButtonModeCodes.MODE_8;
            case 10:
                return ButtonModeCodes.MODE_10;
            case 11:
                return ButtonModeCodes.MODE_11;
            case 12:
                return ButtonModeCodes.MODE_12;
            case 13:
                return ButtonModeCodes.MODE_13;
        }
    }


    /**
     * Stick, d-pad and trigger codes collapse onto their mode numbers, so the button identity is
     * lost. Values that toButtonCode folded into a default read back differently: a d-pad with m 0
     * encodes to 0x6B and reads back as 4, and a trigger with m 2 encodes to 0x32 and reads back
     * as 0.
     */
    public static int fromButtonCode(byte buttonCode) {
        switch (buttonCode) {
            case ButtonModeCodes.MODE_0:
                return 0;
            case ButtonModeCodes.MODE_8:
                return 8;
            case ButtonModeCodes.MODE_7:
                return 7;
            case ButtonModeCodes.MODE_4:
                return 4;
            case ButtonModeCodes.MODE_1:
                return 1;
            case ButtonModeCodes.MODE_2:
                return 2;
            case ButtonModeCodes.MODE_5:
                return 5;
            case ButtonModeCodes.MODE_6:
                return 6;
            case ButtonModeCodes.MODE_3:
                return 3;
            case ButtonModeCodes.MODE_10:
                return 10;
            case ButtonModeCodes.MODE_11:
                return 11;
            case ButtonModeCodes.MODE_12:
                return 12;
            case ButtonModeCodes.MODE_13:
                return 13;
            case KeyCodes.TRIGGER:
                return 0;
            case ButtonTypeCodes.LEFT_STICK_MODE_0:
                return 0;
            case ButtonTypeCodes.LEFT_STICK_MODE_1:
            case ButtonTypeCodes.RIGHT_STICK_MODE_1:
                return 1;
            case ButtonTypeCodes.LEFT_STICK_MODE_2:
            case ButtonTypeCodes.RIGHT_STICK_MODE_2:
                return 2;
            case ButtonTypeCodes.RIGHT_STICK_MODE_0:
                return 0;
            case ButtonTypeCodes.DPAD_OTHER:
                return 4;
            case ButtonTypeCodes.DPAD_MODE_3:
                return 3;
            case KeyCodes.TRIGGER_ALT:
                return 1;
            // Codes with no case here, such as GROUP or the TOUCH_* values, come back as their
            // numeric value, e.g. 0x0D gives 13.
            default:
                return buttonCode;
        }
    }

    public static final class KeyCodes{
        public static final int TRIGGER = 0x32;
        public static final int TRIGGER_ALT = 0x33;
    }

    /**
     * Shared mode codes, plus the GROUP, TOUCH_RELEASE and TOUCH_MODE_0 to 2 types. ButtonEntry's
     * parser reads a payload length only for MODE_11.
     */
    public static final class ButtonModeCodes {
        public static final int MODE_0 = 0x01;
        public static final int MODE_8 = 0x02;
        public static final int MODE_7 = 0x03;
        public static final int MODE_4 = 0x04;
        public static final int MODE_1 = 0x05;
        public static final int MODE_2 = 0x06;
        public static final int MODE_5 = 0x07;
        public static final int MODE_6 = 0x08;
        public static final int MODE_3 = 0x09;
        public static final int MODE_10 = 0x0A;
        public static final int MODE_11 = 0x0B;
        public static final int MODE_12 = 0x0C;
        public static final int GROUP = 0x0D;
        public static final int MODE_13 = 0x0E;
        public static final int TOUCH_RELEASE = 0x0F;
        public static final int TOUCH_MODE_0 = 0x10;
        public static final int TOUCH_MODE_1 = 0x11;
        public static final int TOUCH_MODE_2 = 0x12;
    }
    /**
     * Stick and d-pad codes sit in 0x64 to 0x6B, apart from the mode table.
     */
    public static final class ButtonTypeCodes{
        public static final int LEFT_STICK_MODE_0 = 0x64;
        public static final int LEFT_STICK_MODE_1 = 0x65;
        public static final int LEFT_STICK_MODE_2 = 0x66;
        public static final int RIGHT_STICK_MODE_0 = 0x67;
        public static final int RIGHT_STICK_MODE_1 = 0x68;
        public static final int RIGHT_STICK_MODE_2 = 0x69;
        public static final int DPAD_MODE_3 = 0x6A;
        public static final int DPAD_OTHER = 0x6B;
    }

    /**
     * Type byte of the vibration block that ButtonEntry.getVibrateBytes builds.
     */
    public static final class VibrateCodes{
        public static final int VIBRATE = 0x46;
    }
}
