package com.zenverex.gameworld.entity;

/**
 * Reply to a password sign-in: the account, its token and session (read as fields).
 */
public class AccountLogin {

    public String status;
    public String msg;
    public String uid;
    public String username;
    public String nick_name;
    public String avatar;
    public String mobile;
    public String email;
    public String birthday;
    public String sex;
    public Boolean prohibited;
    public String token;
    public String session;
    public long overtime;
    public String ticket;
    public int need_set_mobile;
    public int need_set_password;
    public int need_set_username;
}
