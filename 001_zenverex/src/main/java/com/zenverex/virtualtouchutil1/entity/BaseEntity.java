package com.zenverex.virtualtouchutil1.entity;

/**
 * A plain server reply: a status and a message.
 */
public class BaseEntity {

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
