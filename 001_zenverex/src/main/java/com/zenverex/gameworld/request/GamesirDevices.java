/*
 * Sorts controller name strings into overlapping model groups, using case-insensitive substring or
 * whole-string tests, plus one check that also looks at a firmware version. Every method that
 * reads the name lowercases it first and compares it with lowercased literals, so case in the name
 * never changes a result, and a null name gives false. The methods share no state and can be
 * called in any order. The groups overlap, so one name can pass several of them.
 */
package com.zenverex.gameworld.request;

import com.zenverex.virtualtouchutil1.ota.firmware.VersionCompareUtil;

public class GamesirDevices {
    /**
     * 手柄名称是否匹配下列型号（不区分大小写）
     *
     * @param name 手柄名称
     * @return
     */
    public static boolean isGamesirCompatible(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        // Because && binds tighter than ||, the first term needs both "_a_" and the G5 model in
        // the name, while each remaining term passes on its own. A G5 name without "_a_" therefore
        // fails unless another term matches it.
        return name.contains("_A_".toLowerCase())
                && name.contains("Gamesir-G5".toLowerCase())
                || name.contains("Gamesir-G6_A_".toLowerCase())
                || name.contains("Gamesir-Z1".toLowerCase())
                || name.contains("Gamesir-Z2".toLowerCase())
                || name.contains("Gamesir-X1".toLowerCase());
    }

    /**
     * 手柄名称是否包含下列型号（不区分大小写）
     *
     * @param name 手柄名称
     * @return
     */
    public static boolean isGamesirExtended(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        // These are substring tests, so a listed model with any prefix or suffix around it still
        // passes. Entries ending in "_" or " type-c" also need that suffix in the name.
        return name.contains("Gamesir-G5".toLowerCase())
                || name.contains("Gamesir-G6".toLowerCase())
                || name.contains("Gamesir-G4pro_".toLowerCase())
                || name.contains("Gamesir-Z1".toLowerCase())
                || name.contains("Gamesir-Z2".toLowerCase())
                || name.contains("Gamesir-X1".toLowerCase())
                || name.contains("Gamesir-VX_".toLowerCase())
                || name.contains("GameSir-VX2_".toLowerCase())
                || name.contains("GameSir-X2 Type-C".toLowerCase())
                || name.contains("GAMESIR DFU".toLowerCase())
                || name.contains("Gamesir-vx box_".toLowerCase())
                || name.contains("Gamesir-X2_".toLowerCase());
    }

    /**
     * 手柄名称是否包含下列型号（不区分大小写）
     * @param name
     * @return
     */
    public static boolean isGamesirTypeC(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        // Every entry here also appears in isGamesirExtended, so a name accepted here is accepted
        // there too.
        return name.contains("Gamesir-G5".toLowerCase())
                || name.contains("Gamesir-G6".toLowerCase())
                || name.contains("Gamesir-G4pro_".toLowerCase())
                || name.contains("GameSir-VX2_".toLowerCase())
                || name.contains("GameSir-X2 Type-C".toLowerCase());
    }

    /**
     * 手柄名称是否包含下列型号（不区分大小写）
     * @param name
     * @return
     */
    public static boolean isGamesirWideRange(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        // G3, G4 and T1 are tested as bare substrings, so suffixed names such as a G4s or T1s also
        // pass here.
        return name.contains("Gamesir-G5".toLowerCase())
                || name.contains("Gamesir-G6".toLowerCase())
                || name.contains("Gamesir-T1".toLowerCase())
                || name.contains("Gamesir-G3".toLowerCase())
                || name.contains("Gamesir-G4".toLowerCase())
                || name.contains("Gamesir-G4pro_".toLowerCase())
                || name.contains("Gamesir-Z1".toLowerCase())
                || name.contains("Gamesir-Z2".toLowerCase())
                || name.contains("Gamesir-X1".toLowerCase())
                || name.contains("GameSir-X2 Type-C".toLowerCase())
                || name.contains("Gamesir-T4pro".toLowerCase())
                || name.contains("Gamesir-X2_".toLowerCase());
    }

    /**
     * 目前对任何名称都返回 false
     * @param name
     * @return
     */
    public static boolean isGamesirPlaceholder(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        return false;
    }

    /**
     * 手柄名称是否等于或包含下列型号（不区分大小写）
     * @param name
     * @return
     */
    public static boolean isGamesirExactMatch(String name) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        // An equals() entry passes only when the whole lowercased name is that model, so a G3s
        // name with an extra suffix fails it. The G4pro_, X2 Type-C and DFU entries still match as
        // substrings.
        return name.equals("Gamesir-T1".toLowerCase())
                || name.equals("Gamesir-T1s".toLowerCase())
                || name.equals("Gamesir-G3".toLowerCase())
                || name.equals("Gamesir-G3s".toLowerCase())
                || name.equals("Gamesir-G4".toLowerCase())
                || name.equals("Gamesir-G4s".toLowerCase())
                || name.contains("Gamesir-G4pro_".toLowerCase())
                || name.contains("GameSir-X2 Type-C".toLowerCase())
                || name.contains("GAMESIR DFU".toLowerCase())
                || name.equals("Gamesir-VX".toLowerCase())
                || name.equals("GameSir-VX2".toLowerCase())
                || false;
    }

    /**
     * G6 始终返回 true；X2 Type-C 的固件版本需在 1.15 到 128.0 之间
     * @param name
     * @param version
     * @return
     */
    public static boolean isGamesirFirmwareInRange(String name, String version) {
        if (name == null) {
            return false;
        }
        name = name.toLowerCase();
        // G6 names return true before the version is read, so a null version is accepted for them.
        if (name.contains("Gamesir-G6".toLowerCase())) {
            return true;
        }
        if (name.contains("GameSir-X2 Type-C".toLowerCase())) {
            if (version == null) return false;
            // Only the part before the first hyphen is compared, e.g. "2.3-rc" yields "2.3". A
            // version with no hyphen is compared whole.
            String[] versionStrings = version.split("-");
            try {
                // Both bounds are inclusive: the version must compare at least equal to 1.15 and
                // at most equal to 128.0.
                return VersionCompareUtil.compareVersion(versionStrings[0], "1.15") >= 0 &&
                        VersionCompareUtil.compareVersion(versionStrings[0], "128.0") <= 0;
            } catch (NumberFormatException e) {
                // A version that VersionCompareUtil cannot parse lands here, and the method falls
                // through to false.
                e.printStackTrace();
            }
        }
        // Reached for any name that is neither G6 nor X2 Type-C, and for an X2 Type-C name whose
        // version failed to parse.
        return false;
    }

    /**
     * 目前对任何名称都返回 false
     * @param name
     * @return
     */
    public static boolean isGamesirDisabled(String name) {
        return false;
    }
}
