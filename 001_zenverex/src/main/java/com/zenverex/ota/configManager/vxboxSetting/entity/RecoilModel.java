/*
 * Data holder for one recoil entry: a name, a key code, a fire key code, a trigger mode and a list
 * of VXBoxFuncKey actions, read and written only through getters and setters.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

import java.util.List;

public class RecoilModel {
    private String recoil_name;
    private int recoil_key_code;
    private int recoil_fire_key_code;
    /**
     * An unset value reads 0, which equals GENERAL_MACRO_TRIGGER_MODE_LONG_PRESS below.
     */
    private int recoil_trigger_mode;
    private List<VXBoxFuncKey> recoil_action_list;

    /**
     * Only the values 0 and 2 get constants here; they match the same-named trigger constants in
     * MacroModel.
     */
    public static final int GENERAL_MACRO_TRIGGER_MODE_LONG_PRESS = 0;
    public static final int GENERAL_MACRO_TRIGGER_MODE_DOWN = 2;

    public String getRecoil_name() {
        return recoil_name;
    }

    public void setRecoil_name(String recoil_name) {
        this.recoil_name = recoil_name;
    }

    public int getRecoil_key_code() {
        return recoil_key_code;
    }

    public void setRecoil_key_code(int recoil_key_code) {
        this.recoil_key_code = recoil_key_code;
    }

    public int getRecoil_fire_key_code() {
        return recoil_fire_key_code;
    }

    public void setRecoil_fire_key_code(int recoil_fire_key_code) {
        this.recoil_fire_key_code = recoil_fire_key_code;
    }

    public int getRecoil_trigger_mode() {
        return recoil_trigger_mode;
    }

    public void setRecoil_trigger_mode(int recoil_trigger_mode) {
        this.recoil_trigger_mode = recoil_trigger_mode;
    }

    /**
     * Returns the stored list or null, not a copy.
     */
    public List<VXBoxFuncKey> getRecoil_action_list() {
        return recoil_action_list;
    }

    public void setRecoil_action_list(List<VXBoxFuncKey> recoil_action_list) {
        this.recoil_action_list = recoil_action_list;
    }
}
