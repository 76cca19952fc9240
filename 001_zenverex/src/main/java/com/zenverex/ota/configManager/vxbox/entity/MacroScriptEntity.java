package com.zenverex.ota.configManager.vxbox.entity;

/**
 * One tile of a macro's action list: the keys or stick position (name) and its duration text
 * (action); the last tile is the "add" tile.
 */
public class MacroScriptEntity {
    private String name;
    private String action;
    private boolean addBtn;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public boolean isAddBtn() {
        return addBtn;
    }

    public void setAddBtn(boolean addBtn) {
        this.addBtn = addBtn;
    }
}
