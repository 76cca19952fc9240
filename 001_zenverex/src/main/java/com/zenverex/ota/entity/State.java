package com.zenverex.ota.entity;

/**
 * The config cloud's answer to an official upload; the status comes as text ("1" = done).
 */
public class State {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
