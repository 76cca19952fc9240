package com.zenverex.gameworld.entity;

/**
 * The hot search keywords.
 */
public class Appstore_HotKeyword {

    private int status;
    private String msg;
    private java.util.List<HotWord> hotkeyword;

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

    public java.util.List<HotWord> getHotkeyword() {
        return hotkeyword;
    }

    public void setHotkeyword(java.util.List<HotWord> hotkeyword) {
        this.hotkeyword = hotkeyword;
    }
}
