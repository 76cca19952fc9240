package com.zenverex.gameworld.entity;

/**
 * Reply to a registration: the new account with its token and session.
 */
public class AccountRegister {

    private String status;
    private String msg;
    private String uid;
    private String username;
    private String nick_name;
    private String mobile;
    private String email;
    private String token;
    private String session;
    private long overtime;
    private String ticket;
    private int need_set_mobile;
    private int need_set_password;
    private int need_set_username;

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

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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

    public long getOvertime() {
        return overtime;
    }

    public void setOvertime(long overtime) {
        this.overtime = overtime;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public int getNeed_set_mobile() {
        return need_set_mobile;
    }

    public void setNeed_set_mobile(int need_set_mobile) {
        this.need_set_mobile = need_set_mobile;
    }

    public int getNeed_set_password() {
        return need_set_password;
    }

    public void setNeed_set_password(int need_set_password) {
        this.need_set_password = need_set_password;
    }

    public int getNeed_set_username() {
        return need_set_username;
    }

    public void setNeed_set_username(int need_set_username) {
        this.need_set_username = need_set_username;
    }
}
