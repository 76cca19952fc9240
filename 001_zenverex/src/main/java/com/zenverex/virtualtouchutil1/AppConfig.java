package com.zenverex.virtualtouchutil1;

public class AppConfig {
    public static class DebugFlags {
        public static final boolean debugEnabled = false;
    }

    /**
     * Not final, so any code can change these defaults for the whole process. The server's shoot
     * limit sets the first three: enabled turns the recoil (pressing-gun) mode on, autoConnect the
     * macro mode, retryCount is the limit type; autoReconnect tells whether the key tags show.
     */
    public static class SettingDefaults {
        public static boolean autoConnect = true;
        public static boolean enabled = false;
        public static int retryCount = 3;
        public static boolean autoReconnect = true;
    }
}
