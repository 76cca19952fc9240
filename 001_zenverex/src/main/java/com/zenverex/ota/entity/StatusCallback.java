package com.zenverex.ota.entity;

/**
 * The config cloud's plain answer: a status (1 = done, -9 = login expired) and a message.
 */
public class StatusCallback {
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
