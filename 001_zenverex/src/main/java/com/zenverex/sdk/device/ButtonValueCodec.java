package com.zenverex.sdk.device;

/**
 * A button code as the pad's key map stores it. On the X1 family (screen flag 1) the code is
 * stored with bit 7 set (X1_KEY_BASE); elsewhere it is stored as is.
 */
public class ButtonValueCodec {

    public static final int X1_KEY_BASE = 0x80;

    public static byte toDeviceValue(int code, int screenFlag) {
        int value = screenFlag == 1 ? ((code & 0x7F) | X1_KEY_BASE) : code;
        return (byte) (value & 0xFF);
    }

    public static byte encode(int code, int screenFlag) {
        return toDeviceValue(code, screenFlag);
    }

    public static int fromDeviceValue(byte value, int screenFlag) {
        int v = value & 0xFF;
        return screenFlag == 1 ? (v & 0x7F) : v;
    }
}
