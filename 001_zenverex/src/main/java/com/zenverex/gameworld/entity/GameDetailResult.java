package com.zenverex.gameworld.entity;

/**
 * Reply to a game-detail request.
 */
public class GameDetailResult {

    private int status;
    private String msg;
    private GameDetail gameinfo;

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

    public GameDetail getGameinfo() {
        return gameinfo;
    }

    public void setGameinfo(GameDetail gameinfo) {
        this.gameinfo = gameinfo;
    }
}
