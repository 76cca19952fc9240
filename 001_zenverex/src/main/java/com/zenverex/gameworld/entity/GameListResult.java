package com.zenverex.gameworld.entity;

/**
 * A page of games (search, tag, category, recommendations or favourites).
 */
public class GameListResult {

    private int status;
    private String msg;
    private int page;
    private int total;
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

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public java.util.List<GameItem> getGamelist() {
        return gamelist;
    }

    public void setGamelist(java.util.List<GameItem> gamelist) {
        this.gamelist = gamelist;
    }
}
