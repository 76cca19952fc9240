package com.zenverex.virtualtouchutil1;

public class AppConfig {
    public static class DebugFlags {
        public static final boolean debugEnabled = false;
    }

    /**
     * Not final, so any code can change these defaults for the whole process. The server's shoot
     * limit sets the first three: pressGunEnabled turns the recoil (pressing-gun) mode on,
     * macroEnabled the macro mode, shootLimitType is the limit type; keyTagsShown tells whether the
     * key tags show.
     */
    public static class SettingDefaults {
        public static boolean macroEnabled = true;
        public static boolean pressGunEnabled = false;
        public static int shootLimitType = 3;
        public static boolean keyTagsShown = true;
    }
}
