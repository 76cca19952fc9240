package com.zenverex.ota.entity;

/**
 * The account server's answer to a user name change.
 */
public class SetUserNameCallBack {
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
