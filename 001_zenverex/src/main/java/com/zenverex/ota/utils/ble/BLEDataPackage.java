package com.zenverex.ota.utils.ble;

/**
 * MCU update frames of the VX Box: 0xa5, length (counting the checksum McuUpdater.addsum appends),
 * command, data. bk_new_ota86 (command 0x86) announces an image; McuUpdater fills version, sum and
 * length into bytes 3..7. bk_ota_new_version is the data packet (0x88) with no data that closes it.
 */
public class BLEDataPackage {
    public static byte[] bk_new_ota86 = {(byte) 0xa5, 0x09, (byte) 0x86, 0, 0, 0, 0, 0};
    public static final byte[] bk_ota_new_version = McuUpdater.addsum(new byte[]{(byte) 0xa5, 0x04, (byte) 0x88});
}
