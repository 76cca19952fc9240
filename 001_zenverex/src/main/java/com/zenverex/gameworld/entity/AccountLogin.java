package com.zenverex.gameworld.entity;

public class AccountLogin {
    public String status;
    public String msg;
    public String uid;
    public String username;
    public String nick_name;
    public String session;
    public String token;
    public long overtime;
    public String ticket;
    public String email;
    public String mobile;
    public String birthday;
    public String sex;
    public String avatar;
    public Boolean prohibited;
    public boolean need_set_mobile;
    public boolean need_set_username;
    public boolean need_set_password;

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

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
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

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Boolean isProhibited() {
        return prohibited;
    }

    public void setProhibited(Boolean prohibited) {
        this.prohibited = prohibited;
    }

    public boolean getNeed_set_mobile() {
        return need_set_mobile;
    }

    public void setNeed_set_mobile(boolean need_set_mobile) {
        this.need_set_mobile = need_set_mobile;
    }

    public boolean getNeed_set_username() {
        return need_set_username;
    }

    public void setNeed_set_username(boolean need_set_username) {
        this.need_set_username = need_set_username;
    }

    public boolean getNeed_set_password() {
        return need_set_password;
    }

    public void setNeed_set_password(boolean need_set_password) {
        this.need_set_password = need_set_password;
    }
}
