package com.zenverex.gameworld.entity;

/**
 * One section of the home page: a titled list of games and the key of its full list.
 */
public class HomeGameList {

    private String title;
    private String subtitle;
    private String params;
    private java.util.List<GameItem> applist;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public java.util.List<GameItem> getApplist() {
        return applist;
    }

    public void setApplist(java.util.List<GameItem> applist) {
        this.applist = applist;
    }
}
