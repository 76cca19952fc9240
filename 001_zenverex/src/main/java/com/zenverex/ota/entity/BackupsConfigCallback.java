package com.zenverex.ota.entity;

import java.util.List;

/**
 * Answer of the cloud backup actions: status "1" = done, "-9" = login expired; configlist holds
 * the backed-up configs.
 */
public class BackupsConfigCallback {
    private String status;
    private String msg;
    private List<GamepadConfig> configlist;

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

    public List<GamepadConfig> getConfiglist() {
        return configlist;
    }

    public void setConfiglist(List<GamepadConfig> configlist) {
        this.configlist = configlist;
    }
}
