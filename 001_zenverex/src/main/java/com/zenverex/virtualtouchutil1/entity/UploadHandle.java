package com.zenverex.virtualtouchutil1.entity;

/**
 * The server's answer to a connected pad's report: status 1 when recorded.
 */
public class UploadHandle {
    private int status;
    private String msg;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
