package com.zenverex.virtualtouchutil1.entity;

import java.util.List;

/** A page of the share list of a game: the shared configs and how many there are in all. */
public class VtouchShareList {
    private int status;
    private int count;
    private List<ShareStateInfo> list;

    public int getStatus() {
        return status;
    }

    public int getCount() {
        return count;
    }

    public List<ShareStateInfo> getList() {
        return list;
    }
}
