package com.zenverex.gameworld.entity;

/**
 * An entry of the firmware/tools menu on the play tab.
 */
public class FirmwareBean {

    private int code;
    private String name;
    private String imgSrc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }
}
