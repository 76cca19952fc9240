package com.zenverex.ota.configManager.vxbox;

/**
 * CRC-16 (polynomial 0xA001 reflected, start 0xFFFF) over a VX Box config packet.
 */
public class CRC16 {

    public static int calculate_crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xff);
            for (int i = 0; i < 8; i++) {
                if ((crc & 1) != 0) {
                    crc = (crc >> 1) ^ 0xA001;
                } else {
                    crc >>= 1;
                }
            }
        }
        return crc & 0xFFFF;
    }
}
