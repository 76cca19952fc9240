/*
 * Reads the version of a local firmware package and reports it through FirmwareCheckCallback on
 * the calling thread. checkFirmware picks a checker from the device name. The T6 and G6 checkers
 * read the version from the file name alone. Every other name has its zip unpacked into a folder
 * under the update directory, which is emptied first; firmware files are then found by name, and
 * the version comes from those names or, for three types, from bytes in a binary header. Most
 * failure paths report false with a null version and the given path, and a null callback is
 * skipped.
 */
package com.zenverex.ota.ota;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.zenverex.ota.ota.g4proota.FirmwareFileFilter;
import com.zenverex.ota.ota.g4proota.FirmwareType;
import com.zenverex.ota.ota.g4proota.FirmwareVersion;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.FileUtils2;
import com.zenverex.ota.utils.FilePathUtils;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.utils.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;

public class FirmwareChecker {
    
    private static String TAG = "c";
    
    /**
     * Names are matched case-sensitively, and a null name makes the string switch throw
     * NullPointerException. The mode number is only an internal index: X2 shares the G4pro
     * checker, and any unlisted name goes to checkZipByType.
     */
    public static void checkFirmware(@NonNull Context context, String localUrl, @NonNull String deviceName, FirmwareCheckCallback callback) {
        int mode = -1;
        switch (deviceName) {
            case "Gamesir-G6":
                mode = 1;
                break;
            case "Gamesir-T6":
                mode = 0;
                break;
            case "Gamesir-G5":
                mode = 2;
                break;
            case "Gamesir-G4pro":
                mode = 3;
                break;
            case "Gamesir-X2":
                mode = 4;
                break;
            default:
                mode = -1;
        }

        switch (mode) {
            case 0:
                checkT6Firmware(localUrl, callback);
                break;
            case 1:
                checkG6Firmware(localUrl, callback);
                break;
            case 2:
                checkG5Firmware(context, localUrl, callback);
                break;
            case 3:
            case 4:
                checkG4ProFirmware(context, localUrl, callback, deviceName);
                break;
            default:
                checkZipByType(context, localUrl, deviceName, callback);
                break;
        }
    }

    private static void checkG4ProFirmware(Context context, final String localUrl,
                                           FirmwareCheckCallback callback, final String type) {
        if (null == localUrl || !localUrl.toLowerCase().endsWith("zip")) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }
        File updateFile = new File(localUrl);
        if (!updateFile.exists() || updateFile.isDirectory()) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }
        String path = FilePathUtils.getUpFilePath(context);
        // The folder name is the text after the last "/" up to ".zip", so /sdcard/a/pad.zip gives
        // "pad".
        String sparentFileName = localUrl.substring(localUrl.lastIndexOf("/") + 1, localUrl.toLowerCase().lastIndexOf(".zip"));
        String upFilePath = path + File.separator + sparentFileName;
        File upFilePathFile = new File(upFilePath);
        Logger.logInfo(TAG, "UpFile parent directory:" + upFilePathFile + " firmware path:" + localUrl);
        
        // If the folder cannot be created, only a log line is written and the existence checks
        // below decide what happens.
        if (!upFilePathFile.exists()&&!upFilePathFile.mkdirs()){
            Logger.logWarn(TAG, "Failed to make directories:"+upFilePathFile.getAbsolutePath());
        }
        
        // Clearing the folder keeps files from an earlier unpack with the same name from being
        // picked up by the filters.
        if ((upFilePathFile.exists()) && (upFilePathFile.isDirectory()))
            FileUtils2.deleteDirContents(upFilePathFile.getAbsolutePath());//清空目标文件夹
        ZipUtils.unzip(localUrl, upFilePath);
        // If the folder still does not exist here, no callback is made at all.
        if (upFilePathFile.exists()) {
            // Only the first match of each filter is read, and File.listFiles gives no order
            // guarantee.
            File[] bleFirmwares = upFilePathFile.listFiles(new FirmwareFileFilter(null, FirmwareType.BLEFIRMWARE));
            File[] bredrFirmwares = upFilePathFile.listFiles(new FirmwareFileFilter(null, FirmwareType.traditionalBluetooth));

            // "0.0" stands for a firmware that was not found; the check fails only when both
            // versions stay "0.0". Otherwise the result is "bredr-ble", so a BR/EDR file at 1.2
            // with no BLE file gives "1.2-0.0".
            String bleVersion = "0.0", bredrVersion = "0.0";
            if (bleFirmwares != null && bleFirmwares.length > 0){
                bleVersion = FirmwareVersion.readVersionFromFile(bleFirmwares[0], FirmwareType.BLEFIRMWARE);
            }
            if (bredrFirmwares != null && bredrFirmwares.length > 0){
                bredrVersion = FirmwareVersion.readVersionFromFile(bredrFirmwares[0], FirmwareType.traditionalBluetooth);
            }
            if ("0.0".equals(bleVersion) && "0.0".equals(bredrVersion)){
                if (callback != null) callback.onResult(false, null, localUrl);
                return;
            }else {
                if (callback != null) callback.onResult(true, bredrVersion + "-" + bleVersion, localUrl);
            }
        }
    }

    private static void checkG5Firmware(final Context context, final String localUrl, FirmwareCheckCallback callback) {
        if (null == localUrl || !localUrl.toLowerCase().endsWith("zip")) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }
        File updateFile = new File(localUrl);
        if (!updateFile.exists() || updateFile.isDirectory()) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }
        String path = FilePathUtils.getUpFilePath(context);
        String sparentFileName = localUrl.substring(localUrl.lastIndexOf("/") + 1, localUrl.toLowerCase().lastIndexOf(".zip"));
        String upFilePath = path + File.separator + sparentFileName;
        File upFilePathFile = new File(upFilePath);
        if (!upFilePathFile.exists()&&!upFilePathFile.mkdirs()){
            Logger.logError(TAG, "Failed to make directories:"+upFilePathFile.getAbsolutePath());
        }
        if ((upFilePathFile.exists()) && (upFilePathFile.isDirectory())) {
            FileUtils2.deleteDirContents(upFilePathFile.getAbsolutePath());//清空目标文件夹
        }
        ZipUtils.unzip(localUrl, upFilePath);
        if (upFilePathFile.exists()) {
            // A G5 package needs both a DFU zip and a USB bin whose lowercased names contain the
            // given markers; files that are missing or are not regular files are rejected.
            FilenameFilter dfuFilter = new FilenameFilter() {
                @Override
                public boolean accept(File file, String dfuFile) {
                    String lowerName = dfuFile.toLowerCase();
                    File f = new File(file, dfuFile);
                    return f.exists() && f.isFile()
                            && lowerName.endsWith(".zip")
                            && lowerName.contains("GameSir-G5-DFU".toLowerCase());
                }
            };

            FilenameFilter usbFilter = new FilenameFilter() {

                @Override
                public boolean accept(File file, String usbFile) {
                    String lowerName = usbFile.toLowerCase();
                    File f = new File(file, usbFile);
                    return f.exists() && f.isFile()
                            && lowerName.endsWith(".bin")
                            && lowerName.contains("GameSir-G5-USB".toLowerCase());
                }
            };

            File[] dfuFiles = upFilePathFile.listFiles(dfuFilter);
            File[] usbFiles = upFilePathFile.listFiles(usbFilter);
            // Both kinds of file must be present, otherwise the result is false.
            if (dfuFiles.length > 0 && usbFiles.length > 0) {
                File dfuFile = dfuFiles[0];
                File usbFile = usbFiles[0];
                String dfuName = dfuFile.getName();
                String usbName = usbFile.getName();
                if (dfuName.toLowerCase().lastIndexOf("_v") < 0 || usbName.toLowerCase().lastIndexOf("_v") < 0) {
                    if (callback != null) callback.onResult(false, null, localUrl);
                    return;
                }
                // The version is the text between the last "_v" and the extension:
                // GameSir-G5-DFU_v1.05.zip gives "1.05". Together with the USB version this
                // reports "1.05-2.10".
                String dfuVersion = dfuName.substring(dfuName.toLowerCase().lastIndexOf("_v") + 2,
                        dfuName.toLowerCase().lastIndexOf(".zip"));
                String usbVersion = usbName.substring(usbName.toLowerCase().lastIndexOf("_v") + 2,
                        usbName.toLowerCase().lastIndexOf(".bin"));

                if (TextUtils.isEmpty(dfuVersion) || TextUtils.isEmpty(usbVersion)) {
                    if (callback != null) callback.onResult(false, null, localUrl);
                    return;
                } else {
                    if (callback != null) callback.onResult(true, dfuVersion + "-" + usbVersion, localUrl);
                    return;
                }
            } else {
                if (callback != null) callback.onResult(false, null, localUrl);
                return;
            }
        }
    }

    private static void checkZipByType(@NonNull final Context context, final String localUrl,
                                       final @NonNull String type, FirmwareCheckCallback callback) {
        if (null == localUrl || !localUrl.toLowerCase().endsWith("zip")) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }
        File updateFile = new File(localUrl);
        if (!updateFile.exists() || updateFile.isDirectory()) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }
        String path = FilePathUtils.getUpFilePath(context);
        String sparentFileName = localUrl.substring(localUrl.lastIndexOf("/") + 1, localUrl.toLowerCase().lastIndexOf(".zip"));
        String upFilePath = path + File.separator + sparentFileName;
        File upFilePathFile = new File(upFilePath);
        if (!upFilePathFile.exists()&&!upFilePathFile.mkdirs()){
            Logger.logError(TAG, "Failed to make directories:"+upFilePathFile.getAbsolutePath());
        }
        if ((upFilePathFile.exists()) && (upFilePathFile.isDirectory())) {
            FileUtils2.deleteDirContents(upFilePathFile.getAbsolutePath());//清空目标文件夹
        }
        ZipUtils.unzip(localUrl, upFilePath);
        if (upFilePathFile.exists()) {
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File file, String dfuFile) {
                    String lowerName = dfuFile.toLowerCase();
                    File f = new File(file, dfuFile);
                    if (!f.exists() || !f.isFile()) return false;

                    // Type names are compared exactly, including case. Each of the three named
                    // types accepts only its own bin name, and any other type accepts any .bin
                    // file.
                    switch (type) {
                        case "GameSir-VX2":
                            return lowerName.endsWith("gamesirvx2_dn2406u_execcode.bin");
                        case "Gamesir-VX":
                            return lowerName.endsWith("gamepad_dn2406u_execcode.bin");
                        case "GameSir-Z3":
                            return lowerName.endsWith("gamesirz3_dn2406u_execcode.bin");
                        default:
                            return lowerName.endsWith(".bin");
                    }
                }
            };

            File[] files = upFilePathFile.listFiles(filter);
            // With no matching file, or an empty version, the result is false.
            if (files.length > 0) {
                File file = files[0];
                String dfuName = file.getName();
                String ver = null;
                switch (type) {
                    case "GameSir-VX2":
                    case "Gamesir-VX":
                    case "GameSir-Z3":
                        ver = readBinVersion(file.getPath());
                        break;
                    default:
                        // Takes the text between the last "_v" and ".bin": pad_v1.23.bin gives
                        // "1.23". A name without "_v" gives no version.
                        int vIdx = dfuName.toLowerCase().lastIndexOf("_v");
                        if (vIdx >= 0)
                            ver = dfuName.substring(vIdx + 2, dfuName.toLowerCase().lastIndexOf(".bin"));
                }
                if (TextUtils.isEmpty(ver)) {
                    if (callback != null) callback.onResult(false, null, localUrl);
                    return;
                } else {
                    if (callback != null) callback.onResult(true, ver, localUrl);
                    return;
                }
            } else {
                if (callback != null) callback.onResult(false, null, localUrl);
                return;
            }
        } else {
            if (callback != null) callback.onResult(false, null, localUrl);
        }
    }

    /**
     * Reads the first 52 bytes and accepts the file only when bytes 48 to 51 are 0, 0, 0x02 and
     * 0x00. A file of 50 bytes or fewer leaves byte 50 at 0, so it returns null, and an
     * IOException also gives null.
     */
    private static String readBinVersion(String filePath) {
        byte[] buf = new byte[52];

        InputStream in = null;

        try {
            File file = new File(filePath);
            in = new FileInputStream(file);
            in.read(buf, 0, 52);
            in.close();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                }
            }
        }

        int marker0 = buf[48] & 0xff;
        int marker1 = buf[49] & 0xff;
        int marker2 = buf[50] & 0xff;
        int marker3 = buf[51] & 0xff;

        if (marker2 != 0x02 || marker3 != 0x00 || marker0 != 0 || marker1 != 0) return null;

        int minor = buf[36] & 0xff;
        int major = buf[37] & 0xff;

        // The major and minor bytes are printed in hex, with the minor padded to two digits: major
        // 0x01 and minor 0x05 give "1.05", and minor 0x1a gives "1.1a".
        return String.format("%x.%02x", major, minor);
    }

    /**
     * Checks the name only, without opening the file; the path must contain "t6-firmware-" and end
     * in ".zip", compared lowercased.
     */
    private static void checkT6Firmware(String localUrl, FirmwareCheckCallback callback) {
        if (TextUtils.isEmpty(localUrl) || !localUrl.toLowerCase().contains("t6-firmware-")
                || !localUrl.toLowerCase().endsWith(".zip")) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }
        // The version is the text after the last "-" in the whole path, up to ".zip", so
        // t6-firmware-1-2.zip gives "2".
        String sVer = localUrl.substring(localUrl.toLowerCase().lastIndexOf("-") + 1, localUrl.toLowerCase().lastIndexOf(".zip"));
        if (!TextUtils.isEmpty(sVer)) {
            sVer = VersionUtils.removeDots(sVer);
            sVer = VersionUtils.removeSpaces(sVer);//检测版本号皆为数字
            try {
                // The cleaned text must parse as a positive int and is reported padded with %04d,
                // so 123 gives "0123"; a parse failure or 0 falls through to a false result.
                int version = Integer.parseInt(sVer);
                if (version > 0) {
                    if (callback != null) callback.onResult(true, String.format("%04d", version), localUrl);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) callback.onResult(false, null, localUrl);
    }

    private static void checkG6Firmware(String localUrl, FirmwareCheckCallback callback) {
        if (TextUtils.isEmpty(localUrl) || !localUrl.toLowerCase().contains("g6-firmware-")
                || !localUrl.toLowerCase().endsWith(".zip")) {
            if (callback != null) callback.onResult(false, null, localUrl);
            return;
        }

        String sVer = localUrl.substring(localUrl.toLowerCase().lastIndexOf("-") + 1, localUrl.toLowerCase().lastIndexOf(".zip"));

        if (!TextUtils.isEmpty(sVer)) {
            String digits = VersionUtils.removeDots(sVer);
            digits = VersionUtils.removeSpaces(digits);//检测版本号皆为数字
            try {
                int version = Integer.parseInt(digits);
                if (version > 0) {
                    // Unlike T6, G6 reports the raw text sVer, for example "1.2", once its cleaned
                    // digits parse to a positive number.
                    if (callback != null) callback.onResult(true, sVer, localUrl);
                    return;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        if (callback != null) callback.onResult(false, null, localUrl);
    }
}
