/*
 * Extends Config with metadata about where a configuration came from and where it applies: a
 * source code, a slot, a package name, a console type and an id.
 */
package com.zenverex.ota.configManager.vxSetting.entity;

import com.zenverex.ota.configManager.Config;

public class VXConfiguration extends Config {
    /**
     * 配置获取来源
     */
    //从VX2手柄获取
    public static final int GET_CONFIG_FROME_VX = 0;
    //从服务器获取
    public static final int GET_CONFIG_FROME_SERVICE = 1;
    //从本地获取
    public static final int GET_CONFIG_FROME_LOCAL = 2;
    //从默认配置获取
    public static final int GET_CONFIG_FROME_DEFAULT = 3;
    //从老版本（协议1）获取
    public static final int GET_CONFIG_FROME_LOCAL_OLD_PROTOCOl_1 = 4;
    //从自己的分享中获取
    public static final int GET_CONFIG_FROME_MY_SHARE = 5;
    //从用户的分享中获取
    public static final int GET_CONFIG_FROME_USER_SHARE = 6;

    /**
     * The two format version values, kept as plain constants that nothing in this class compares
     * against.
     */
    public static final int CONFIGURATION_VER_1 = 1;
    public static final int CONFIGURATION_VER_2 = 2;

    private int configVer;
    /**
     * Stored as a plain int; setConfigurationSource accepts any value, not only the
     * GET_CONFIG_FROME_* codes 0 to 6 above.
     */
    private int configurationSource;
    /**
     * slot and consoleType read as 0, and packageName and id as null, until their setters run.
     */
    private int slot;

    private String packageName;
    private int consoleType;
    private String id;

    public int getConfigurationSource() {
        return configurationSource;
    }

    public void setConfigurationSource(int configurationSource) {
        this.configurationSource = configurationSource;
    }

    public int getConsoleType() {
        return consoleType;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getId() {
        return id;
    }

    public void setConsoleType(int consoleType) {
        this.consoleType = consoleType;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public int getSlot() {
        return slot;
    }
}
