package com.zenverex.gameworld.entity;

/**
 * Account reply that hands out a new token and session.
 */
public class DefReturnTokenSession {

    private String status;
    private String msg;
    private String token;
    private String session;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
