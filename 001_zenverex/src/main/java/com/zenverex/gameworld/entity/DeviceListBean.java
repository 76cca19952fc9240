package com.zenverex.gameworld.entity;

/**
 * The supported gamepads.
 */
public class DeviceListBean {

    private int status;
    private String msg;
    private java.util.List<DataBean> data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public java.util.List<DataBean> getData() {
        return data;
    }

    public void setData(java.util.List<DataBean> data) {
        this.data = data;
    }

    /**
     * One gamepad model.
     */
    public static class DataBean {
        private int id;
        private String device_name;
        private String device_fullname;
        private String device_prex;
        private String device_img;
        private String home_img;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDevice_name() {
            return device_name;
        }

        public void setDevice_name(String device_name) {
            this.device_name = device_name;
        }

        public String getDevice_fullname() {
            return device_fullname;
        }

        public void setDevice_fullname(String device_fullname) {
            this.device_fullname = device_fullname;
        }

        public String getDevice_prex() {
            return device_prex;
        }

        public void setDevice_prex(String device_prex) {
            this.device_prex = device_prex;
        }

        public String getDevice_img() {
            return device_img;
        }

        public void setDevice_img(String device_img) {
            this.device_img = device_img;
        }

        public String getHome_img() {
            return home_img;
        }

        public void setHome_img(String home_img) {
            this.home_img = home_img;
        }
    }
}
