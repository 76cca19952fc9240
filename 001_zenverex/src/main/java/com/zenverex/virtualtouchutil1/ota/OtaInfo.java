/*
 * Mutable holder describing one firmware package: where it is stored, where to download it, its
 * expected MD5 and its version. FirmwareUpgradeTask reads type to choose how the package is
 * validated.
 */
package com.zenverex.virtualtouchutil1.ota;

public class OtaInfo {

    /**
     * Needs a matching MD5 and may be downloaded again. A new instance has type 0, so it is this
     * type by default.
     */
    public static final int TYPE_MD5 = 0;
    /**
     * Needs only an existing file. FirmwareUpgradeTask treats every value other than TYPE_MD5 this
     * way.
     */
    public static final int TYPE_EXISTS = 1;


    private String name;
    private int type;

    private String title;
    private String md5;
    private String url;
    /**
     * Both the checked file and the download target.
     */
    private String localPath;
    private String version;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }
}
