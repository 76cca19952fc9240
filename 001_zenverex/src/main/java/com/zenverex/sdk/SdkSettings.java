package com.zenverex.sdk;

/**
 * Process-wide switches of the SDK: the distribution channel flag, whether pad input is mapped
 * to touches, and the pad test mode (input is only shown, not mapped).
 */
public class SdkSettings {
    /** True for the "A101" channel build. */
    public static boolean isA101 = false;

    private static volatile boolean mappingEnabled = true;
    private static volatile boolean testMode = false;

    public static boolean isMappingEnabled() {
        return mappingEnabled && !testMode;
    }

    public static void setMappingEnabled(boolean enabled) {
        mappingEnabled = enabled;
    }

    public static boolean isTestMode() {
        return testMode;
    }

    public static void setTestMode(boolean test) {
        testMode = test;
        if (!test) {
            mappingEnabled = true;
        }
    }
}
