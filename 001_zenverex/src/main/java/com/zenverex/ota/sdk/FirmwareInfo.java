/*
 * Plain holder for one firmware file's path, name, version, description and transfer progress. Its
 * string fields start as empty strings rather than null, and progress starts at 0.
 */
package com.zenverex.ota.sdk;

public class FirmwareInfo implements Cloneable{
    private String filePath = "";
    private String fileName = "";
    private String version = "";
    private int progress;
    private String description = "";

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getVersion() {
        return version;
    }

    public int getProgress() {
        return progress;
    }

    public String getDescription() {
        return description;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Shallow field copy from Object.clone. The copy shares the same immutable String objects and
     * gets its own progress value. Because the method is protected, only this package and
     * subclasses can call it.
     */
    @Override
    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
