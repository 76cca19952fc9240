/*
 * Checks a firmware file picked for the X2 Type-C device type and reports the result through
 * CheckCallback; other types get no callback. The file must exist, must not be a folder, and its
 * path must end in "zip" and contain the firmware prefix, ignoring case. The package version is
 * then read from the file name, and it must sit on the same side of 128.0 as the device version.
 * Every check runs on the calling thread.
 */
package com.zenverex.virtualtouchutil1.ota;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.virtualtouchutil1.ota.firmware.VersionCompareUtil;

import java.io.File;

/**
 * X2 固件升级包检查类
 */
public class X2FirmwareChecker {
    private static String tag = "b";
    /**
     * Matched against the lowercased path, and the version is read from just after it.
     */
    private static final String FIRMWARE_FILE_PREFIX = "gamesir-x2_firmware_";
    public static void checkFirmware(@NonNull Context context, String mUsbPath, @NonNull String mType,
                                     String version, CheckCallback callback) {
        switch (mType) {
            case "GameSir-X2 Type-C":
                checkFirmwareFile(context, mUsbPath,version,callback);
                break;
            default:
        }
    }

    /**
     * 检查被标记为升级包的文件，是否合法，是否可用
     */
    private static void checkFirmwareFile(Context context, String mUsbPath,String version,CheckCallback callback) {
        Logger.info(tag, "Check X2,firmware path:" + mUsbPath);
        //判断文件是否合法；名称中包含gamesir-x2_firmware_字段且是zip格式
        if (mUsbPath == null ||
                !(mUsbPath.toLowerCase()).endsWith("zip") ||
                !mUsbPath.toLowerCase().contains(FIRMWARE_FILE_PREFIX)) {
            if (null != callback) {
                callback.onResult(false, null, mUsbPath);
            }
            return;
        }
        File file = new File(mUsbPath);
        if (!file.exists() || file.isDirectory()) {
            if (null != callback) {
                callback.onResult(false, null, mUsbPath);
            }
            return;
        }
        //文件一定是zip格式

        String lowerPath = mUsbPath.toLowerCase();
        // The version comes from the lowercased path, between the prefix and the last ".zip". For
        // example, a name ending in the prefix plus "131.0-RC.zip" gives "131.0-rc", and after the
        // split below, "131.0".
        String packageVersion = lowerPath.substring(lowerPath.indexOf(FIRMWARE_FILE_PREFIX) + FIRMWARE_FILE_PREFIX.length(), lowerPath.lastIndexOf(".zip"));

        //设备固件版本与升级包版本需同在128.0及以上，或同在128.0以下

        version =  version.split("-", 2)[0];
                packageVersion = packageVersion.split("-", 2)[0];
        // Both versions must be at or above 128.0, or both below it. Device "127.5" with package
        // "130.0" fails; "128.0" with "131.0" passes and reports "131.0".
        boolean isNewFirmwareVersion=VersionCompareUtil.compareVersion(version,"128.0")>=0?true:false;
        boolean isUpFileVersion=VersionCompareUtil.compareVersion(packageVersion,"128.0")>=0?true:false;
        // With a null callback the checks still run, but nothing is reported.
        if(callback!=null){
            if((isNewFirmwareVersion&&isUpFileVersion)||(!isNewFirmwareVersion&&!isUpFileVersion))
                callback.onResult(true,packageVersion, mUsbPath);
            else
                callback.onResult(false,null, mUsbPath);
        }


    }

}
