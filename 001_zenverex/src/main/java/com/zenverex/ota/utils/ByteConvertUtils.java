package com.zenverex.ota.utils;

/**
 * 16-bit packing helpers for the OAD image header and block frames.
 */
public class ByteConvertUtils {

    /**
     * Joins two bytes into an unsigned 16-bit value, the high byte first, e.g. (0x12, 0x34) gives 0x1234.
     */
    public static long pack16(int high, int low) {
        return ((high & 0xFF) << 8) | (low & 0xFF);
    }

    public static byte lowByte(long value) {
        return (byte) (value & 0xFF);
    }

    public static byte highByte(long value) {
        return (byte) ((value >> 8) & 0xFF);
    }
}
