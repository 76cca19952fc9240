package com.zenverex.virtualtouchutil1.entity;

/**
 * A saved key-map config of a game: the user's own, a downloaded share or a cloud backup. The
 * lists of them are kept as JSON (StateAllInfoList) or in the state table (StateDao).
 */
public class StateAllInfo {
    public String vssid = "";
    private String date = "";
    private String md5 = "";
    private boolean download;
    private String content;
    private String pngPath = "";
    private String description;
    private String resolution = "";
    private long stateFileSize;
    private String gamePkg = "";
    private String brand = "";
    private String mobile_model = "";

    public String getVssid() {
        return vssid;
    }

    public void setVssid(String vssid) {
        this.vssid = vssid;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isDownload() {
        return download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPngPath() {
        return pngPath;
    }

    public void setPngPath(String pngPath) {
        this.pngPath = pngPath;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public long getStateFileSize() {
        return stateFileSize;
    }

    public void setStateFileSize(long stateFileSize) {
        this.stateFileSize = stateFileSize;
    }

    public String getGamePkg() {
        return gamePkg;
    }

    public void setGamePkg(String gamePkg) {
        this.gamePkg = gamePkg;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getMobile_model() {
        return mobile_model;
    }

    public void setMobile_model(String mobile_model) {
        this.mobile_model = mobile_model;
    }
}
