/*
 * Starts a firmware upgrade on a new thread, choosing the updater from the device type string and
 * its current firmware version. Only the X2 Type-C type is handled; any other type does nothing.
 */
package com.zenverex.virtualtouchutil1.ota;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenverex.virtualtouchutil1.ota.firmware.VersionCompareUtil;

public class UpgradeStarter {
    public static void startUpgrade(@NonNull Context context, OtaInfo otaInfo, String type, UpgradeListener upgradeListener) {
        switch (type) {

            case "GameSir-X2 Type-C":
                // Keeps the part before the first '-', so "130.2-beta" gives "130.2". At or above
                // 128.0 FirmwareUpdater2 runs; below it FirmwareUpdater runs.
                String version = otaInfo.getVersion().split("-", 2)[0];
                boolean is128 = (VersionCompareUtil.compareVersion(version, "128.0") >= 0 ? true : false);
                if (is128) {
                    new Thread(new FirmwareUpdater2(context, otaInfo, upgradeListener)).start();
                } else {
                    new Thread(new FirmwareUpdater(context, otaInfo, upgradeListener)).start();
                }
                break;
            default:
        }
    }


}
