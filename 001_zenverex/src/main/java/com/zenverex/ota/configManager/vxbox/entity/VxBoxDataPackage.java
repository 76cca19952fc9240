/*
 * Defines byte codes for key modes and computes an additive checksum over a byte array, which
 * addsum appends to the data.
 */
package com.zenverex.ota.configManager.vxbox.entity;

import com.zenverex.ota.utils.KeyCodeUtils;

public class VxBoxDataPackage {
    public static final byte MODE_NORMAL = 0;
    public static final byte MODE_CONTINUOUS_CLICK = 1;
    public static final byte MODE_JOYSTICK = 2;
    public static final byte MODE_LEFT_STICK_SPEED = 3;
    public static final byte MODE_OPEN_MIRROR = 4;
    public static final byte MODE_PRESSURE_GUN = 5;
    public static final byte MODE_PRESSURE_GUN_ATTR = 6;
    public static final byte MODE_MACRO = 14;
    public static final byte MODE_SUB_CONFIGURATION = 15;


    public static byte[] addsum(byte[] allBytes) {
        return KeyCodeUtils.concat(allBytes, checksum(allBytes));
    }


    /**
     * Adds every byte as unsigned 0 to 255 into an int, so {0x01, 0xFF} sums to 1 + 255 = 256,
     * then encodes the total with KeyCodeUtils.intToBytes.
     */
    public static byte[] checksum(byte[] source) {
        byte[] temp = new byte[source.length];
        System.arraycopy(source, 0, temp, 0, source.length);
        int total = 0;
        for (byte b : temp) {
            total += (b & 0xff);
        }
        return KeyCodeUtils.intToBytes(total);
    }

}
