package com.zenverex.ota.utils;

import java.util.List;

/**
 * Byte arrays as the pad sends and receives them: unsigned values and hex text for the logs.
 */
public class ByteUtils {

    /**
     * Each byte as 0..255: {(byte) 0xFF, 1} gives {255, 1}.
     */
    public static int[] toUnsignedInts(byte[] bytes) {
        if (bytes == null) {
            return new int[0];
        }
        int[] values = new int[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            values[i] = bytes[i] & 0xff;
        }
        return values;
    }

    public static int[] toIntArray(byte[] bytes) {
        return toUnsignedInts(bytes);
    }

    /**
     * Two hex digits a byte, joined by the separator: {0x0A, 0x1F} with " " gives "0a 1f".
     */
    public static String toHexString(byte[] bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    public static String toHexStringList(List<Byte> bytes, String separator) {
        if (bytes == null) {
            return "";
        }
        byte[] array = new byte[bytes.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = bytes.get(i);
        }
        return toHexString(array, separator);
    }

    public static boolean equalsBytes(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }
}
