/*
 * Holds one controller configuration as plain fields with matching getters and setters and no
 * other logic: an id, a name and an enabled flag, shortcut settings, dead-zone and delay values, a
 * sensitivity string, several integer lists, and two lists of ContentBean key entries. Every
 * setter stores the argument itself, and every list getter returns that same stored list, so a
 * caller that edits a returned list edits this bean's state.
 */
package com.zenverex.ota.configManager.vxSetting.entity;

import java.util.List;

public class ConfigBean {

    /**
     * The int fields read as 0 until set, and nothing here checks ranges, so any int a caller
     * supplies is kept.
     */
    private int ads_shutcut_mode;
    private int gamepad_delay;
    private int enabled;
    private int config_id;
    private String config_name;
    private int config_shutcut_mode;
    /**
     * Unlike the other tuning values this is a String, so a caller holding a number must convert
     * it first.
     */
    private String mouse_sensitivity;
    private int l_dead_rate;
    private int r_dead_rate;
    /**
     * All list fields start as null rather than empty until their setter runs, so readers must
     * handle null.
     */
    private List<String> ads_key;
    private List<String> config_shutcut_key;
    private List<Integer> ads_parameters;
    private List<Integer> mouse_AC;
    private List<Integer> ads_AC;
    private List<Integer> mouse_curve;
    private List<Integer> ads_curve;
    /**
     * Entries are ContentBean keys (b1/b2 to g1/g2, with a description).
     */
    private List<ContentBean> composite_key;
    /**
     * Same element type as composite_key; the two lists are held separately and nothing here
     * merges them.
     */
    private List<ContentBean> single_key;

    public int getGamepad_delay() {
        return gamepad_delay;
    }

    public void setGamepad_delay(int gamepad_delay) {
        this.gamepad_delay = gamepad_delay;
    }

    /**
     * Returns the live stored list, not a copy, and may return null.
     */
    public List<ContentBean> getComposite_key() {
        return composite_key;
    }

    public List<ContentBean> getSingle_key() {
        return single_key;
    }

    /**
     * Stores the caller's list by reference without copying, so later edits the caller makes show
     * up here.
     */
    public void setComposite_key(List<ContentBean> composite_key) {
        this.composite_key = composite_key;
    }

    public void setSingle_key(List<ContentBean> single_key) {
        this.single_key = single_key;
    }

    public int getAds_shutcut_mode() {
        return ads_shutcut_mode;
    }

    public void setAds_shutcut_mode(int ads_shutcut_mode) {
        this.ads_shutcut_mode = ads_shutcut_mode;
    }

    public List<String> getAds_key() {
        return ads_key;
    }

    public void setAds_key(List<String> ads_key) {
        this.ads_key = ads_key;
    }

    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getConfig_id() {
        return config_id;
    }

    public void setConfig_id(int config_id) {
        this.config_id = config_id;
    }

    public String getConfig_name() {
        return config_name;
    }

    public void setConfig_name(String config_name) {
        this.config_name = config_name;
    }

    public int getConfig_shutcut_mode() {
        return config_shutcut_mode;
    }

    public void setConfig_shutcut_mode(int config_shutcut_mode) {
        this.config_shutcut_mode = config_shutcut_mode;
    }

    public String getMouse_sensitivity() {
        return mouse_sensitivity;
    }

    public void setMouse_sensitivity(String mouse_sensitivity) {
        this.mouse_sensitivity = mouse_sensitivity;
    }

    public int getL_dead_rate() {
        return l_dead_rate;
    }

    public void setL_dead_rate(int l_dead_rate) {
        this.l_dead_rate = l_dead_rate;
    }

    public int getR_dead_rate() {
        return r_dead_rate;
    }

    public void setR_dead_rate(int r_dead_rate) {
        this.r_dead_rate = r_dead_rate;
    }

    public List<String> getConfig_shutcut_key() {
        return config_shutcut_key;
    }

    public void setConfig_shutcut_key(List<String> config_shutcut_key) {
        this.config_shutcut_key = config_shutcut_key;
    }

    public List<Integer> getAds_parameters() {
        return ads_parameters;
    }

    public void setAds_parameters(List<Integer> ads_parameters) {
        this.ads_parameters = ads_parameters;
    }

    /**
     * The AC and curve lists come in mouse and ads pairs, and nothing here keeps a pair at equal
     * length.
     */
    public List<Integer> getMouse_AC() {
        return mouse_AC;
    }

    public void setMouse_AC(List<Integer> mouse_AC) {
        this.mouse_AC = mouse_AC;
    }

    public List<Integer> getAds_AC() {
        return ads_AC;
    }

    public void setAds_AC(List<Integer> ads_AC) {
        this.ads_AC = ads_AC;
    }

    public List<Integer> getMouse_curve() {
        return mouse_curve;
    }

    public void setMouse_curve(List<Integer> mouse_curve) {
        this.mouse_curve = mouse_curve;
    }

    public List<Integer> getAds_curve() {
        return ads_curve;
    }

    public void setAds_curve(List<Integer> ads_curve) {
        this.ads_curve = ads_curve;
    }

}
