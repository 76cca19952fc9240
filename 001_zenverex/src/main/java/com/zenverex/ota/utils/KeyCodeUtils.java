package com.zenverex.ota.utils;

/**
 * Byte helpers for the pad's config packets, and the key codes the pad reports as hex text.
 */
public class KeyCodeUtils {

    /**
     * The key code the pad reported, as hex text ("29" = Esc); -1 when there is none.
     */
    public static int parseKeyCode(String keyCode) {
        if (keyCode == null || keyCode.trim().isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(keyCode.trim(), 16);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static int getKeyCode(String keyStr) {
        return parseKeyCode(keyStr);
    }

    /**
     * Two bytes, little-endian: 0x1234 gives {0x34, 0x12}.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value & 0xff), (byte) ((value >> 8) & 0xff)};
    }

    public static byte[] toBytes(byte value) {
        return new byte[]{value};
    }

    public static byte[] concat(byte[]... parts) {
        int length = 0;
        for (byte[] part : parts) {
            length += part == null ? 0 : part.length;
        }
        byte[] result = new byte[length];
        int offset = 0;
        for (byte[] part : parts) {
            if (part != null) {
                System.arraycopy(part, 0, result, offset, part.length);
                offset += part.length;
            }
        }
        return result;
    }
}
