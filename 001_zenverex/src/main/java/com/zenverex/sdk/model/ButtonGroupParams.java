package com.zenverex.sdk.model;

import com.zenverex.sdk.model.shoot.ButtonConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The recoil (shooting) plans of a game: the key that turns them on and off, the fire key, the key
 * that switches between plans, and the plans. Kept per game as a Gson string.
 */
public class ButtonGroupParams {
    private transient boolean enabled;
    private int localSwitch = -1;
    private int fireKey = -1;
    private int onOffKey = -1;
    private String key = "";
    private String firstKey = "";
    private String secondKey = "";
    private List<ButtonConfig> plans = new ArrayList<>();

    public boolean isEnabled() { return enabled; }
    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public int getLocalSwitch() { return localSwitch; }
    public void setLocalSwitch(int localSwitch) { this.localSwitch = localSwitch; }
    public int getSwitchKey() { return localSwitch; }

    public int getFireKey() { return fireKey; }
    public void setFireKey(int fireKey) { this.fireKey = fireKey; }

    public int getOnOffKey() { return onOffKey; }
    public void setOnOffKey(int onOffKey) { this.onOffKey = onOffKey; }
    public int getToggleKey() { return onOffKey; }

    public List<ButtonConfig> getPlans() {
        if (plans == null) plans = new ArrayList<>();
        return plans;
    }
    public void setPlans(List<ButtonConfig> plans) { this.plans = plans; }
    public List<ButtonConfig> getPlanList() { return getPlans(); }
    public List<ButtonConfig> getConfigs() { return getPlans(); }
    /** The plans, as the items of the group entry that a pad takes. */
    public List<ButtonConfig> getItems() { return getPlans(); }

    /** The group button and its two keys, as config keys (a code or a mix code). */
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
    public String getFirstKey() { return firstKey; }
    public void setFirstKey(String firstKey) { this.firstKey = firstKey; }
    public String getSecondKey() { return secondKey; }
    public void setSecondKey(String secondKey) { this.secondKey = secondKey; }
}
