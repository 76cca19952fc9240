package com.zenverex.gameworld.entity;

/**
 * The "well played" games list.
 */
public class WellPlayBean {

    private int status;
    private String msg;
    private java.util.List<GameItem> gamelist;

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

    public java.util.List<GameItem> getGamelist() {
        return gamelist;
    }

    public void setGamelist(java.util.List<GameItem> gamelist) {
        this.gamelist = gamelist;
    }
}
