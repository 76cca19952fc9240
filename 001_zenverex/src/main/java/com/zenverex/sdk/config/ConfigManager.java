package com.zenverex.sdk.config;

import com.google.gson.Gson;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the JSON key-map config of the current game (its plans, screen, phone and descriptor
 * sections) and which plan is in use; loads it from and saves it to the game's config file.
 */
public class ConfigManager {

    /** Name given to plan 0 when a config has none; the application sets it from its strings. */
    public static String mainPlan = "main";

    private static ConfigManager instance;

    private JSONConfigEntry config = newConfig();
    private int currentPlan = 0;
    private boolean loaded = false;
    private boolean newConfig = true;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    private static JSONConfigEntry newConfig() {
        JSONConfigEntry entry = new JSONConfigEntry();
        entry.setConfiginfo(new JSONConfigEntry.ConfigInfo());
        entry.setScreen(new JSONConfigEntry.ScreenBean());
        entry.setPhone(new JSONConfigEntry.PhoneBean());
        entry.setPlans(new ArrayList<JSONConfigEntry.PlansBean>());
        return entry;
    }

    /** Fills in the sections a stored config may lack, so callers can use them directly. */
    private static JSONConfigEntry complete(JSONConfigEntry entry) {
        if (entry == null) {
            return newConfig();
        }
        if (entry.getConfiginfo() == null) entry.setConfiginfo(new JSONConfigEntry.ConfigInfo());
        if (entry.getConfiginfo().getModels() == null) entry.getConfiginfo().setModels(new ArrayList<String>());
        if (entry.getScreen() == null) entry.setScreen(new JSONConfigEntry.ScreenBean());
        if (entry.getPhone() == null) entry.setPhone(new JSONConfigEntry.PhoneBean());
        if (entry.getPlans() == null) entry.setPlans(new ArrayList<JSONConfigEntry.PlansBean>());
        for (JSONConfigEntry.PlansBean plan : entry.getPlans()) {
            if (plan.getBtns() == null) plan.setBtns(new ArrayList<BtnParams>());
        }
        return entry;
    }

    /** Reads the config file; a missing or unreadable file gives a new, empty config. */
    public synchronized void load(File file) {
        JSONConfigEntry entry = null;
        newConfig = true;
        if (file != null && file.exists()) {
            try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                entry = new Gson().fromJson(reader, JSONConfigEntry.class);
                newConfig = entry == null;
            } catch (Exception e) {
                entry = null;
            }
        }
        config = complete(entry);
        if (currentPlan >= config.getPlans().size()) {
            currentPlan = 0;
        }
        loaded = true;
    }

    public synchronized boolean save(File file) {
        if (file == null) {
            return false;
        }
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            writer.write(new Gson().toJson(config));
            newConfig = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public JSONConfigEntry getConfig() {
        return config;
    }

    public JSONConfigEntry getConfigEntry() {
        return config;
    }

    public void setConfig(JSONConfigEntry config) {
        this.config = complete(config);
        loaded = config != null;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isNewConfig() {
        return newConfig;
    }

    public boolean isXmlConfig() {
        return config.getXmlconfig() != null && !config.getXmlconfig().isEmpty();
    }

    /** Plan id, or null when there is no such plan; plan 0 is made when the config has none. */
    public JSONConfigEntry.PlansBean getPlan(int id) {
        List<JSONConfigEntry.PlansBean> plans = config.getPlans();
        if (id == 0 && plans.isEmpty()) {
            JSONConfigEntry.PlansBean main = new JSONConfigEntry.PlansBean();
            main.setName(mainPlan);
            main.setBtns(new ArrayList<BtnParams>());
            plans.add(main);
        }
        if (id < 0 || id >= plans.size()) {
            return null;
        }
        return plans.get(id);
    }

    public void setCurrentPlan(int id) {
        currentPlan = id;
    }

    public JSONConfigEntry.PlansBean getCurrentPlan() {
        JSONConfigEntry.PlansBean plan = getPlan(currentPlan);
        return plan != null ? plan : getPlan(0);
    }

    public JSONConfigEntry.PlansBean getCurrentConfig() {
        return getCurrentPlan();
    }

    public int getSelectedPlan() {
        return currentPlan;
    }

    public JSONConfigEntry.ScreenBean getKeyboardConfig() {
        return config.getScreen();
    }

    public JSONConfigEntry.ScreenBean getGlobalConfig() {
        return config.getScreen();
    }

    public JSONConfigEntry.ScreenBean getScreenInfo() {
        return config.getScreen();
    }

    public JSONConfigEntry.PhoneBean getDeviceInfo() {
        return config.getPhone();
    }

    public JSONConfigEntry.ConfigInfo getDescriptor() {
        return config.getConfiginfo();
    }

    /** Plans a button can be associated with: every plan but the main one. */
    public int getAssociateCount() {
        return Math.max(0, config.getPlans().size() - 1);
    }

    /** The plan whose hotkey is keyStr, or -1. */
    public int findPlanByKey(String keyStr) {
        List<JSONConfigEntry.PlansBean> plans = config.getPlans();
        for (int i = 0; i < plans.size(); i++) {
            String hotkey = plans.get(i).getHotkey();
            if (hotkey != null && !hotkey.isEmpty() && hotkey.equals(keyStr)) {
                return i;
            }
        }
        return -1;
    }

    /** The plan named by a button's associate setting, or -1. */
    public int findPlanByAssociate(String name) {
        List<JSONConfigEntry.PlansBean> plans = config.getPlans();
        for (int i = 0; i < plans.size(); i++) {
            if (name != null && name.equals(plans.get(i).getName())) {
                return i;
            }
        }
        return -1;
    }

    /** The first plan that has a hotkey, or -1 when no plan can be reached by a key. */
    public int getShortcutPlan() {
        List<JSONConfigEntry.PlansBean> plans = config.getPlans();
        for (int i = 0; i < plans.size(); i++) {
            String hotkey = plans.get(i).getHotkey();
            if (hotkey != null && !hotkey.isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    /** Whether the key is one half of a mix button of the current plan. */
    public boolean isMixKey(int keyCode) {
        ButtonIds button = ButtonIds.fromKeyCode(keyCode);
        if (button == null) {
            return false;
        }
        String code = String.valueOf(button.getCode());
        for (BtnParams params : getCurrentPlan().getBtns()) {
            if (params.isMix() && params.getCode() != null) {
                String[] parts = params.getCode().split("_");
                for (String part : parts) {
                    if (part.equals(code)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
