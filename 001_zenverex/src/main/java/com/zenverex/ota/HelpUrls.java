/*
 * Holds only public static final String constants: web addresses for help pages, firmware update
 * pages and device tutorials, and two status flags. Each is a compile-time constant, so code that
 * uses one gets the value inlined when it is compiled. After changing a value, rebuild every
 * module that reads it.
 */
package com.zenverex.ota;

/**
 * 统一管理项目中使用的 URL 地址
 * 方便集中维护和修改
 */
public class HelpUrls {
    
    // 基础URL
    public static final String HELP_BASE_URL = "http://www.vendor.example/help/";
    
    // 帮助中心
    public static final String GAMESIR_HELP_CENTER_URL = "https://store.vendor.example/apps/help-center";
    
    // 2个空链接
    public static final String EMPTY_URL_1 = "";
    public static final String EMPTY_URL_2 = "";
    public static final String GCRUX_KEYS_HELP_URL = "http://www.vendor.example/url/gcrux-keys-help";
    
    public static final String TUTORIALS_MANUALS_URL = "http://www.vendor.example/url/tutorials-manuals";
    
    public static final String X1_FIRMWARE_UPDATE_URL = "http://www.vendor.example/firmware/update/x1/"; // X1 固件更新
    /**
     * Uses the same path as X1_FIRMWARE_UPDATE_URL but names an explicit index-test.php page, so
     * the test and regular update addresses differ only in their last segment.
     */
    public static final String X1_FIRMWARE_TEST_URL = "http://www.vendor.example/firmware/update/x1/index-test.php"; // X1 固件更新 (Test)
    public static final String GCRUX_G6_ERROR_URL = "http://www.vendor.example/url/gcrux-g6-error"; // Gcrux G6 error 相关
    public static final String GCRUX_2106_HELP_URL = "http://www.vendor.example/help/gcrux/2106.html";
    
    // VX Dongle 部分
    public static final String VX_2_4GHZ_URL = "https://store.vendor.example/pages/vx-2-4ghz2-4ghz"; // VX Dongle 连接 2.4ghz
    public static final String VX_DONGLE_UPGRADE_URL = "https://store.vendor.example/pages/vx-dongle-upgrade-tutorial"; // VX Dongle 升级
    public static final String GCRUX_2104_HELP_URL = "http://www.vendor.example/help/gcrux/2104.html";
    public static final String VX_UPDATE_URL = "https://store.vendor.example/pages/vxupdate"; // VX Dongle update
    public static final String VX_KEYBOARD_UPGRADE_URL = "https://store.vendor.example/pages/vx-keyboard-upgrade-tutorial"; // VX Dongle 键鼠升级
    public static final String T6_1872_HELP_URL = "http://www.vendor.example/help/T6/1872.html";
    public static final String T6_JP_URL = "https://store.vendor.example/pages/t6-jp"; // T6 JP
    public static final String T6_JOYSTICK_CORRECT_URL = "https://store.vendor.example/pages/correct-t6-joystick"; // T6 摇杆校正

    // 状态标志
    public static final String ENABLED_FLAG = "1";
    /**
     * The flags are strings, not numbers, so compare them with equals; for example
     * ENABLED_FLAG.equals(value) is true only for the one-character string 1.
     */
    public static final String DISABLED_FLAG = "0";
}
