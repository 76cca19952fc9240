package com.zenverex.gameworld.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * The signed-in user's login token and session, with the time it was saved and its lifetime in ms.
 */
@Entity
public class Token {

    @Id(autoincrement = true)
    private Long id;
    private String token;
    private String session;
    private long time;
    private long overtime;

    @Generated(hash = 1983516390)
    public Token(Long id, String token, String session, long time, long overtime) {
        this.id = id;
        this.token = token;
        this.session = session;
        this.time = time;
        this.overtime = overtime;
    }

    @Generated(hash = 79808889)
    public Token() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSession() {
        return this.session;
    }

    public void setSession(String session) {
        this.session = session;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getOvertime() {
        return this.overtime;
    }

    public void setOvertime(long overtime) {
        this.overtime = overtime;
    }
}
