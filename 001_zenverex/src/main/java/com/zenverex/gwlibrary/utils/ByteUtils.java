package com.zenverex.gwlibrary.utils;

/**
 * Byte packing for the gamepad protocol. Multi-byte values are little-endian.
 */
public class ByteUtils {

    public static byte[] concat(byte[]... parts) {
        int len = 0;
        for (byte[] p : parts) {
            if (p != null) len += p.length;
        }
        byte[] out = new byte[len];
        int pos = 0;
        for (byte[] p : parts) {
            if (p == null) continue;
            System.arraycopy(p, 0, out, pos, p.length);
            pos += p.length;
        }
        return out;
    }

    public static byte[] byteToBytes(byte b) {
        return new byte[]{b};
    }

    public static byte[] byteToBytes(int b) {
        return new byte[]{(byte) b};
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }

    public static byte toByte(int value) {
        return (byte) value;
    }

    public static byte toByte(float value) {
        return (byte) value;
    }

    public static byte toByte(double value) {
        return (byte) value;
    }

    public static byte[] shortToBytes(int value) {
        return new byte[]{(byte) (value & 0xFF), (byte) ((value >> 8) & 0xFF)};
    }

    /** Little-endian 16-bit value at offset. */
    public static short readShort(byte[] data, int offset) {
        return (short) ((data[offset] & 0xFF) | ((data[offset + 1] & 0xFF) << 8));
    }

    /** Little-endian unsigned 32-bit value at offset. */
    public static long readUInt32(byte[] data, int offset) {
        return (data[offset] & 0xFFL) | ((data[offset + 1] & 0xFFL) << 8)
                | ((data[offset + 2] & 0xFFL) << 16) | ((data[offset + 3] & 0xFFL) << 24);
    }

    /**
     * The bytes from offset on: length of them, or all the rest when length is 0 or reaches past
     * the end.
     */
    public static byte[] subBytes(byte[] data, int offset, int length) {
        int n = data.length - offset;
        if (length > 0 && length < n) n = length;
        if (n < 0) n = 0;
        byte[] out = new byte[n];
        System.arraycopy(data, offset, out, 0, n);
        return out;
    }
}
