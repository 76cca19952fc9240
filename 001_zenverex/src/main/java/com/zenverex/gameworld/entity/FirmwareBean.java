package com.zenverex.gameworld.entity;

import android.graphics.drawable.Drawable;

/**
 * An entry of the firmware/tools menu on the play tab.
 */
public class FirmwareBean {

    private int code;
    private String name;
    private Drawable imgSrc;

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

    public Drawable getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(Drawable imgSrc) {
        this.imgSrc = imgSrc;
    }
}
