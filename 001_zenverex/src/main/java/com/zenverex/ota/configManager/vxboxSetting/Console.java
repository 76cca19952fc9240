/*
 * Defines int codes 0 to 6, one for each console type, for code that needs to tell consoles apart.
 */
package com.zenverex.ota.configManager.vxboxSetting;

public class Console {
    private int type;
    public static final int CONSOLE_TYPE_SWITCH = 0;
    public static final int CONSOLE_TYPE_PS4 = 1;
    public static final int CONSOLE_TYPE_XBOX_ONE = 2;
    public static final int CONSOLE_TYPE_XBOX_X = 3;
    public static final int CONSOLE_TYPE_PS5 = 4;
    public static final int CONSOLE_TYPE_PS3 = 5;
    public static final int CONSOLE_TYPE_X360 = 6;
}
