package com.zenverex.gameworld.entity;

/**
 * Reply of the update API: status "1" when a newer build is offered; force 1 makes it mandatory.
 */
public class UpdateApk {

    private String status;
    private String msg;
    private String new_version;
    private String upgrade_msg;
    private String path;
    private int force;
    private int upgrade_type;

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

    public String getNew_version() {
        return new_version;
    }

    public void setNew_version(String new_version) {
        this.new_version = new_version;
    }

    public String getUpgrade_msg() {
        return upgrade_msg;
    }

    public void setUpgrade_msg(String upgrade_msg) {
        this.upgrade_msg = upgrade_msg;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getForce() {
        return force;
    }

    public void setForce(int force) {
        this.force = force;
    }

    public int getUpgrade_type() {
        return upgrade_type;
    }

    public void setUpgrade_type(int upgrade_type) {
        this.upgrade_type = upgrade_type;
    }
}
