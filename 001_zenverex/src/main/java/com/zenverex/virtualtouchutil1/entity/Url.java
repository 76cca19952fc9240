package com.zenverex.virtualtouchutil1.entity;

/**
 * A link the server hands out by key (help pages, videos...); status -1 when it has none.
 */
public class Url {
    private int status;
    private String url;

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
}
