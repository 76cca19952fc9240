/*
 * Carries one reply to a shooting-limit request as a plain bean. Its fields are filled through the
 * setters or by a JSON parser. The floating menu's callbacks then read it back and copy the two
 * enable flags and the type into shared settings.
 */
package com.zenverex.virtualtouchutil1.entity;

public class ShootLimit {
    private int status;
    /**
     * The menu's callbacks treat this as on only when it equals 1, so the default 0 or any other
     * value leaves press-gun off.
     */
    private int isenable_pressing_gun;
    private int type;
    private String sign_url;
    private String  sign_msg;
    private String msg;
    private int isenable_macro;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getSign_msg() {
        return sign_msg;
    }

    public void setSign_msg(String sign_msg) {
        this.sign_msg = sign_msg;
    }

    public int getIsenable_pressing_gun() {
        return isenable_pressing_gun;
    }

    public int getIsenable_macro() {
        return isenable_macro;
    }

    public void setIsenable_pressing_gun(int isenable_pressing_gun) {
        this.isenable_pressing_gun = isenable_pressing_gun;
    }

    public String getSign_url() {
        return sign_url;
    }

    public void setSign_url(String sign_url) {
        this.sign_url = sign_url;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
