package com.zenverex.gameworld.entity;

/**
 * A game's detail page: texts, tags, screenshots, guides, versions and where it downloads.
 */
public class GameDetail implements com.zenverex.gameworld.db.entity.IGame {

    private long gameid;
    private String gamename;
    private String icon;
    private String shortdes;
    private String description;
    private String package_name;
    private String language;
    private String category;
    private String online;
    private String version;
    private long versioncode;
    private long cloudversioncode;
    private String updatedtime;
    private String size;
    private String cloud_size;
    private double filesize;
    private int type;
    private String hasnative;
    private String cloudadapter;
    private String nc_note;
    private String storeurl;
    private int iscopyright;
    private int islandscape;
    private String hascollection;
    private java.util.List<TagItem> taglist;
    private java.util.List<String> screens;
    private java.util.List<help_linkBean> help_links;
    private String downloadUrl;
    private String fileName;
    private String savePath;

    public long getGameid() {
        return gameid;
    }

    public void setGameid(long gameid) {
        this.gameid = gameid;
    }

    public String getGamename() {
        return gamename;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getShortdes() {
        return shortdes;
    }

    public void setShortdes(String shortdes) {
        this.shortdes = shortdes;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPackage_name() {
        return package_name;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getOnline() {
        return online;
    }

    public void setOnline(String online) {
        this.online = online;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(long versioncode) {
        this.versioncode = versioncode;
    }

    public long getCloudversioncode() {
        return cloudversioncode;
    }

    public void setCloudversioncode(long cloudversioncode) {
        this.cloudversioncode = cloudversioncode;
    }

    public String getUpdatedtime() {
        return updatedtime;
    }

    public void setUpdatedtime(String updatedtime) {
        this.updatedtime = updatedtime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getCloud_size() {
        return cloud_size;
    }

    public void setCloud_size(String cloud_size) {
        this.cloud_size = cloud_size;
    }

    public double getFilesize() {
        return filesize;
    }

    public void setFilesize(double filesize) {
        this.filesize = filesize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHasnative() {
        return hasnative;
    }

    public void setHasnative(String hasnative) {
        this.hasnative = hasnative;
    }

    public String getCloudadapter() {
        return cloudadapter;
    }

    public void setCloudadapter(String cloudadapter) {
        this.cloudadapter = cloudadapter;
    }

    public String getNc_note() {
        return nc_note;
    }

    public void setNc_note(String nc_note) {
        this.nc_note = nc_note;
    }

    public String getStoreurl() {
        return storeurl;
    }

    public void setStoreurl(String storeurl) {
        this.storeurl = storeurl;
    }

    public int getIscopyright() {
        return iscopyright;
    }

    public void setIscopyright(int iscopyright) {
        this.iscopyright = iscopyright;
    }

    public int getIslandscape() {
        return islandscape;
    }

    public void setIslandscape(int islandscape) {
        this.islandscape = islandscape;
    }

    public String getHascollection() {
        return hascollection;
    }

    public void setHascollection(String hascollection) {
        this.hascollection = hascollection;
    }

    public java.util.List<TagItem> getTaglist() {
        return taglist;
    }

    public void setTaglist(java.util.List<TagItem> taglist) {
        this.taglist = taglist;
    }

    public java.util.List<String> getScreens() {
        return screens;
    }

    public void setScreens(java.util.List<String> screens) {
        this.screens = screens;
    }

    public java.util.List<help_linkBean> getHelp_links() {
        return help_links;
    }

    public void setHelp_links(java.util.List<help_linkBean> help_links) {
        this.help_links = help_links;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    @Override
    public long getGameId() {
        return gameid;
    }

    @Override
    public String getGameName() {
        return gamename;
    }

    @Override
    public String getPackageName() {
        return package_name;
    }

    @Override
    public double getFileSize() {
        return filesize;
    }

    /**
     * 1 when the screenshots are landscape.
     */
    public int islandscape() {
        return islandscape;
    }

    /**
     * A guide for the game: a title and the page it opens.
     */
    public static class help_linkBean {
        private String title;
        private String link;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }
}
