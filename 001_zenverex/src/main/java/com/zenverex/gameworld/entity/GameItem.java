package com.zenverex.gameworld.entity;

/**
 * A game in a store list; as an IGame it can be downloaded and installed.
 */
public class GameItem implements com.zenverex.gameworld.db.entity.IGame {

    private long gameid;
    private String gamename;
    private String icon;
    private String shortdes;
    private String language;
    private String package_name;
    private String category;
    private String hasgiftbag;
    private long versioncode;
    private String version;
    private String size;
    private double filesize;
    private int type;
    private String downloadUrl;
    private String fileName;
    private String savePath;

    public long getGameid() {
        return gameid;
    }

    public void setGameid(long gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShortdes() {
        return shortdes;
    }

    public void setShortdes(String shortdes) {
        this.shortdes = shortdes;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getHasgiftbag() {
        return hasgiftbag;
    }

    public void setHasgiftbag(String hasgiftbag) {
        this.hasgiftbag = hasgiftbag;
    }

    public long getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public double getFilesize() {
        return filesize;
    }

    public void setFilesize(double filesize) {
        this.filesize = filesize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public long getGameId() {
        return gameid;
    }

    @Override
    public String getGameName() {
        return gamename;
    }

    @Override
    public String getPackageName() {
        return package_name;
    }

    @Override
    public double getFileSize() {
        return filesize;
    }
}
