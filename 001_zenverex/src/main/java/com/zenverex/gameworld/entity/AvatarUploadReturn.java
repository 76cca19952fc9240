package com.zenverex.gameworld.entity;

/**
 * Reply to an avatar upload, with the new avatar's address.
 */
public class AvatarUploadReturn {

    private String status;
    private String msg;
    private String avatarurl;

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

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }
}
