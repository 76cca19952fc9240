package com.zenverex.virtualtouchutil1.entity;

/** A shared config as the share list shows it: from the server, or a downloaded one read back from the state table. */
public class ShareStateInfo {
    private int vss_id;
    private String avatar = "";
    private String brand = "";
    private String create_time = "";
    private int digg_count;
    private String download_count = "";
    private int isdigg;
    private String mobile_model = "";
    private String nickname = "";
    private String pkg = "";
    private String resolution = "";
    private String title = "";

    public int getVss_id() {
        return vss_id;
    }

    public void setVss_id(int vss_id) {
        this.vss_id = vss_id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getDigg_count() {
        return digg_count;
    }

    public void setDigg_count(int digg_count) {
        this.digg_count = digg_count;
    }

    public String getDownload_count() {
        return download_count;
    }

    public void setDownload_count(String download_count) {
        this.download_count = download_count;
    }

    public int getIsdigg() {
        return isdigg;
    }

    public void setIsdigg(int isdigg) {
        this.isdigg = isdigg;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getPkg() {
        return pkg;
    }

    public void setPkg(String pkg) {
        this.pkg = pkg;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
