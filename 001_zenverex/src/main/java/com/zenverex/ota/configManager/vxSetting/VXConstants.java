/*
 * Defines the integer codes 1 to 5 for each console mode; the VXUtil lookups switch on them and
 * return 0 when nothing matches.
 */
package com.zenverex.ota.configManager.vxSetting;

public class VXConstants {
    /**
     * 主机信息
     */
    //xboxone模式
    public static final int MAINFRAME_TYPE_XBOX_ONE = 1;
    //ps4模式
    public static final int MAINFRAME_TYPE_PS4 = 2;
    //switch模式
    public static final int MAINFRAME_TYPE_SWITCH = 3;
    //ps3模式
    public static final int MAINFRAME_TYPE_PS3 = 4;

    //xbox series模式
    public static final int MAINFRAME_TYPE_XBOX_SERIES = 5;
}
