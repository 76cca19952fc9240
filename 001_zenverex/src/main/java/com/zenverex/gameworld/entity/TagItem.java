package com.zenverex.gameworld.entity;

/**
 * A tag shown on a game's detail page.
 */
public class TagItem {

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
