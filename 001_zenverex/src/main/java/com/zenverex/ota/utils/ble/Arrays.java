package com.zenverex.ota.utils.ble;

import java.util.UUID;

/**
 * Small array helpers of the BLE layer.
 */
public class Arrays {

    public static boolean ArraysContain(UUID[] uuids, UUID uuid) {
        if (uuids == null || uuid == null) {
            return false;
        }
        for (UUID item : uuids) {
            if (uuid.equals(item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Upper-case hex without separators, e.g. {0x0a, 0xff} gives "0AFF".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b & 0xff));
            }
        }
        return sb.toString();
    }
}
