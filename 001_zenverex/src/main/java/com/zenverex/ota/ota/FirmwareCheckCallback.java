/*
 * Receives a firmware check result: whether a version was found, the version text and the checked
 * path.
 */
package com.zenverex.ota.ota;

public interface FirmwareCheckCallback {
    void onResult(boolean isNewVersion, String newVersion, String url);
}
