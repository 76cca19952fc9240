package com.zenverex.virtualtouchutil1.entity;

/** The QQ profile that the QQ sign-in hands back. */
public class TXUserInfo {
    private String nickname;
    private String figureurl;

    public String getNickname() {
        return nickname;
    }

    public String getFigureurl() {
        return figureurl;
    }
}
