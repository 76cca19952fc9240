package com.zenverex.virtualtouchutil1.entity;

/** Where a game's installer can be downloaded; empty when the server gives none. */
public class DownFilePath {
    private int status;
    private String fileurl;

    public int getStatus() {
        return status;
    }

    public String getFileurl() {
        return fileurl == null ? "" : fileurl;
    }
}
