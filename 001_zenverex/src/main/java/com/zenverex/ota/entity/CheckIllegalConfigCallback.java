package com.zenverex.ota.entity;

/**
 * Answer of "check_my_removed": removed is "1" when some of the user's shares were taken down.
 */
public class CheckIllegalConfigCallback {
    private String status;
    private String msg;
    private String removed;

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

    public String getRemoved() {
        return removed;
    }

    public void setRemoved(String removed) {
        this.removed = removed;
    }
}
