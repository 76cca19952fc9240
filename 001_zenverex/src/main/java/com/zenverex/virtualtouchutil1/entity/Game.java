package com.zenverex.virtualtouchutil1.entity;

/** A recommended game: id, name, package and icon path (on the image host). */
public class Game {
    private int gameid;
    private String gamename;
    private String package_name;
    private String icon;

    public int getGameid() {
        return gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public String getPackage_name() {
        return package_name == null ? "" : package_name;
    }

    public String getIcon() {
        return icon == null ? "" : icon;
    }
}
