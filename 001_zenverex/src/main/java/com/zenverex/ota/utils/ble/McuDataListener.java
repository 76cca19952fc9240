package com.zenverex.ota.utils.ble;

/**
 * Raw replies of the pad's MCU during an MCU update.
 */
public interface McuDataListener {
    void onChange(byte[] data);
}
