package com.zenverex.gameworld.entity;

/**
 * Suggestions for a partly typed search: the names of matching games.
 */
public class HotWordRe {

    private int status;
    private String msg;
    private java.util.List<GamelistBean> gamelist;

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

    public java.util.List<GamelistBean> getGamelist() {
        return gamelist;
    }

    public void setGamelist(java.util.List<GamelistBean> gamelist) {
        this.gamelist = gamelist;
    }

    /**
     * One suggested game.
     */
    public static class GamelistBean {
        private long gameid;
        private String gamename;

        public long getGameid() {
            return gameid;
        }

        public void setGameid(long gameid) {
            this.gameid = gameid;
        }

        public String getGamename() {
            return gamename;
        }

        public void setGamename(String gamename) {
            this.gamename = gamename;
        }
    }
}
