package com.zenverex.gameworld.entity;

/**
 * A plain store/account reply: status "1" on success and a message.
 */
public class DefaultReturn {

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
