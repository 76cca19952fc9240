/*
 * Holds what an update task needs about one firmware: version text, a source type, a local path
 * and an expected MD5. For TYPE_1, FirmwareUpdateTask treats the version as the download URL and
 * checks the MD5; the type defaults to TYPE_0.
 */
package com.zenverex.ota.ota;

public class FirmwareInfo {

    public static final int TYPE_0 = 0;
    public static final int TYPE_1 = 1;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    private String version;
    private int type = TYPE_0;
    
    private String path;
    private String md5;

    public void setVersion(String version) {
        this.version = version;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getVersion() {
        return version;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }
}
