/*
 * A FunctionMode subtype that holds how the left stick speed mode is triggered, whether it locks,
 * and a speed value, each kept exactly as set.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

/*
 * 左摇杆速度模式
 * */
public class LeftRockerSpeedMode extends FunctionMode{
    public static final int TRIGGER_MODE_CLICK = 0;
    public static final int TRIGGER_MODE_HOLD = 1;
    /**
     * Starts at 0, which is TRIGGER_MODE_CLICK, until set; any int is accepted.
     */
    private int triggerMode;
    private boolean lock;
    private int speed;

    public int getTriggerMode() {
        return triggerMode;
    }

    public boolean isLock() {
        return lock;
    }

    public int getSpeed() {
        return speed;
    }

    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }
}
