/*
 * Compares device firmware version strings with server version strings, using a parsing rule
 * chosen by the type strings that DeviceNameUtils.detectDeviceType returns. compareBleVersion is
 * the main entry: it strips spaces, picks the part of each string that counts for the type, and
 * answers from the device's side, so RESULT_LESS means the device is older than the server.
 * compareDottedVersions compares dotted strings segment by segment as numbers, and the remaining
 * methods are type-specific threshold checks built on removeDots. compareBleVersion also reads the
 * current device name from the OTAUtils singleton, so its result depends on that shared state.
 */
package com.zenverex.ota.utils;

import android.text.TextUtils;

import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;

public class VersionUtils {
    public static final String TAG = "VersionComperUtils";
    /**
     * Results are from the local version's point of view; RESULT_LESS is also the 1 that
     * compareDottedVersions returns when its first argument is larger, which the X2 branch relies
     * on.
     */
    public static final int RESULT_EQUAL = 0;
    public static final int RESULT_LESS = 1;
    public static final int RESULT_GREATER = 2;

    public static int compareBleVersion(String local_verStr, String server_verStr, String deviceType) {
        Logger.logInfo(TAG, "isNeedUpbluetooth be called deviceType is " + deviceType + " local_verStr:" + local_verStr
                + " server_verStr:" + server_verStr);
        // A device reporting either of these two names is treated as older than any server
        // version, whatever the strings say.
        if (OTAUtils.getInstance().getDeviceName() != null &&
                (OTAUtils.getInstance().getDeviceName().equals("Gamesir-DFU-T6")
                        || OTAUtils.getInstance().getDeviceName().equals("Gamesir-G6_OTA"))) {
            return RESULT_LESS;
        }
        // TextUtils.isEmpty treats null like empty, so a null local version with a non-empty
        // server version also counts as older.
        if (TextUtils.isEmpty(local_verStr) && !TextUtils.isEmpty(server_verStr)) {
            return RESULT_LESS;
        } else if (TextUtils.isEmpty(local_verStr) && TextUtils.isEmpty(server_verStr)) {
            return RESULT_EQUAL;
        }
        local_verStr = removeSpaces(local_verStr);
        server_verStr = removeSpaces(server_verStr);
        try {
            String local_versionNumStr = null;
            String server_versionNumStr = null;
            switch (deviceType) {
                case "Gamesir-G5":
                    // Only the part before the first hyphen counts, e.g. "3.10-3.05" gives "3.10"
                    // and then 310; the part after it is compared by compareG5SubVersion.
                    String[] local_verStrNumsG5 = local_verStr.split("-", 2);
                    String[] server_verStrNumsG5 = server_verStr.split("-", 2);
                    local_versionNumStr = local_verStrNumsG5[0];
                    server_versionNumStr = server_verStrNumsG5[0];
                    break;

                case "Gamesir-X1":
                case "Gamesir-Z1":
                case "Gamesir-Z2":
                case "DELUX-S2":
                case "GS-B05":
                    // Only the first two digits after dot removal count, e.g. "3316" gives "33";
                    // needsMcuUpdate looks at the last two.
                    local_versionNumStr = removeDots(local_verStr).substring(0, 2);
                    server_versionNumStr = removeDots(server_verStr).substring(0, 2);
                    break;

                case "Gamesir-T6":
                case "Gamesir-G6":
                case "Gamesir-VX":
                case "GameSir-Z3":
                case "GameSir-VX2":
                    // All dots are dropped, so "1.32" becomes 132, while "1.4" becomes 14 and
                    // therefore ranks below "1.32".
                    local_versionNumStr = removeDots(local_verStr);
                    server_versionNumStr = removeDots(server_verStr);
                    break;

                case "Gamesir-X2":
                case "Gamesir-G4pro":
                    String[] local_verStrNums = local_verStr.split("-", 2);
                    String[] server_verStrNums = server_verStr.split("-", 2);
                    local_verStr = local_verStrNums[0];
                    local_versionNumStr = local_verStrNums[1];
                    server_verStr = server_verStrNums[0];
                    server_versionNumStr = server_verStrNums[1];
                    // Arguments go server first, so a 1 means the server part is larger, which
                    // equals RESULT_LESS. Example: local "1.2-3" and server "1.2-4" give 0 and 1,
                    // hence RESULT_LESS; a server ahead in either part wins over a local ahead in
                    // the other.
                    int compare1Result = compareDottedVersions(server_verStr, local_verStr);
                    int compare2Result = compareDottedVersions(server_versionNumStr, local_versionNumStr);
                    Logger.logInfo(TAG, "compare1Result:" + compare1Result + " compare2Result:" + compare2Result);
                    if (compare1Result == 0 && compare2Result == 0) {
                        return RESULT_EQUAL;
                    } else if (compare1Result == RESULT_LESS || compare2Result == RESULT_LESS) {
                        return RESULT_LESS;
                    } else {
                        return RESULT_GREATER;
                    }

                // Type strings not listed here always compare as equal.
                default:
                    return RESULT_EQUAL;
            }
            int local_verNum = Integer.parseInt(removeDots(local_versionNumStr));
            int server_verNum = Integer.parseInt(removeDots(server_versionNumStr));
            if (local_verNum == server_verNum) {
                return RESULT_EQUAL;
            } else if (local_verNum > server_verNum) {
                return RESULT_GREATER;
            } else {
                return RESULT_LESS;
            }
        } catch (NumberFormatException e) {
            // Unparseable numbers make the comparison report equal instead of failing.
            e.printStackTrace();
            return RESULT_EQUAL;
        }
    }

    /**
     * Tie-breaker for G5: only when the main parts before the hyphen are equal does it compare the
     * parts after, e.g. "3.10-3.05" against "3.10-3.06" gives 305 < 306, so RESULT_LESS. Any other
     * outcome, including a main-part difference, returns RESULT_EQUAL, and parse errors here are
     * not caught.
     */
    public static int compareG5SubVersion(String local_verStr, String server_verStr, String deviceType){
        if (deviceType == null || !deviceType.contains("Gamesir-G5")){
            return RESULT_EQUAL;
        }
        int compareResult = compareBleVersion(local_verStr, server_verStr, "Gamesir-G5");
        if (compareResult == RESULT_EQUAL){
            String[] local_verStrNums = local_verStr.split("-", 2);
            String[] server_verStrNums = server_verStr.split("-", 2);
            String local_versionNumStr = local_verStrNums[1];
            String server_versionNumStr = server_verStrNums[1];
            int local_verNum = Integer.parseInt(removeDots(local_versionNumStr));
            int server_verNum = Integer.parseInt(removeDots(server_versionNumStr));
            if (local_verNum == server_verNum) {
                return RESULT_EQUAL;
            } else if (local_verNum > server_verNum) {
                return RESULT_GREATER;
            } else {
                return RESULT_LESS;
            }
        }
        return RESULT_EQUAL;
    }



    /**
     * For the legacy types, returns true when the last two digits differ but the first two match,
     * e.g. local "3316" and server "3318": 16 and 18 differ while "33" equals "33", so true.
     */
    public static boolean needsMcuUpdate(String local_verStr, String server_verStr, String deviceType) {
        Logger.logInfo(TAG, "isNeedUpMcu be called deviceType is " + deviceType + " local_version is " + local_verStr + "server_version is " + server_verStr);
        // 判断设备是否支持
        if (!isLegacyDevice(deviceType)) {
            return false;
        }

        // 转换版本号为数字进行比较
        int local_verNum = Integer.parseInt(removeDots(local_verStr));
        int server_verNum = Integer.parseInt(removeDots(server_verStr));
        int local_tmpVer = local_verNum % 100;
        int server_tmpVer = server_verNum % 100;
        // For X1 and Z1, a local tail below 10, such as "3305", never reports an update.
        if (local_tmpVer < 10 && (deviceType.contains("Gamesir-X1") || deviceType.contains("Gamesir-Z1"))) {
            return false;
        }
        // A mismatched tail leads to the first-two-digit check; if OTAUtils reports one of the
        // update-mode names, that check returns RESULT_LESS and the result is false.
        if (server_tmpVer != local_tmpVer) {
            // All legacy types share one branch in compareBleVersion.
            return compareBleVersion(local_verStr, server_verStr, "Gamesir-X1") == RESULT_EQUAL;
        }
        return false;
    }
    public static boolean isLegacyDevice(String deviceType) {
        return deviceType != null && (deviceType.contains("Gamesir-X1") || deviceType.contains("Gamesir-Z1")
                || deviceType.contains("Gamesir-Z2") || deviceType.contains("DELUX-S2")
                || deviceType.contains("GS-B05"));
    }


    /**
     * String.replace removes every occurrence, so the loop finishes after one pass; null input
     * throws on trim.
     */
    public static String removeDots(String str) {
        str = str.trim();
        while (str.contains(".")) {
            str = str.replace(".", "");
        }
        return str;
    }

    /**
     * E.g. " 1. 32 " becomes "1.32".
     */
    public static String removeSpaces(String str) {
        str = str.trim();
        while (str.contains(" ")) {
            str = str.replace(" ", "");
        }
        return str;
    }


    /**
     * 版本号去掉小数点后除以100，结果不小于22时返回10，否则返回20
     */
    public static int getVersionGroup(String version){
        // Example: "22.16" gives 2216, and 2216 / 100 = 22, so 10; "2116" gives 21, so 20.
        int valueInt = Integer.parseInt(removeDots(version));
        int realVersion = valueInt / 100;
        if (realVersion >= 22) {
            return 10;
        } else {
            return 20;
        }
    }


    /**
     * Returns 1 when currentVersion is higher, -1 when lower and 0 when equal. Segments are
     * compared as integers, so "1.4" is below "1.30" (4 - 30 < 0), and missing trailing segments
     * count as zero, so "1.30" equals "1.30.0". A non-numeric segment throws NumberFormatException
     * unless the two strings are identical.
     */
    public static int compareDottedVersions(String currentVersion, String newVersion) {

        if (currentVersion.equals(newVersion)) {
            return 0;
        }

        // 分割版本号
        String[] current = currentVersion.split("\\.");
        String[] newer = newVersion.split("\\.");

        int minLength = Math.min(current.length, newer.length);
        int diff = 0;
        int index = 0;
        for (index = 0; index < minLength; index++) {
            diff = Integer.parseInt(current[index]) - Integer.parseInt(newer[index]);
            if (diff != 0) {
                break;
            }
        }
        Logger.logInfo(TAG, "diff:" + diff + " index:" + index);

        // 如果前缀部分相同，则比较多出的部分
        if (diff == 0) {
            // Here index equals minLength, so these loops only look at the segments one version
            // has beyond the other.
            for (int j = index; j < current.length; j++) {
                if (Integer.parseInt(current[j]) > 0) { // 如果有非零的数字，则currentVersion更大
                    return 1;
                }
            }
            for (int j = index; j < newer.length; j++) {
                if (Integer.parseInt(newer[j]) > 0) { // 如果有非零的数字，则newVersion更大
                    return -1;
                }
            }
            // 如果所有额外的部分都为0，则两个版本号相同
            return RESULT_EQUAL;
        }

        // 如果不相同，则按差值的正负返回
        return diff > 0 ? 1 : -1;
    }

    /**
     * 根据指定的分隔符将字符串分割并转化为字节数组
     *
     * @param input     要分割的字符串
     * @param delimiter 分隔符
     * @return 字节数组
     * @throws NumberFormatException 如果某一部分不是整数
     */
    public static byte[] splitToBytes(String input, String delimiter) throws NumberFormatException {
        // 分割字符串
        String[] parts = input.split(delimiter);
        // 创建一个字节数组来存储结果
        byte[] bytes = new byte[parts.length];

        // 遍历每一部分，转化为字节并存储在数组中
        for (int i = 0; i < parts.length; i++) {
            // Only the low eight bits are kept: "255" becomes (byte) -1 and "300" becomes 44. The
            // delimiter is a regular expression, so a dot must be passed as "\\.".
            bytes[i] = (byte) (Integer.parseInt(parts[i]) & 0xFF);
        }
        return bytes;
    }

    /**
     * 仅对Gamesir-VX：设备版本与服务器版本同在1.30以上（含）或同在1.30以下时返回true
     * @param local 设备版本
     * @param server 服务器版本
     */
    public static boolean isVxUpdateRequired(String local, String server,String type) {
        // E.g. local "1.32" with server "1.35" gives true, local "1.29" with server "1.32" gives
        // false; every other type gives false.
        switch (type) {
            case "Gamesir-VX":
                if (compareDottedVersions(local, "1.30") >= 0 && compareDottedVersions(server, "1.30") >= 0) {
                    return true;
                } else if (compareDottedVersions(local, "1.30") < 0 && compareDottedVersions(server, "1.30") < 0) {
                    return true;
                }
        }
        return false;
    }

    /**
     * 去掉小数点后的版本号大于等于130时返回true
     */
    public static boolean isVersionAtLeast130(String version) {
        // Dots are removed, not aligned: "1.30" gives 130, but "1.4" gives 14 and "2.0" gives 20.
        int value = Integer.parseInt(removeDots(version));
        return value>= 130;
    }

    /**
     * The first type fragment found decides; X1, B05, S2, Z1 and Z2 versions are parsed without
     * removing dots, so "33.16" fails parsing and yields false. For G5, "3.10-3.05" passes as 310
     * and 305, and a version without a hyphen uses its single part for both checks. G6 types
     * always pass and unlisted types fail.
     */
    public static boolean isVersionSupported(String type, String version) {
        try {
            if (type.contains("Gamesir-X1")) {
                return Integer.parseInt(version) >= 3216;
            } else if (type.contains("Gamesir-T6")) {
                return Integer.parseInt(removeDots(version)) >= 9;
            } else if (type.contains("GS-B05")) {
                return Integer.parseInt(version) >= 516;
            } else if (type.contains("DELUX-S2")) {
                return Integer.parseInt(version) >= 2816;
            } else if (type.contains("Gamesir-Z1")) {
                return Integer.parseInt(version) >= 3116;
            } else if (type.contains("Gamesir-Z2")) {
                return Integer.parseInt(version) >= 504;
            } else if (type.contains("Gamesir-G5")) {
                String[] versions = version.split("-", 2);
                String version1 = versions[0];
                String version2 = versions.length > 1 ? versions[1] : versions[0];
                int verInt1 = Integer.parseInt(removeDots(version1));
                int verInt2 = Integer.parseInt(removeDots(version2));
                return verInt1 >= 310 && verInt2 >= 305;
            } else if (type.contains("Gamesir-G6")) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Each default except the VX one meets the matching threshold in isUpdateSupported, e.g.
     * "0516" parses to 516; unknown names give null.
     */
    public static String getDefaultVersion(String name){
        if (name.contains("Gamesir-G5")) {
            return "3.10-3.05";
        } else if (name.contains("Gamesir-X1")) {
            return "3316";
        } else if (name.contains("GS-B05")) {
            return "0516";
        } else if (name.contains("Gamesir-Z1")) {
            return "3216";
        } else if (name.contains("Gamesir-T6")) {
            return "0013";
        } else if (name.contains("Gamesir-Z2")) {
            return "0504";
        } else if (name.contains("DELUX-S2")) {
            return "2816";
        } else if (name.contains("Gamesir-VX_")) {
            return "1.32";
        }
        return null;
    }


    /**
     * Same rules as isVersionSupported, except null arguments give false and the X1 threshold is
     * 3316 instead of 3216.
     */
    public static boolean isUpdateSupported(String type, String version) {
        if (type == null || version == null) return false;

        try {
            if (type.contains("Gamesir-X1")) {
                return Integer.parseInt(version) >= 3316;
            } else if (type.contains("Gamesir-T6")) {
                return Integer.parseInt(removeDots(version)) >= 9;
            } else if (type.contains("GS-B05")) {
                return Integer.parseInt(version) >= 516;
            } else if (type.contains("DELUX-S2")) {
                return Integer.parseInt(version) >= 2816;
            } else if (type.contains("Gamesir-Z1")) {
                return Integer.parseInt(version) >= 3116;
            } else if (type.contains("Gamesir-Z2")) {
                return Integer.parseInt(version) >= 504;
            } else if (type.contains("Gamesir-G5")) {
                String[] versions = version.split("-", 2);
                String version1 = versions[0];
                String version2 = versions.length > 1 ? versions[1] : versions[0];
                int verInt1 = Integer.parseInt(removeDots(version1));
                int verInt2 = Integer.parseInt(removeDots(version2));
                return verInt1 >= 310 && verInt2 >= 305;
            } else if (type.contains("Gamesir-G6")) {
                return true;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Parse failures are not caught here and reach the caller.
     */
    public static boolean isX1FirmwareAtLeast3216(String version) {
        return Integer.parseInt(version) >= 3216;
    }

    /**
     * 校验设备是否支持OTA升级
     */
    public static boolean isDeviceSupportedForOta(String type) {
        // The VX fragment needs the trailing underscore, so the bare type string Gamesir-VX does
        // not pass.
        return type != null && (type.contains("Gamesir-T6") || type.contains("Gamesir-G5") || type.contains("Gamesir-X1") ||
                type.contains("Gamesir-Z1") || type.contains("Gamesir-Z2") || type.contains("DELUX-S2") ||
                type.contains("GS-B05") || type.contains("Gamesir-VX_"));
    }

    /**
     * Null or empty input gives false. E.g. local "1.30" (130) with server "1.31" (131) gives
     * true; both at "1.31" gives false.
     */
    public static boolean crossesVersion131(String local, String server) {
        if (local == null || local.equals("") || server == null || server.equals("")) return false;
        int localNum = Integer.parseInt(removeDots(local));
        int serverNum = Integer.parseInt(removeDots(server));
        return serverNum >= 131 && localNum < 131;
    }

}
