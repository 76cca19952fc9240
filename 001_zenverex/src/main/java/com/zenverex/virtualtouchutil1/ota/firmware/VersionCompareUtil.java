/*
 * Decides whether a firmware update applies by comparing dotted version strings. isNeedUpdate
 * dispatches on the exact device name and supports only one name; every other name yields false.
 * For that name, both versions are split into two dash-separated parts, and each part is compared
 * with compareVersion, which returns -1, 0 or 1 and throws on non-numeric segments.
 */
package com.zenverex.virtualtouchutil1.ota.firmware;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenverex.gwlibrary.log.Logger;

public class VersionCompareUtil {

    private static final String TAG = "VerCompareUtil";

    public static boolean isNeedUpdate(@NonNull String deviceName, String upFirmwareVer, String deviceVer) {
        switch (deviceName) {
            case "GameSir-X2 Type-C":
                return isX2NeedUpdate(upFirmwareVer, deviceVer);
            default:
                return false;
        }
    }

    /**
     * Both strings must contain a dash, and the text before the first dash is compared apart from
     * the rest, e.g. "130.1-2.0" gives "130.1" and "2.0". An update is reported when either part
     * differs and both first parts sit on the same side of "128.0". Device "127.5-1.0" against
     * firmware "127.4-1.0" gives true, while device "128.0-1.0" against "127.9-1.0" gives false.
     */
    public static boolean isX2NeedUpdate(String upFirmwareVer, String deviceVer) {
        Logger.log(TAG, "isX2NeedUpdata upFirmwareVer:" + upFirmwareVer + " deviceVer:" + deviceVer);

        if (TextUtils.isEmpty(upFirmwareVer) || TextUtils.isEmpty(deviceVer)) {
            return false;
        }

        boolean result = false;
        String[] deviceVerArray = deviceVer.split("-", 2);
        String[] upFirmwareArray = upFirmwareVer.split("-", 2);
        if (deviceVerArray.length != 2 || upFirmwareArray.length != 2) {
            return false;
        }
        String initDeviceVer = deviceVerArray[0];
        String bootDeviceVer = deviceVerArray[1];
        String initFirmwareVer = upFirmwareArray[0];
        String bootFirmwareVer = upFirmwareArray[1];

        int diffInit;
        int diffBoot;
        boolean isDeviceNewVersion;
        boolean isFirmwareNewVersion;
        // A non-numeric segment in any part makes compareVersion throw, and that is treated as no
        // update.
        try {
            diffInit = compareVersion(initFirmwareVer, initDeviceVer);
            diffBoot = compareVersion(bootFirmwareVer, bootDeviceVer);

            isDeviceNewVersion = compareVersion(initDeviceVer, "128.0") >= 0;
            isFirmwareNewVersion = compareVersion(initFirmwareVer, "128.0") >= 0;
        } catch (NumberFormatException e) {
            Logger.log(TAG, "isX2NeedUpdata unparsable version");
            return false;
        }

        compareVersion(initFirmwareVer, initDeviceVer);
        if ((diffInit == 0 && diffBoot == 0) || (isDeviceNewVersion && !isFirmwareNewVersion) || (!isDeviceNewVersion && isFirmwareNewVersion)){
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    public static int compareVersion(String version, String version2) throws NumberFormatException {
        if (version.equals(version2)) return 0;

        String[] versionArray1 = version.split("\\.");
        String[] versionArray2 = version2.split("\\.");

        int minLen = Math.min(versionArray1.length, versionArray2.length);
        int diff = 0;
        int index = 0;

        for (index = 0; index < minLen; index ++) {
            diff = Integer.parseInt(versionArray1[index]) - Integer.parseInt(versionArray2[index]);
            if (diff != 0) {
                break;
            }
        }

        //如果没有差异, 取长的比较
        Logger.log(TAG, "diff:" + diff + " index:" + index);
        // index equals minLen here, so these loops scan only the extra segments, and at most one
        // array has any.
        if (diff == 0) {
            for (int i = index; i < versionArray1.length; i++) {
                if (Integer.parseInt(versionArray1[i]) > 0) {
                    return 1;
                }
            }

            for (int i = index; i < versionArray2.length; i++) {
                if (Integer.parseInt(versionArray2[i]) > 0) {
                    return -1;
                }
            }

            return 0;
        } else {
            return diff > 0 ? 1 : -1;
        }
    }
}
