package com.zenverex.ota.entity;

import java.util.List;

/**
 * The firmware server's answer to a version query: the firmware entries for the pad, newest first.
 */
public class GameSirersionsState {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String ver;
        private String path;
        private String md5file;
        private String upgrade_msg;
        /** 1 or 2: the play tab offers the update in a dialog. */
        private int update_status;

        public String getVer() {
            return ver;
        }

        public String getPath() {
            return path;
        }

        public String getMd5file() {
            return md5file;
        }

        public String getUpgrade_msg() {
            return upgrade_msg;
        }

        public int getUpdate_status() {
            return update_status;
        }
    }
}
