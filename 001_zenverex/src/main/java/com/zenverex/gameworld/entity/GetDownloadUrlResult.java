package com.zenverex.gameworld.entity;

/**
 * Where a game's file can be downloaded: fileurl first, then the mirrors in filelist.
 */
public class GetDownloadUrlResult {

    private int status;
    private String msg;
    private long gameid;
    private String filename;
    private String fileurl;
    private double filesize;
    private java.util.List<String> filelist;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public long getGameid() {
        return gameid;
    }

    public void setGameid(long gameid) {
        this.gameid = gameid;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFileurl() {
        return fileurl;
    }

    public void setFileurl(String fileurl) {
        this.fileurl = fileurl;
    }

    public double getFilesize() {
        return filesize;
    }

    public void setFilesize(double filesize) {
        this.filesize = filesize;
    }

    public java.util.List<String> getFilelist() {
        return filelist;
    }

    public void setFilelist(java.util.List<String> filelist) {
        this.filelist = filelist;
    }
}
