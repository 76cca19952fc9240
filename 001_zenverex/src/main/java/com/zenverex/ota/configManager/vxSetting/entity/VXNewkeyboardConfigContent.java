/*
 * Bundles up to five ConfigBean configurations in fixed fields config1 to config5 together with a
 * slot number. There is no list or index lookup, so each position is read and written through its
 * own getter and setter.
 */
package com.zenverex.ota.configManager.vxSetting.entity;

public class VXNewkeyboardConfigContent {

    private ConfigBean config1;
    private ConfigBean config2;
    private ConfigBean config3;
    private ConfigBean config4;
    private ConfigBean config5;

    /**
     * Plain int with no range check; it reads as 0 until setSlot runs, and the five config fields
     * read as null until set.
     */
    private int slot;

    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }

    public ConfigBean getConfig2() {
        return config2;
    }

    public ConfigBean getConfig3() {
        return config3;
    }

    public ConfigBean getConfig4() {
        return config4;
    }

    public ConfigBean getConfig5() {
        return config5;
    }

    public void setConfig2(ConfigBean config2) {
        this.config2 = config2;
    }

    public void setConfig3(ConfigBean config3) {
        this.config3 = config3;
    }

    public void setConfig4(ConfigBean config4) {
        this.config4 = config4;
    }

    public void setConfig5(ConfigBean config5) {
        this.config5 = config5;
    }

    public ConfigBean getConfig1() {
        return config1;
    }

    public void setConfig1(ConfigBean config1) {
        this.config1 = config1;
    }
}
