/*
 * Extends Config with the identity of one stored configuration: an id, a game name, a console
 * type, a package name and a source code, plus a VXBoxConfigContent reference. Each field is set
 * and read on its own through its accessors, with no checks between them.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

import com.zenverex.ota.configManager.Config;

public class VXBoxConfiguration extends Config {
    /**
     * The source codes are 0 to 3, 5 and 6, and no constant uses 4. An unset source reads 0, which
     * is CONFIGURATION_SOURCE_DEVICE.
     */
    public static final int CONFIGURATION_SOURCE_DEVICE = 0;
    public static final int CONFIGURATION_SOURCE_SERVICE = 1;
    public static final int CONFIGURATION_SOURCE_LOCAL = 2;
    public static final int CONFIGURATION_SOURCE_DEFAULT= 3;
    public static final int CONFIGURATION_SOURCE_MY_SHARE = 5;
    public static final int CONFIGURATION_SOURCE_USER_SHARE = 6;

    private String id;
    private String game_name;
    private int consoleType;
    private String packageName;
    private int configurationSource;

    /**
     * Null until setVxBoxConfigContent is called; the getter returns the same reference it was
     * given.
     */
    private VXBoxConfigContent vxBoxConfigContent;

    public int getConfigurationSource() {
        return configurationSource;
    }

    public void setConfigurationSource(int configurationSource) {
        this.configurationSource = configurationSource;
    }

    public int getConsoleType() {
        return consoleType;
    }

    public VXBoxConfigContent getVxBoxConfigContent() {
        return vxBoxConfigContent;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getId() {
        return id;
    }

    public String getGame_name() {
        return game_name;
    }

    public void setConsoleType(int consoleType) {
        this.consoleType = consoleType;
    }

    public void setVxBoxConfigContent(VXBoxConfigContent vxBoxConfigContent) {
        this.vxBoxConfigContent = vxBoxConfigContent;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setGame_name(String game_name) {
        this.game_name = game_name;
    }
}
