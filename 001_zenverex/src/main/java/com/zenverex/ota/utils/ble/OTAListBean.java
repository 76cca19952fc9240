/*
 * Holds a parsed update list: version numbers, versions marked unsupported, and one OtaBean per
 * available firmware. The lists start empty and are never null. The setters append rather than
 * replace and ignore null, so calling a setter twice adds up the entries and keeps duplicates. The
 * getters return the live lists, so a caller's changes show here.
 */
package com.zenverex.ota.utils.ble;

import java.util.ArrayList;
import java.util.List;

public class OTAListBean {

    private ArrayList<Integer> version_list;
    private ArrayList<Integer> unsupported_version_list;
    private ArrayList<OtaBean> ota_list;

    /**
     * The lists are created here, so the getters return an empty list rather than null even when
     * the source leaves a field out.
     */
    public OTAListBean() {
        version_list = new ArrayList<>();
        unsupported_version_list = new ArrayList<>();
        ota_list = new ArrayList<>();
    }

    public ArrayList<Integer> getVersion_list() {
        return version_list;
    }

    /**
     * Appends: setting [1, 2] and then [2] leaves [1, 2, 2].
     */
    public void setVersion_list(List<Integer> versionList) {
        if (versionList == null)
            return;
        version_list.addAll(versionList);
    }

    public ArrayList<Integer> getUnsupported_version_list() {
        return unsupported_version_list;
    }

    public void setUnsupported_version_list(List<Integer> unsupportedVersionList) {
        if (unsupportedVersionList == null)
            return;
        unsupported_version_list.addAll(unsupportedVersionList);
    }

    public ArrayList<OtaBean> getOta_list() {
        return ota_list;
    }

    public void setOta_list(List<OtaBean> otaList) {
        if (otaList == null)
            return;
        ota_list.addAll(otaList);
    }

    @Override
    public String toString() {
        return "OTAListBean{" +
                "version_list=" + version_list +
                ", unsupported_version_list=" + unsupported_version_list +
                ", ota_list=" + ota_list +
                '}';
    }

    /**
     * OtaUpdateUtil reads version, OTA_A and mcu_bin as the firmware version and as local file
     * paths. The version packs two parts: 1203 splits into Bluetooth 12 and MCU 3.
     */
    public static class OtaBean {

        private int version;
        private String OTA_A;
        private String OTA_B;
        /**
         * OtaUpdateUtil treats an empty string here as no MCU image.
         */
        private String mcu_bin;
        private String journal_cn;
        private String journal_en;

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getOTA_A() {
            return OTA_A;
        }

        public void setOTA_A(String OTA_A) {
            this.OTA_A = OTA_A;
        }

        public String getOTA_B() {
            return OTA_B;
        }

        public void setOTA_B(String OTA_B) {
            this.OTA_B = OTA_B;
        }

        public String getMcu_bin() {
            return mcu_bin;
        }

        public void setMcu_bin(String mcu_bin) {
            this.mcu_bin = mcu_bin;
        }

        public String getJournal_cn() {
            return journal_cn;
        }

        public void setJournal_cn(String journal_cn) {
            this.journal_cn = journal_cn;
        }

        public String getJournal_en() {
            return journal_en;
        }

        public void setJournal_en(String journal_en) {
            this.journal_en = journal_en;
        }

        @Override
        public String toString() {
            return "OtaBean{" +
                    "version=" + version +
                    ", OTA_A='" + OTA_A + '\'' +
                    ", OTA_B='" + OTA_B + '\'' +
                    ", mcu_bin='" + mcu_bin + '\'' +
                    ", journal_cn='" + journal_cn + '\'' +
                    ", journal_en='" + journal_en + '\'' +
                    '}';
        }
    }
}
