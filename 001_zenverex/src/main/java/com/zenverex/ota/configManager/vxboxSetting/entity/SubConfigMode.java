/*
 * A FunctionMode subtype holding only a trigger mode and a start time, with no checks on either
 * value.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

public class SubConfigMode extends FunctionMode {
    public static final int TRIGGER_MODE_CLICK = 0;
    public static final int TRIGGER_MODE_HOLD = 1;

    /**
     * Starts at 0 until setStartTime is called.
     */
    private int startTime;
    /**
     * Starts at 0, which is TRIGGER_MODE_CLICK, until set.
     */
    private int triggerMode;

    public int getTriggerMode() {
        return triggerMode;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }
}
