package com.zenverex.virtualtouchutil1.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * Games in which key mapping is switched off (by package name); status 1 when the list is valid.
 */
public class DisableGameList {
    private int status;
    private List<String> list = new ArrayList<>();

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public List<String> getList() { return list; }
    public void setList(List<String> list) { this.list = list; }

    public boolean contains(String packageName) {
        return list != null && list.contains(packageName);
    }
}
