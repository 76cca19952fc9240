/*
 * Holds link constants for help pages, tutorials, firmware downloads and store pages, grouped by
 * device, along with two string flag values. All members are public static final, so callers read
 * them directly without creating an instance.
 */
package com.zenverex.virtualtouchutil1.ota;

/**
 * 帮助类链接，所有与文档、帮助相关的链接，都应放置到此类
 *
 */
public class HelpUrls {
    public static final String HELP_URL = "http://www.help-portal.example/help/";
    public static final String HELP_CENTER_URL = "https://shop.device-brand.example/apps/help-center";


    public static final String PLACEHOLDER_URL_ONE = "";
    public static final String PLACEHOLDER_URL_TWO = "";

    //当前多模手柄的帮助，按键设置、说明文档等链接
    public static final String GCRUX_KEYS_HELP_URL = "http://www.help-portal.example/url/gcrux-keys-help";
    public static final String TUTORIALS_URL = "http://www.help-portal.example/url/tutorials-manuals";

    public static final String X1_FIRMWARE_URL = "http://www.help-portal.example/firmware/update/x1/";
    /**
     * String flag values: "1" stands for true and "0" for false.
     */
    public static final String FLAG_TRUE = "1";
    public static final String FLAG_FALSE = "0";

    // G6 升级失败.需要跳转帮助文档
    public static final String G6_ERROR_URL="http://www.help-portal.example/url/gcrux-g6-error";

    public static final String GCRUX_2106_URL = "http://www.help-portal.example/help/gcrux/2106.html";

    public static final String VX_24GHZ_URL = "https://shop.device-brand.example/pages/vx-2-4ghz2-4ghz";
    public static final String VX_DONGLE_TUTORIAL_URL="https://shop.device-brand.example/pages/vx-dongle-upgrade-tutorial";
    public static final String GCRUX_2104_URL = "http://www.help-portal.example/help/gcrux/2104.html";
    public static final String VX_UPDATE_URL = "https://shop.device-brand.example/pages/vxupdate";
    public static final String VX_KEYBOARD_TUTORIAL_URL="https://shop.device-brand.example/pages/vx-keyboard-upgrade-tutorial";

    public static final String T6_HELP_URL = "http://www.help-portal.example/help/T6/1872.html";
    public static final String T6_JP_URL = "https://shop.device-brand.example/pages/t6-jp";

    public static final String T6_JOYSTICK_URL="https://shop.device-brand.example/pages/correct-t6-joystick";

}
