package com.zenverex.ota.utils.ble.JL_Ota;

/**
 * Course of a JieLi OTA run as JLOtaManager reports it: the check and transfer progress, the
 * reconnect to the pad in its boot (OTA) mode, and the end.
 */
public interface JLOtaStatus {
    void checkJLOta(float progress);

    void onConnectJLBootDevice();

    void JLOtaUpdate();

    void JLOtaUpdate(int version);

    void sendJLOtaProgress(float progress);

    void JLOtaSuccess();

    void JLOtaStop();
}
