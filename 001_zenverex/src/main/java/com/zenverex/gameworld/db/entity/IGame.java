package com.zenverex.gameworld.db.entity;

/**
 * A game that can be downloaded, installed and launched: a store item, a game detail, a stored
 * download row or an app update.
 */
public interface IGame {

    long getGameId();

    double getFileSize();

    String getGameName();

    String getIcon();

    String getLanguage();

    String getPackageName();

    long getVersioncode();

    String getDownloadUrl();

    String getSavePath();

    String getFileName();

    int getType();

    String getShortdes();
}
