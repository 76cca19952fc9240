package com.zenverex.sdk.config.entity;

/**
 * The config cloud's answer for a game: status "-1" when it has none, else the config text (a
 * JSON config, or prefs XML for a game config).
 */
public class CloudConfigReturn {
    private String status;
    private String msg;
    private String content;
    private int version;

    public String getStatus() {
        return status == null ? "-1" : status;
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

    public String getContent() {
        return content == null ? "" : content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
