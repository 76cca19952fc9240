package com.zenverex.virtualtouchutil1.entity;

/** The icon of a game. */
public class LogoBean {
    private int status;
    private String icon;

    public int getStatus() {
        return status;
    }

    public String getIcon() {
        return icon;
    }
}
