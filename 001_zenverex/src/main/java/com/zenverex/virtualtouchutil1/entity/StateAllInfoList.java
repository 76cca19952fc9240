package com.zenverex.virtualtouchutil1.entity;

import java.util.ArrayList;
import java.util.List;

/** The saved configs of one game and pad, stored as JSON under "<game>_<pad>_MyConfigList". */
public class StateAllInfoList {
    private List<StateAllInfo> list = new ArrayList<>();

    public List<StateAllInfo> getList() {
        if (list == null) {
            list = new ArrayList<>();
        }
        return list;
    }

    public void setList(List<StateAllInfo> list) {
        this.list = list;
    }
}
