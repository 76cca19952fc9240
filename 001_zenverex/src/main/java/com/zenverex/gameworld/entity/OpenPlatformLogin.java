package com.zenverex.gameworld.entity;

/**
 * Reply to a sign-in through another platform (QQ, WeChat, Facebook).
 */
public class OpenPlatformLogin {

    private String status;
    private String msg;
    private String uid;
    private String username;
    private String avatar;
    private String birthday;
    private String email;
    private String mobile;
    private String sex;
    private String ticket;
    private String token;
    private String session;
    private long overtime;
    private boolean defaultpw;
    private boolean prohibited;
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

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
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

    public boolean isDefaultpw() {
        return defaultpw;
    }

    public void setDefaultpw(boolean defaultpw) {
        this.defaultpw = defaultpw;
    }

    public boolean isProhibited() {
        return prohibited;
    }

    public void setProhibited(boolean prohibited) {
        this.prohibited = prohibited;
    }

    public int getNeed_set_username() {
        return need_set_username;
    }

    public void setNeed_set_username(int need_set_username) {
        this.need_set_username = need_set_username;
    }
}
