package com.zenverex.gameworld.db.entity;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;
import org.greenrobot.greendao.annotation.Unique;

/**
 * One row per game the store has downloaded or found installed: where the file comes from and
 * goes, and the download state (DownloadManager2.STATE_* plus 6 installed, 7 update, 8 unpacking).
 */
@Entity
public class GameEntity implements IGame {

    @Id(autoincrement = true)
    private Long id;
    @Unique
    private long gameId;
    private String gameName;
    private String icon;
    private String language;
    private String packageName;
    private long versioncode;
    private String downloadUrl;
    private String savePath;
    private String fileName;
    private int type;
    private String shortdes;
    private double fileSize;
    private int downloadStatus;
    private long currentBytes;
    private long totalBytes;
    private int progress;
    private int code;

    @Transient
    public boolean selected;

    @Generated(hash = 1405930906)
    public GameEntity(Long id, long gameId, String gameName, String icon, String language,
            String packageName, long versioncode, String downloadUrl, String savePath,
            String fileName, int type, String shortdes, double fileSize, int downloadStatus,
            long currentBytes, long totalBytes, int progress, int code) {
        this.id = id;
        this.gameId = gameId;
        this.gameName = gameName;
        this.icon = icon;
        this.language = language;
        this.packageName = packageName;
        this.versioncode = versioncode;
        this.downloadUrl = downloadUrl;
        this.savePath = savePath;
        this.fileName = fileName;
        this.type = type;
        this.shortdes = shortdes;
        this.fileSize = fileSize;
        this.downloadStatus = downloadStatus;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.progress = progress;
        this.code = code;
    }

    @Generated(hash = 1312815212)
    public GameEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getGameId() {
        return this.gameId;
    }

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public String getGameName() {
        return this.gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getIcon() {
        return this.icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLanguage() {
        return this.language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public long getVersioncode() {
        return this.versioncode;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getShortdes() {
        return this.shortdes;
    }

    public void setShortdes(String shortdes) {
        this.shortdes = shortdes;
    }

    public double getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(double fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadStatus() {
        return this.downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public long getCurrentBytes() {
        return this.currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }
}
