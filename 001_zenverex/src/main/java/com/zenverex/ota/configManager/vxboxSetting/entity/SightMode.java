/*
 * A FunctionMode subtype holding a trigger mode, a lock flag, a sensitivity and a delay time, each
 * kept exactly as set.
 */
package com.zenverex.ota.configManager.vxboxSetting.entity;

/*
* 栓柄模式
* */
public class SightMode  extends FunctionMode {
    public static final int TRIGGER_MODE_CLICK = 0;
    public static final int TRIGGER_MODE_HOLD = 1;
    /**
     * Starts at 0, which is TRIGGER_MODE_CLICK.
     */
    private int triggerMode;
    //是否锁定
    private boolean lock;
    //自身灵敏度度
    private int sensitivity = 50;
    //延时时间
    private int delayTime;

    /*
    * 获取触发模式
    * */
    public int getTriggerMode() {
        return triggerMode;
    }

    /*
    * 获取锁定状态
    * */
    public boolean isLock() {
        return lock;
    }

    /*
    * 获取灵敏度
    * */
    public int getSensitivity() {
        // Gives 50 when setSensitivity was never called, since the field starts at that value.
        return sensitivity;
    }

    /*
    * 获取延时时间
    * */
    public int getDelayTime(){
        // Starts at 0; no unit or range is checked here.
        return delayTime;
    }

    public void setTriggerMode(int triggerMode) {
        this.triggerMode = triggerMode;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setSensitivity(int sensitivity) {
        this.sensitivity = sensitivity;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }
}
