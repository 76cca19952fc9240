package com.zenverex.virtualtouchutil1.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The server's list of pad names (name patterns) of one pad type, e.g. the X1 family.
 */
public class HandleList implements Serializable {
    private int status;
    private List<ListBean> list = new ArrayList<>();

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public List<ListBean> getList() { return list; }
    public void setList(List<ListBean> list) { this.list = list; }

    public static class ListBean implements Serializable {
        private String name;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
    }
}
