package com.zenverex.gameworld.entity;

/**
 * Reply to a session refresh: the new session and its lifetime in ms.
 */
public class GetSession {

    private int status;
    private String msg;
    private String session;
    private long overtime;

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

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public long getOvertime() {
        return overtime;
    }

    public void setOvertime(long overtime) {
        this.overtime = overtime;
    }
}
