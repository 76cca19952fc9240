package com.zenverex.gwlibrary.utils;

import java.util.Locale;

/**
 * String helpers, mostly for logging byte data.
 */
public class StringUtils {

    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** null-safe contains. */
    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    public static boolean containsIgnoreCase(String s, String part) {
        return s != null && part != null && s.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Bytes as upper-case hex digits without separators, e.g. {0x0A,0xFF} gives "0AFF". */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return "";
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            out[i * 2] = HEX[v >>> 4];
            out[i * 2 + 1] = HEX[v & 0x0F];
        }
        return new String(out);
    }

    /** Bytes as hex pairs separated by spaces, e.g. {0x0A,0xFF} gives "0A FF". */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(' ');
            int v = bytes[i] & 0xFF;
            sb.append(HEX[v >>> 4]).append(HEX[v & 0x0F]);
        }
        return sb.toString();
    }

    /** Bytes as their unsigned decimal values, e.g. "[10, 255]". */
    public static String bytesToString(byte[] bytes) {
        if (bytes == null) return "null";
        StringBuilder sb = new StringBuilder("[");
        for (int i = 0; i < bytes.length; i++) {
            if (i > 0) sb.append(", ");
            sb.append(bytes[i] & 0xFF);
        }
        return sb.append(']').toString();
    }

    /** Text from the server as shown on screen: null becomes "", literal "\n" and <br> become line breaks. */
    public static String format(String s) {
        if (s == null) return "";
        return s.replace("\\r\\n", "\n").replace("\\n", "\n").replaceAll("(?i)<br\\s*/?>", "\n");
    }
}
