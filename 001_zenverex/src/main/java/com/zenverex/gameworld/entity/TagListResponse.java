package com.zenverex.gameworld.entity;

/**
 * The store's game tags.
 */
public class TagListResponse {

    private int status;
    private String msg;
    private java.util.List<TaglistBean> taglist;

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

    public java.util.List<TaglistBean> getTaglist() {
        return taglist;
    }

    public void setTaglist(java.util.List<TaglistBean> taglist) {
        this.taglist = taglist;
    }

    /**
     * One tag; its id selects the tag's game list.
     */
    public static class TaglistBean {
        private int tagid;
        private String tagname;
        private String tagtype;

        public int getTagid() {
            return tagid;
        }

        public void setTagid(int tagid) {
            this.tagid = tagid;
        }

        public String getTagname() {
            return tagname;
        }

        public void setTagname(String tagname) {
            this.tagname = tagname;
        }

        public String getTagtype() {
            return tagtype;
        }

        public void setTagtype(String tagtype) {
            this.tagtype = tagtype;
        }
    }
}
