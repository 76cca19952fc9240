/*
 * Holds one configuration record as plain mutable state: the top-level entry groups a ConfigInfo,
 * a ScreenBean, a PhoneBean, a list of PlansBean and an xmlconfig string, and each nested class is
 * a set of private fields exposed through getter and setter pairs. No method validates, copies or
 * derives anything, so whatever a caller stores is what the matching getter returns. Unset fields
 * keep Java defaults (null, 0, false) except where an initializer gives another value, such as the
 * empty xmlconfig string, a tag_alpha of 100, fuzzy click on and an injectMode of -1.
 */
package com.zenverex.sdk.config;

import com.zenverex.sdk.model.BtnParams;

import java.util.ArrayList;
import java.util.List;

public class JSONConfigEntry {

    /**
     * Starts null, as do screen, phone and plans, so code reading a freshly built entry must check
     * for null before calling into these parts.
     */
    private ConfigInfo configinfo;
    private ScreenBean screen;
    private PhoneBean phone;
    /**
     * Stored and returned by reference: getPlans hands back this same list, so adding to or
     * removing from it changes the entry itself.
     */
    private List<PlansBean> plans;
    /**
     * Initialized to the empty string rather than null, so getXmlconfig on a new entry returns ""
     * until setXmlconfig is called; setXmlconfig(null) still stores null.
     */
    private String xmlconfig = "";

    public ConfigInfo getConfiginfo() {
        return configinfo;
    }

    public void setConfiginfo(ConfigInfo configinfo) {
        this.configinfo = configinfo;
    }

    public ScreenBean getScreen() {
        return screen;
    }

    public void setScreen(ScreenBean screen) {
        this.screen = screen;
    }

    public PhoneBean getPhone() {
        return phone;
    }

    public void setPhone(PhoneBean phone) {
        this.phone = phone;
    }

    public List<PlansBean> getPlans() {
        return plans;
    }

    public void setPlans(List<PlansBean> plans) {
        this.plans = plans;
    }

    public String getXmlconfig() {
        return xmlconfig;
    }

    public void setXmlconfig(String xmlconfig) {
        this.xmlconfig = xmlconfig;
    }

    /**
     * The int dimensions default to 0 and the strings to null until set; nothing checks that width
     * and height are positive.
     */
    public static class ConfigInfo {

        private String manufacturerId = "examplevendor";
        private String gamePackage;
        private int screenWidth;
        private int screenHeight;
        /**
         * The only list field in this file that starts non-null, so getModels on a new instance
         * can be iterated without a null check until setModels replaces it, possibly with null.
         */
        private List<String> models = new ArrayList<>();
        private String desc;

        public String getGamePackage() {
            return gamePackage;
        }

        public void setGamePackage(String gamePackage) {
            this.gamePackage = gamePackage;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned list
         * are visible in this object.
         */
        public List<String> getModels() {
            return models;
        }

        public void setModels(List<String> models) {
            this.models = models;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }

    /**
     * All ints here default to 0 except tag_alpha, and no setter applies a range check.
     */
    public static class ScreenBean {

        private int width;
        private int height;
        private int keyboard_x;
        private int keyboard_y;
        /**
         * Defaults to 100 when no value is set; the setter accepts any int, negative or larger,
         * unchanged.
         */
        private int tag_alpha = 100;

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getKeyboard_x() {
            return keyboard_x;
        }

        public void setKeyboard_x(int keyboard_x) {
            this.keyboard_x = keyboard_x;
        }

        public int getKeyboard_y() {
            return keyboard_y;
        }

        public void setKeyboard_y(int keyboard_y) {
            this.keyboard_y = keyboard_y;
        }

        public int getTag_alpha() {
            return tag_alpha;
        }

        public void setTag_alpha(int tag_alpha) {
            this.tag_alpha = tag_alpha;
        }
    }

    /**
     * The fields keep an m prefix that the accessors spell as an uppercase M, for example
     * getMPhoneModel for mPhoneModel.
     */
    public static class PhoneBean {

        private String mPhoneModel;
        private String mPhoneBrand;
        private String mVersionName;
        /**
         * Held as a String, whereas ApiService.getNetConfig takes versionCode as an int, so a
         * caller passing this value there must convert it and handle text that is not a number.
         */
        private String mVersionCode;
        private String mGamePackageName;
        private boolean enhanceInject = false;

        public boolean isEnhanceInject() {
            return enhanceInject;
        }

        public void setEnhanceInject(boolean enhanceInject) {
            this.enhanceInject = enhanceInject;
        }

        public String getMPhoneModel() {
            return mPhoneModel;
        }

        public void setMPhoneModel(String mPhoneModel) {
            this.mPhoneModel = mPhoneModel;
        }

        public String getMPhoneBrand() {
            return mPhoneBrand;
        }

        public void setMPhoneBrand(String mPhoneBrand) {
            this.mPhoneBrand = mPhoneBrand;
        }

        public String getMVersionName() {
            return mVersionName;
        }

        public void setMVersionName(String mVersionName) {
            this.mVersionName = mVersionName;
        }

        public String getMVersionCode() {
            return mVersionCode;
        }

        public void setMVersionCode(String mVersionCode) {
            this.mVersionCode = mVersionCode;
        }

        public String getMGamePackageName() {
            return mGamePackageName;
        }

        public void setMGamePackageName(String mGamePackageName) {
            this.mGamePackageName = mGamePackageName;
        }
    }

    /**
     * btns starts null and, like plans, is stored and returned by reference rather than copied.
     */
    public static class PlansBean {

        private String name;
        private String hotkey;
        private List<BtnParams> btns;
        private boolean mergeMain;
        private String m_mouse_map_list;
        private String G5TouchBtnsManager;
        /**
         * Defaults to true, so a plan that never had it set reports fuzzy click enabled; the
         * accessors drop the is prefix on the setter, which writes this field from
         * setEnableFuzzyClick.
         */
        private boolean isEnableFuzzyClick = true;
        private boolean anyKeyNotUsedExit;
        /**
         * Defaults to -1 while every other int in this file defaults to 0 or 100; nothing here
         * interprets the value, so -1 is simply what getInjectMode returns until setInjectMode is
         * called.
         */
        private int injectMode = -1;

        public int getInjectMode() {
            return injectMode;
        }

        public void setInjectMode(int injectMode) {
            this.injectMode = injectMode;
        }

        public boolean isEnableFuzzyClick() {
            return isEnableFuzzyClick;
        }

        public void setEnableFuzzyClick(boolean enableFuzzyClick) {
            isEnableFuzzyClick = enableFuzzyClick;
        }

        public boolean isAnyKeyNotUsedExit() {
            return anyKeyNotUsedExit;
        }

        public void setAnyKeyNotUsedExit(boolean anyKeyNotUsedExit) {
            this.anyKeyNotUsedExit = anyKeyNotUsedExit;
        }

        public boolean isMergeMain() {
            return mergeMain;
        }

        public void setMergeMain(boolean mergeMain) {
            this.mergeMain = mergeMain;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHotkey() {
            return hotkey;
        }

        public void setHotkey(String hotkey) {
            this.hotkey = hotkey;
        }

        public String getM_mouse_map_list() {
            return m_mouse_map_list;
        }

        public void setM_mouse_map_list(String m_mouse_map_list) {
            this.m_mouse_map_list = m_mouse_map_list;
        }

        public String getG5TouchBtnsManager() {
            return G5TouchBtnsManager;
        }

        /**
         * The parameter starts lowercase while the field starts uppercase; the this. prefix is
         * what assigns the field.
         */
        public void setG5TouchBtnsManager(String g5TouchBtnsManager) {
            this.G5TouchBtnsManager = g5TouchBtnsManager;
        }

        public List<BtnParams> getBtns() {
            return btns;
        }

        public void setBtns(List<BtnParams> btns) {
            this.btns = btns;
        }
    }
}
