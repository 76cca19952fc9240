package com.zenverex.gameworld.entity;

/**
 * The store's game categories.
 */
public class CateGoryList {

    private int status;
    private String msg;
    private java.util.List<CategorylistBean> categorylist;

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

    public java.util.List<CategorylistBean> getCategorylist() {
        return categorylist;
    }

    public void setCategorylist(java.util.List<CategorylistBean> categorylist) {
        this.categorylist = categorylist;
    }

    /**
     * One category; its id selects the category's game list.
     */
    public static class CategorylistBean {
        private int id;
        private String name;
        private String icon;
        private String type;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
