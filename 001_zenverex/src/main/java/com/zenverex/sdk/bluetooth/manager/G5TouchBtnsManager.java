package com.zenverex.sdk.bluetooth.manager;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The touch buttons of a G5 touchpad as the current key map sets them: where each region's touch
 * lands on screen (rx, ry), its stick ratio, and the "nail" replay (count and time window of the
 * points replayed on release). Saved per game as JSON with the key map.
 */
public class G5TouchBtnsManager {

    public enum G5BtnID {
        TouchpadTouchA, TouchpadTouchB, TouchpadTouchX, TouchpadTouchY,
        TouchpadTouchE1, TouchpadTouchE2, TouchpadTouchE3, TouchpadTouchE4, TouchpadTouchE5, TouchpadTouchE6;

        /** The ID of a touchpad region index (0-based); out-of-range indexes give TouchpadTouchA. */
        public static G5BtnID valueOf(int index) {
            G5BtnID[] ids = values();
            if (index < 0 || index >= ids.length) {
                return TouchpadTouchA;
            }
            return ids[index];
        }
    }

    public static class BtnData {
        public int rx;
        public int ry;
        public float ratio = 1f;
        public int rightjoystickratio;
        public boolean isnail;
        public int nailcount = 10;
        public int nailtime = 300;
        public boolean needDown;
    }

    private Map<G5BtnID, BtnData> btns = new LinkedHashMap<>();
    private int mode;
    private String packages = "";
    private boolean hasBtn;
    private transient G5BtnID current;

    private BtnData data(G5BtnID id) {
        BtnData d = btns.get(id);
        return d == null ? new BtnData() : d;
    }

    public BtnData getOrCreate(G5BtnID id) {
        BtnData d = btns.get(id);
        if (d == null) {
            d = new BtnData();
            btns.put(id, d);
        }
        return d;
    }

    public void remove(G5BtnID id) {
        btns.remove(id);
    }

    /** The buttons set in this map, in the order they were set. */
    public Set<G5BtnID> getBtnIDMap() {
        return btns.keySet();
    }

    public int getRx(G5BtnID id) {
        return data(id).rx;
    }

    public int getRy(G5BtnID id) {
        return data(id).ry;
    }

    public float getRatio(G5BtnID id) {
        return data(id).ratio;
    }

    public int getRightjoystickratio(G5BtnID id) {
        return data(id).rightjoystickratio;
    }

    public boolean isIsnail(G5BtnID id) {
        return data(id).isnail;
    }

    public int getNailcount(G5BtnID id) {
        return data(id).nailcount;
    }

    public int getNailtime(G5BtnID id) {
        return data(id).nailtime;
    }

    public boolean isNeedDown(G5BtnID id) {
        return data(id).needDown;
    }

    /** Marks the region touched first as the one the following touch frames belong to. */
    public void apply(G5BtnID id) {
        current = id;
    }

    public G5BtnID getCurrent() {
        return current;
    }

    /** Takes in the buttons after a key map was loaded or edited. */
    public void applyButtonData() {
        hasBtn = !btns.isEmpty();
        current = null;
    }

    public boolean isHasBtn() {
        return hasBtn || !btns.isEmpty();
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages == null ? "" : packages;
    }
}
