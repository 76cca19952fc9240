package com.zenverex.ota.configManager.vxSetting.entity;

/**
 * One key of a new-format (VX 1.32 and later) config: keyboard codes b1/b2 mapped to gamepad
 * buttons g1/g2, with a description; "00" marks an empty code.
 */
public class ContentBean {
    private String b1;
    private String b2;
    private String g1;
    private String g2;
    private String des;

    public String getB1() {
        return b1;
    }

    public void setB1(String b1) {
        this.b1 = b1;
    }

    public String getB2() {
        return b2;
    }

    public void setB2(String b2) {
        this.b2 = b2;
    }

    public String getG1() {
        return g1;
    }

    public void setG1(String g1) {
        this.g1 = g1;
    }

    public String getG2() {
        return g2;
    }

    public void setG2(String g2) {
        this.g2 = g2;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
