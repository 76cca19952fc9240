/*
 * Adapts an UpdateApk to the IGame shape that DownloadManager2 accepts, so the app's own package
 * downloads like a game. The download URL, name, description and file name come from the update
 * data, and every other value is fixed.
 */
package com.zenverex.gameworld.request;

import com.zenverex.gameworld.db.entity.IGame;
import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.gwlibrary.base.Constants;
import com.zenverex.xtouch.R;

class UpdateDownloadGame implements IGame {
    final UpdateCallback callback;
    final UpdateApk apk;

    UpdateDownloadGame(UpdateCallback callback, UpdateApk apk) {
        this.callback = callback;
        this.apk = apk;
    }

    @Override
    public long getGameId() {
        return -1;
    }

    @Override
    public double getFileSize() {
        return 0;
    }

    @Override
    public String getGameName() {
        // e.g. version "2.1" gives "2.1vendor_gameworld.apk".
        return apk.getNew_version() + "vendor_gameworld.apk";
    }

    @Override
    public String getIcon() {
        return "res://" + getPackageName() + "/" + R.mipmap.ic_launcher;
    }

    @Override
    public String getLanguage() {
        return "";
    }

    @Override
    public String getPackageName() {
        return "@@@";
    }

    @Override
    public long getVersioncode() {
        return 0;
    }

    @Override
    public String getDownloadUrl() {
        return apk.getPath();
    }

    @Override
    public String getSavePath() {
        // The path is fixed, so every update download targets the same file.
        return Constants.DOWNLOAD_APK_DIR + "vendor_gameworld.apk";
    }

    @Override
    public String getFileName() {
        // Keeps the leading slash: a path ending in "/dl/app.apk" yields "/app.apk".
        return apk.getPath().substring(apk.getPath().lastIndexOf("/"), apk.getPath().length());
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public String getShortdes() {
        return apk.getUpgrade_msg();
    }
}
