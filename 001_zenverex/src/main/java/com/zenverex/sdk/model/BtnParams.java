/*
 * Holds the mapping settings for one button code: screen position, radius, mode, stepping, combo
 * speed, timing delays, script text and an optional vibration profile. The no-argument constructor
 * picks the step size from the device family and the over-delays from the configured game package.
 * The code-only constructor skips that logic and keeps the field initializer values. equals and
 * hashCode look only at the code, while realEquals compares the setting values, so two objects can
 * be "equal" yet differ in realEquals. Several getter and setter pairs are aliases over a single
 * field.
 */
package com.zenverex.sdk.model;

import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.util.ConfigUtil;

public class BtnParams implements Cloneable {
    private String associate = "";   //关联按键
    private String code;
    private boolean isMix;
    /**
     * Position, row and radius fields start at -1. Neither constructor touches them, so they stay
     * -1 until a setter runs.
     */
    private int x = -1;
    private int y = -1;
    private int row_x = -1;
    private int row_y = -1;
    private int row_upx = -1;
    private int row_upy = -1;
    private int radius = -1;
    private int mode = 0;
    private int sMode = 0;
    /**
     * These initializers are the values the code-only constructor leaves in place. The no-argument
     * constructor writes the same numbers again, except that the step changes on the X1 family.
     */
    private int step_x = 10;
    private int step_y = 10;
    private int isStepChage = 0;
    private int f = 30;
    private int combospeed = 5;
    private int radiusratio = 20;

    private int map_r = 0;
    private String script = "";
    private String isReverse = "";
    private int fpointdelay = 5;
    private int overXdelay = 0;
    private int overYdelay = 0;
    private int maxstep_x = 0;
    private int maxstep_y = 0;
    /**
     * Stays null until setVibrate is called. clone copies this reference, so a clone and its
     * original share one VibrateMode.
     */
    private VibrateMode vibrate;
    private boolean vibrateEnable;

    public BtnParams() {
        this.mode = 0;
        // The step is 100 on the X1 family and 10 on every other device, so the same move covers
        // ten times the step value there.
        if (DeviceModel.isX1Family()){

            step_x = 100;
            step_y = 100;

        }else {
            step_x = 10;
            step_y = 10;
        }
        isStepChage = 0;
        f = 30;
        combospeed = 5;
        radiusratio = 20;
        script = "";
        isReverse = "";
        // Both over-delays become 55 only when the configured game package equals the literal
        // checked below. Any other package gives 0.
        int delay = 0;
        if (ConfigUtil.getGamePackage().equals("com.tencent.tmgp.pubgm")){
            delay = 55;
        }
        overXdelay = delay;
        overYdelay = delay;

    }


    /**
     * Sets only the code and skips the device-family and package checks. Step therefore stays 10
     * and both over-delays stay 0, whatever the device or game.
     */
    public BtnParams(String code) {
        this.code = code;
    }

    public String getAssociate() {
        return associate;
    }
    public void setAssociate(String associate) {
        this.associate = associate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public boolean isMix() {
        return isMix;
    }

    public void setMix(boolean mix) {
        isMix = mix;
    }

    /**
     * getRow_x/setRow_x and getRowX/setRowX read and write the same row_x field. The same holds
     * for row_y/RowY, row_upx and row_upy with UpRowX and UpRowY, map_r/MapR, and
     * isStepChage/StepChage. A change through either name is visible through the other.
     */
    public int getRow_x() {
        return row_x;
    }

    public void setRow_x(int row_x) {
        this.row_x = row_x;
    }

    public int getRow_y() {
        return row_y;
    }

    public void setRow_y(int row_y) {
        this.row_y = row_y;
    }

    public int getRow_upx() {
        return row_upx;
    }

    public void setRow_upx(int row_upx) {
        this.row_upx = row_upx;
    }

    public int getRow_upy() {
        return row_upy;
    }

    public void setRow_upy(int row_upy) {
        this.row_upy = row_upy;
    }

    public int getIsStepChage() {
        return isStepChage;
    }


    public void setIsStepChage(int isStepChage) {
        this.isStepChage = isStepChage;
    }

    public int getMap_r() {
        return map_r;
    }

    public void setMap_r(int map_r) {
        this.map_r = map_r;
    }



    /**
     * setIsReverse and setReverse store the raw string with no normalising. realEquals compares
     * that raw field, so "" and "false" count as different until getIsReverse has run on both
     * objects.
     */
    public void setIsReverse(String isReverse) {
        this.isReverse = isReverse;
    }
    /**
     * Normalises on read and keeps the result. Any stored string shorter than four characters is
     * replaced by "false". For example, "" becomes "false", while "true" (four characters) and
     * "false" pass through unchanged.
     */
    public String getIsReverse() {
        if(isReverse.length() < 4 ) {
           this.isReverse =  String.valueOf(false);
        }
        return isReverse;
    }

    public void setReverse(String reverse) {
        this.isReverse = reverse;
    }

    public String getScript() {
        return script;
    }

    public void setScript(String script) {
        this.script = script;
    }

    /**
     * getM and setM read and write the mode field.
     */
    public int getM() {
        return mode;
    }

    public void setM(int m) {
        this.mode = m;
    }

    public int getSMode(){
        return sMode;
    }

    public void setSMode(int sMode){
        this.sMode = sMode;
    }

    /**
     * getR and setR read and write the radius field.
     */
    public int getR() {
        return radius;
    }

    public void setR(int r) {
        this.radius = r;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getRowX() {
        return row_x;
    }

    public void setRowX(int rowx) {
        this.row_x = rowx;
    }

    public int getRowY() {
        return row_y;
    }

    public void setRowY(int rowy) {
        this.row_y = rowy;
    }

    public int getStep_x() {
        return step_x;
    }

    public void setStep_x(int step_x) {
        this.step_x = step_x;
    }

    public int getStep_y() {
        return step_y;
    }

    public void setStep_y(int step_y) {
        this.step_y = step_y;
    }

    public int getStepChage() {
        return isStepChage;
    }

    public void setStepChage(int isStepChage) {
        this.isStepChage = isStepChage;
    }

    public int getF() {
        return f;
    }

    public void setF(int f) {
        this.f = f;
    }

    public int getCombospeed() {
        return combospeed;
    }

    public void setCombospeed(int combospeed) {
        this.combospeed = combospeed;
    }

    public int getRadiusratio() {
        return radiusratio;
    }

    public void setRadiusratio(int radiusratio) {
        this.radiusratio = radiusratio;
    }

    public int getUpRowX() {
        return row_upx;
    }

    public int getUpRowY() {
        return row_upy;
    }

    public void setUpRowX(int row_upx) {
        this.row_upx = row_upx;
    }

    public void setUpRowY(int row_upy) {
        this.row_upy = row_upy;
    }

    public int getMapR() {
        return map_r;
    }

    public void setMapR(int map_r) {
        this.map_r = map_r;
    }

    public int getFpointdelay() {
        return fpointdelay;
    }

    public void setFpointdelay(int fpointdelay) {
        this.fpointdelay = fpointdelay;
    }

    public int getOverXdelay() {
        return overXdelay;
    }

    public void setOverXdelay(int overXdelay) {
        this.overXdelay = overXdelay;
    }

    public int getOverYdelay() {
        return overYdelay;
    }

    public void setOverYdelay(int overYdelay) {
        this.overYdelay = overYdelay;
    }

    public int getMaxstep_x() {
        return maxstep_x;
    }

    public void setMaxstep_x(int maxstep_x) {
        this.maxstep_x = maxstep_x;
    }

    public int getMaxstep_y() {
        return maxstep_y;
    }

    public void setMaxstep_y(int maxstep_y) {
        this.maxstep_y = maxstep_y;
    }

    public VibrateMode getVibrate() {
        return vibrate;
    }

    public void setVibrate(VibrateMode vibrate) {
        this.vibrate = vibrate;
    }

    public boolean isVibrateEnable() {
        return vibrateEnable;
    }

    public void setVibrateEnable(boolean enable) {
        vibrateEnable = enable;
    }

    @Override
    public String toString() {
        // The step is printed as the integer average of step_x and step_y. For example, 100 and
        // 100 give 100, and 10 and 15 give 12 because integer division drops the half.
        return "BtnParams(x: " + x + ", y: " + y + ", r: " + radius + ", m:" + mode + ", step:" + (step_x + step_y)/2+",isStepChage:"+isStepChage+",f:"+f+",sm:"+sMode+")";
    }


    @Override
    public boolean equals(Object o) {
        // Equality rests on the code alone. Two objects with the same code but different
        // coordinates are equal and share a hash, so a set or map keyed by BtnParams keeps one
        // entry per code.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BtnParams btnParams = (BtnParams) o;

        return code.equals(btnParams.code);
    }

    @Override
    public int hashCode() {
        return code.hashCode();
    }

    /**
     * Compares the numeric settings plus code, associate, script and isReverse. isMix, sMode,
     * vibrate and vibrateEnable are not compared, so changing only those leaves the result true.
     */
    public boolean realEquals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BtnParams btnParams = (BtnParams) o;

        return x == btnParams.x && y == btnParams.y && row_x == btnParams.row_x && row_y == btnParams.row_y && row_upx == btnParams.row_upx && row_upy == btnParams.row_upy && radius == btnParams.radius && mode == btnParams.mode && step_x == btnParams.step_x && step_y == btnParams.step_y && isStepChage == btnParams.isStepChage && f == btnParams.f && combospeed == btnParams.combospeed && radiusratio == btnParams.radiusratio && map_r == btnParams.map_r && fpointdelay == btnParams.fpointdelay && overXdelay == btnParams.overXdelay && overYdelay == btnParams.overYdelay && maxstep_x == btnParams.maxstep_x
                && maxstep_y == btnParams.maxstep_y && code.equals(btnParams.code) && associate.equals(btnParams.associate) && script.equals(btnParams.script) && isReverse.equals(btnParams.isReverse);
    }

    /**
     * Object.clone makes a field-by-field copy. Primitives are duplicated, and String and
     * VibrateMode references are shared, so editing the clone's VibrateMode in place also changes
     * the original's.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Holds one vibration profile: a strength range and an interval range, a start delay and an
     * enabled flag, plus per-motor duration and rank with an optional repeat.
     */
    public static class VibrateMode {
        public int getMinStrength() {
            return minStrength;
        }

        public void setMinStrength(int minStrength) {
            this.minStrength = minStrength;
        }

        public int getMaxStrength() {
            return maxStrength;
        }

        public void setMaxStrength(int maxStrength) {
            this.maxStrength = maxStrength;
        }

        public int getMinInterval() {
            return minInterval;
        }

        public void setMinInterval(int minInterval) {
            this.minInterval = minInterval;
        }

        public int getMaxInterval() {
            return maxInterval;
        }

        public void setMaxInterval(int maxInterval) {
            this.maxInterval = maxInterval;
        }

        public int getDelay() {
            return delay;
        }

        public void setDelay(int delay) {
            this.delay = delay;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /** The left and right motors: how long (ms) and how strong; loop repeats after loopInterval. */
        private int leftTime;
        private int rightTime;
        private int leftRank;
        private int rightRank;
        private boolean loop;
        private int loopInterval;

        public int getLeftTime() { return leftTime; }
        public void setLeftTime(int leftTime) { this.leftTime = leftTime; }
        public int getRightTime() { return rightTime; }
        public void setRightTime(int rightTime) { this.rightTime = rightTime; }
        public int getLeftRank() { return leftRank; }
        public void setLeftRank(int leftRank) { this.leftRank = leftRank; }
        public int getRightRank() { return rightRank; }
        public void setRightRank(int rightRank) { this.rightRank = rightRank; }
        /**
         * getLeftStrength and getRightStrength return leftRank and rightRank, and getInterval
         * returns loopInterval. They are read-only aliases, so writes go through the Rank and
         * LoopInterval setters.
         */
        public int getLeftStrength() { return leftRank; }
        public int getRightStrength() { return rightRank; }
        public boolean isLoop() { return loop; }
        public void setLoop(boolean loop) { this.loop = loop; }
        public int getLoopInterval() { return loopInterval; }
        public void setLoopInterval(int loopInterval) { this.loopInterval = loopInterval; }
        public int getInterval() { return loopInterval; }

        /**
         * The defaults are strength 1 to 100, interval 1 to 100, delay 0 and disabled. The setters
         * do not check that the minimum stays at or below the maximum.
         */
        private int minStrength = 1;
        private int maxStrength = 100;
        private int minInterval = 1;
        private int maxInterval = 100;
        private int delay = 0;
        private boolean enabled = false;
    }
}
