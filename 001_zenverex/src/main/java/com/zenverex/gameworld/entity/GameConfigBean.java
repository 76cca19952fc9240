package com.zenverex.gameworld.entity;

import android.graphics.drawable.Drawable;

/**
 * An entry of the game-config menu on the play tab.
 */
public class GameConfigBean {

    private int code;
    private String name;
    private String subTitle;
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

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public Drawable getImgSrc() {
        return imgSrc;
    }

    public void setImgSrc(Drawable imgSrc) {
        this.imgSrc = imgSrc;
    }
}
