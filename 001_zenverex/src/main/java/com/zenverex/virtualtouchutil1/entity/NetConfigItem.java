package com.zenverex.virtualtouchutil1.entity;

import java.util.ArrayList;
import java.util.List;

/** A page of the shared (or official) key-map configs of a game. */
public class NetConfigItem {
    private String status;
    private String msg;
    private long count;
    private List<ConfigItem> list = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public long getCount() {
        return count;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public List<ConfigItem> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<ConfigItem> list) {
        this.list = list;
    }

    /** One shared config. A blank item (vss_id -1) marks the end of the first round of a list. */
    public static class ConfigItem {
        private long vss_id = -1;
        private String title = "";
        private String description = "";
        private String config_ver = "";
        private String create_time = "";
        private String mobile_model = "";
        private String nickname = "";
        private String gsw = "";
        private int isdigg;
        private long digg_count;

        public long getVss_id() {
            return vss_id;
        }

        public void setVss_id(long vss_id) {
            this.vss_id = vss_id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description == null ? "" : description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getConfig_ver() {
            return config_ver;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMobile_model() {
            return mobile_model;
        }

        public String getNickname() {
            return nickname;
        }

        public String getGsw() {
            return gsw;
        }

        public int getIsdigg() {
            return isdigg;
        }

        public void setIsdigg(int isdigg) {
            this.isdigg = isdigg;
        }

        public long getDigg_count() {
            return digg_count;
        }

        public void setDigg_count(long digg_count) {
            this.digg_count = digg_count;
        }
    }
}
