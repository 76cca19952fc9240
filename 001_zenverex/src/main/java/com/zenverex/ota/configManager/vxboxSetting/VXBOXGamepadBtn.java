/*
 * Holds per-mode gamepad button tables and static lookups over them. Each button is identified by
 * a bit offset, its displacement, and carries the single-bit code 1 << displacement. Every public
 * lookup first maps an integer consoleType to one of the nested PS3, PS4, Switch or XBOX tables: 0
 * to Switch, 1 and 4 to PS4, 2 and 3 to XBOX, and 5 to PS3. It then returns an array, scans one by
 * displacement, or switches on the displacement to pick a drawable. Each mode keeps three arrays
 * over the same shared instances: all buttons, a settable subset without joystick directions, and
 * an index map (padded with a shared placeholder for Switch and XBOX). Instances and arrays are
 * public, mutable static state handed out without copying, so any change made through them is seen
 * by every later lookup.
 */
package com.zenverex.ota.configManager.vxboxSetting;

import com.zenverex.ota.R;

/**
 * One instance describes one button of one mode. The static tables share these instances, so a
 * setter call on, say, PS4.x shows up in PS4.btns, PS4.supportSettingBtns and PS4.btnIndexMap at
 * once.
 */
public class VXBOXGamepadBtn {

    /**
     * No real button in the four tables uses displacement 0, so the placeholder built from this
     * value never matches a real button by displacement, and its btnCode is 1 << 0 = 1.
     */
    private static final int BTN_PLACEHOLDER_DISPLACEMENT = 0;

    /**
     * 占位按键符实例，用于设置其他手柄模式时，该位置放置一个占位符置空，用于对应位置按键使用
     */
    private static VXBOXGamepadBtn placeholder = new VXBOXGamepadBtn(0, "PLACEHOLDER", BTN_PLACEHOLDER_DISPLACEMENT);

    /**
     * 获取该手柄模式下支持设置的按键列表（如：PS3模式下，当前支持的按键列表）
     * @param consoleType
     * @return
     */
    public static VXBOXGamepadBtn[] getSupportSettingBtns(int consoleType){
        // Several consoleType values share a table: 2 and 3 both give XBOX, and 1 and 4 both give
        // PS4. The array returned is the live static array itself, so writing into it changes it
        // for every later caller and for getSupportBtnIndex.
        switch (consoleType){
            case 2:
            case 3:
                return XBOX.supportSettingBtns;
            case 0:
                return Switch.supportSettingBtns;
            case 1:
            case 4:
                return PS4.supportSettingBtns;
            case 5:
                return PS3.supportSettingBtns;
        }
        // Reached only for consoleType values outside 0 to 5, such as -1 or 6, which are treated
        // as XBOX rather than rejected.
        return XBOX.supportSettingBtns;
    }

    /**
     * 该手柄模式的按键对应索引集（如：PS3模式下，L3按键对应映射索引长度为1的位置）
     * @param consoleType
     * @return
     */
    public static VXBOXGamepadBtn[] btnIndexMap(int consoleType){
        // Same consoleType mapping as getSupportSettingBtns. A button's position in the returned
        // array is what getBtnIndex reports, so these arrays' order and padding decide those
        // indices.
        switch (consoleType){
            case 2:
            case 3:
                return XBOX.btnIndexMap;
            case 0:
                return Switch.btnIndexMap;
            case 1:
            case 4:
                return PS4.btnIndexMap;
            case 5:
                return PS3.btnIndexMap;
        }
        return XBOX.btnIndexMap;
    }

    /**
     * 获取该手柄模式下的所有按键组
     * @param consoleType
     * @return
     */
    public static VXBOXGamepadBtn[] getBtns(int consoleType){
        // Same consoleType mapping again. getBtnName searches only the returned array, so a button
        // absent from it has no name.
        switch (consoleType){
            case 2:
            case 3:
                return XBOX.btns;
            case 0:
                return Switch.btns;
            case 1:
            case 4:
                return PS4.btns;
            case 5:
                return PS3.btns;
        }
        return XBOX.btns;
    }

    /**
     * 根据手柄模式和按键的位移量，从drawable获取该按键对应的图片资源id
     * @param consoleType
     * @param BtnDisplacement
     * @return
     */
    public static int getBtnImage(int consoleType, int BtnDisplacement) {
        // Displacement constants overlap across modes, so the mode must be resolved first.
        // Displacement 5 gives up1 for PS3, square for PS4 and a for XBOX, while Switch defines
        // nothing at 5 and falls back to btn_bg_bk. Unlike the array lookups, an unknown
        // consoleType yields btn_bg_bk here instead of the XBOX images.
        switch (consoleType) {
            case 2:
            case 3:
                return getXboxOneBtnImageResId(BtnDisplacement);
            case 0:
                return getSwitchBtnImageResId(BtnDisplacement);
            case 1:
            case 4:
                return getPs4BtnImageResId(BtnDisplacement);
            case 5:
                return getPs3BtnImageResId(BtnDisplacement);
        }
        return R.drawable.btn_bg_bk;
    }

    private static int getSwitchBtnImageResId(int BtnDisplacement) {
        // Switch leaves gaps at displacements 5, 6, 15, 16, 21 and 22, and those values fall
        // through to btn_bg_bk, like the placeholder's 0. Each case label must be a compile-time
        // constant, which is why the nested classes declare their displacements as static final
        // ints.
        switch (BtnDisplacement) {
            case Switch.BTN_Y_DISPLACEMENT:
                return R.drawable.y;
            case Switch.BTN_X_DISPLACEMENT:
                return R.drawable.x;
            case Switch.BTN_B_DISPLACEMENT:
                return R.drawable.b;
            case Switch.BTN_A_DISPLACEMENT:
                return R.drawable.a;
            case Switch.BTN_R_DISPLACEMENT:
                return R.drawable.r;
            case Switch.BTN_ZR_DISPLACEMENT:
                return R.drawable.zr;
            case Switch.BTN_MINUS_DISPLACEMENT:
                return R.drawable.switch_btn_minus;
            case Switch.BTN_POSITIVE_DISPLACEMENT:
                return R.drawable.switch_btn_positive;
            case Switch.BTN_R3_DISPLACEMENT:
                return R.drawable.r3;
            case Switch.BTN_L3_DISPLACEMENT:
                return R.drawable.l3;
            case Switch.BTN_HOME_DISPLACEMENT:
                return R.drawable.home;
            case Switch.BTN_CAPTURE_DISPLACEMENT:
                return R.drawable.capture;
            case Switch.BTN_DOWN_DISPLACEMENT:
                return R.drawable.down1;
            case Switch.BTN_UP_DISPLACEMENT:
                return R.drawable.up1;
            case Switch.BTN_LEFT_DISPLACEMENT:
                return R.drawable.left1;
            case Switch.BTN_RIGHT_DISPLACEMENT:
                return R.drawable.right1;
            case Switch.BTN_L_DISPLACEMENT:
                return R.drawable.l;
            case Switch.BTN_ZL_DISPLACEMENT:
                return R.drawable.zl;
            // Switch's joystick cases sit at 25 to 28, whereas PS3 and PS4 use 19 to 22 and XBOX
            // uses 21 to 24, yet all of them return the same four rocker drawables.
            case Switch.BTN_LR_UP_DISPLACEMENT:
                return R.drawable.rocker_up;
            case Switch.BTN_LR_DOWN_DISPLACEMENT:
                return R.drawable.rocker_down;
            case Switch.BTN_LR_LEFT_DISPLACEMENT:
                return R.drawable.rocker_direction_left;
            case Switch.BTN_LR_RIGHT_DISPLACEMENT:
                return R.drawable.rocker_direction_right;
        }
        return R.drawable.btn_bg_bk;
    }

    private static int getPs4BtnImageResId(int BtnDisplacement) {
        // Each of PS4's 22 displacements, 1 to 22, has its own case here, including the touchpad
        // at 18. Any other value, such as the placeholder's 0, gives btn_bg_bk.
        switch (BtnDisplacement) {
            case PS4.BTN_UP_DISPLACEMENT:
                return R.drawable.up1;
            case PS4.BTN_RIGHT_DISPLACEMENT:
                return R.drawable.right1;
            case PS4.BTN_DOWN_DISPLACEMENT:
                return R.drawable.down1;
            case PS4.BTN_LEFT_DISPLACEMENT:
                return R.drawable.left1;
            case PS4.BTN_SQUARE_DISPLACEMENT:
                return R.drawable.square;
            case PS4.BTN_X_DISPLACEMENT:
                return R.drawable.x;
            case PS4.BTN_ROUNDED_DISPLACEMENT:
                return R.drawable.round;
            case PS4.BTN_TRIANGLE_DISPLACEMENT:
                return R.drawable.triangle;
            case PS4.BTN_L1_DISPLACEMENT:
                return R.drawable.l1;
            case PS4.BTN_R1_DISPLACEMENT:
                return R.drawable.r1;
            case PS4.BTN_L2_DISPLACEMENT:
                return R.drawable.l2;
            case PS4.BTN_R2_DISPLACEMENT:
                return R.drawable.r2;
            case PS4.BTN_SHARE_DISPLACEMENT:
                return R.drawable.ps4_btn_share;
            case PS4.BTN_OPTION_DISPLACEMENT:
                return R.drawable.options;
            case PS4.BTN_L3_DISPLACEMENT:
                return R.drawable.l3;
            case PS4.BTN_R3_DISPLACEMENT:
                return R.drawable.r3;
            case PS4.BTN_PS_DISPLACEMENT:
                return R.drawable.ps;
            case PS4.BTN_TOUCH_KEY_DISPLACEMENT:
                return R.drawable.touchpad;
            case PS4.BTN_LR_UP_DISPLACEMENT:
                return R.drawable.rocker_up;
            case PS4.BTN_LR_DOWN_DISPLACEMENT:
                return R.drawable.rocker_down;
            case PS4.BTN_LR_LEFT_DISPLACEMENT:
                return R.drawable.rocker_direction_left;
            case PS4.BTN_LR_RIGHT_DISPLACEMENT:
                return R.drawable.rocker_direction_right;
        }
        return R.drawable.btn_bg_bk;
    }

    private static int getPs3BtnImageResId(int BtnDisplacement) {
        // PS3 has no button at displacement 18, so 18 falls through to btn_bg_bk here even though
        // 19 to 22 return rocker images. Drawables are reused across modes: l3, for instance,
        // comes back for PS3 displacement 2, PS4 15, Switch 12 and XBOX 15.
        switch (BtnDisplacement) {
            case PS3.BTN_UP_DISPLACEMENT:
                return R.drawable.up1;
            case PS3.BTN_RIGHT_DISPLACEMENT:
                return R.drawable.right1;
            case PS3.BTN_DOWN_DISPLACEMENT:
                return R.drawable.down1;
            case PS3.BTN_LEFT_DISPLACEMENT:
                return R.drawable.left1;
            case PS3.BTN_SELECT_DISPLACEMENT:
                return R.drawable.select;
            case PS3.BTN_START_DISPLACEMENT:
                return R.drawable.start;
            case PS3.BTN_L1_DISPLACEMENT:
                return R.drawable.l1;
            case PS3.BTN_R1_DISPLACEMENT:
                return R.drawable.r1;
            case PS3.BTN_L2_DISPLACEMENT:
                return R.drawable.l2;
            case PS3.BTN_R2_DISPLACEMENT:
                return R.drawable.r2;
            case PS3.BTN_L3_DISPLACEMENT:
                return R.drawable.l3;
            case PS3.BTN_R3_DISPLACEMENT:
                return R.drawable.r3;
            case PS3.BTN_PS_DISPLACEMENT:
                return R.drawable.ps;
            case PS3.BTN_SQUARE_DISPLACEMENT:
                return R.drawable.square;
            case PS3.BTN_TRIANGLE_DISPLACEMENT:
                return R.drawable.triangle;
            case PS3.BTN_ROUNDED_DISPLACEMENT:
                return R.drawable.round;
            case PS3.BTN_X_DISPLACEMENT:
                return R.drawable.x;
            case PS3.BTN_LR_UP_DISPLACEMENT:
                return R.drawable.rocker_up;
            case PS3.BTN_LR_DOWN_DISPLACEMENT:
                return R.drawable.rocker_down;
            case PS3.BTN_LR_LEFT_DISPLACEMENT:
                return R.drawable.rocker_direction_left;
            case PS3.BTN_LR_RIGHT_DISPLACEMENT:
                return R.drawable.rocker_direction_right;
        }
        return R.drawable.btn_bg_bk;
    }

    /***
     * 获取指定手柄和按键，该按键是设置列表对应的第几个索引
     * @param consoleType
     * @param BtnDisplacement
     * @return
     */
    public static int getSupportBtnIndex(int consoleType, int BtnDisplacement) {
        // The result is a position in the mode's settable list, found by a linear scan that stops
        // at the first match. It is -1 when the displacement is not settable in that mode;
        // joystick directions are in no settable list, so getSupportBtnIndex(1, 19) is -1.
        // Switch's list puts right before left, so getSupportBtnIndex(0, 20) returns 14 and
        // getSupportBtnIndex(0, 19) returns 15.
        VXBOXGamepadBtn[] supportSettingBtns = getSupportSettingBtns(consoleType);
        for (int i = 0; i < supportSettingBtns.length; i++){
            if (BtnDisplacement == supportSettingBtns[i].getBtnDisplacement()){
                return i;
            }
        }
        // Callers must check for -1 before using the result to index supportSettingBtns or any
        // list kept in step with it.
        return -1;
    }

    /**
     * 获取指定手柄和按键，该按键的索引（详细参看对应手柄类的索引集变量）
     * @param consoleType
     * @param BtnDisplacement
     * @return
     */
    public static int getBtnIndex(int consoleType, int BtnDisplacement) {
        // The scan runs over the padded index map, so the result follows that map's layout rather
        // than the settable list. For XBOX and PS4 the result is displacement - 1; XBOX menu, 3,
        // gives 2. PS3 joystick entries give displacement - 2 because PS3 skips 18, so lrUp, 19,
        // gives 17. For Switch the placeholders keep most buttons at displacement - 1, so r, 7,
        // gives 6.
        VXBOXGamepadBtn[] btnIndexMap = btnIndexMap(consoleType);
        for (int i = 0; i < btnIndexMap.length; i++){
            // Placeholder entries carry displacement 0, so a query for 0 matches the first
            // placeholder: index 0 for XBOX and index 4 for Switch. PS3 and PS4 maps hold no
            // placeholder and return -1 for 0.
            if (BtnDisplacement == btnIndexMap[i].getBtnDisplacement()){
                return i;
            }
        }
        // Switch's index map holds no joystick entries, so Switch displacements 25 to 28 return -1
        // here even though getBtnName and getBtnImage know them.
        return -1;
    }

    public static String getBtnName(int consoleType, int BtnDisplacement) {
        // Names come from the all-buttons list, which never holds the placeholder. Displacement 0,
        // or any value the mode does not define, therefore yields an empty string rather than
        // null.
        VXBOXGamepadBtn[] btns = getBtns(consoleType);
        for (VXBOXGamepadBtn btn : btns) {
            if (BtnDisplacement == btn.getBtnDisplacement()){
                return btn.getBtnName();
            }
        }
        return "";
    }

    //手柄分类的标志
    private int consoleType;

    //按键名称描述
    private String btnName;

    //按键偏移量
    private int btnDisplacement;

    //按键偏移量位值
    private int btnCode;

    public int getConsoleType() {
        return consoleType;
    }

    /**
     * Changing the mode here affects equals, which compares consoleType. It does not move the
     * instance between the static tables, which still list it under the mode it was built for.
     */
    public void setConsoleType(int consoleType) {
        this.consoleType = consoleType;
    }

    public String getBtnName() {
        return btnName;
    }

    public int getBtnDisplacement() {
        return btnDisplacement;
    }

    /**
     * Set in the constructor to 1 << btnDisplacement, so PS3 select (1) gives 2 and Switch lrRight
     * (28) gives 268435456. Displacements are unique within each mode, so every button of one mode
     * has a distinct single bit.
     */
    public int getBtnCode() {
        return btnCode;
    }

    /**
     * getBtnName returns this field, so renaming a shared instance renames it for every lookup in
     * its mode.
     */
    public void setBtnName(String btnName) {
        this.btnName = btnName;
    }

    /**
     * Only the displacement changes; btnCode keeps the bit computed at construction. Call
     * setBtnCode as well if the two should stay matched as 1 << displacement.
     */
    public void setBtnDisplacement(int btnDisplacement) {
        this.btnDisplacement = btnDisplacement;
    }

    /**
     * The value is stored as given, with no link back to btnDisplacement.
     */
    public void setBtnCode(int btnCode) {
        this.btnCode = btnCode;
    }

    @Override
    public boolean equals(Object obj) {
        // Two buttons are equal when displacement and consoleType both match; name and code are
        // ignored. PS4 instances carry consoleType 1 and XBOX instances 2, so a copy set to 4 or 3
        // does not equal them, even though those values select the same tables. The placeholder
        // (type 0, displacement 0) equals no Switch button, since none of them uses displacement
        // 0.
        return (obj instanceof VXBOXGamepadBtn) && (getBtnDisplacement() == ((VXBOXGamepadBtn)obj).getBtnDisplacement()) && (getConsoleType() == ((VXBOXGamepadBtn) obj).getConsoleType());
    }

    /**
     * 获取xboxOne模式下，对应按键的drawable图片资源id
     * @param BtnDisplacement
     * @return
     */
    private static int getXboxOneBtnImageResId(int BtnDisplacement) {
        // XBOX defines displacements 3 to 24 only, so 0, 1, 2 and anything above 24 give
        // btn_bg_bk.
        switch (BtnDisplacement) {
            case XBOX.BTN_MENU_DISPLACEMENT:
                return R.drawable.xbox_btn_menu;
            case XBOX.BTN_MAP_DISPLACEMENT:
                return R.drawable.xbox_btn_map;
            case XBOX.BTN_A_DISPLACEMENT:
                return R.drawable.a;
            case XBOX.BTN_B_DISPLACEMENT:
                return R.drawable.b;
            case XBOX.BTN_X_DISPLACEMENT:
                return R.drawable.x;
            case XBOX.BTN_Y_DISPLACEMENT:
                return R.drawable.y;
            case XBOX.BTN_UP_DISPLACEMENT:
                return R.drawable.up1;
            case XBOX.BTN_DOWN_DISPLACEMENT:
                return R.drawable.down1;
            case XBOX.BTN_LEFT_DISPLACEMENT:
                return R.drawable.left1;
            case XBOX.BTN_RIGHT_DISPLACEMENT:
                return R.drawable.right1;
            case XBOX.BTN_LB_DISPLACEMENT:
                return R.drawable.lb;
            case XBOX.BTN_RB_DISPLACEMENT:
                return R.drawable.rb;
            case XBOX.BTN_L3_DISPLACEMENT:
                return R.drawable.l3;
            case XBOX.BTN_R3_DISPLACEMENT:
                return R.drawable.r3;
            case XBOX.BTN_LT_DISPLACEMENT:
                return R.drawable.lt;
            case XBOX.BTN_RT_DISPLACEMENT:
                return R.drawable.rt;
            case XBOX.BTN_HOME_DISPLACEMENT:
                return R.drawable.home;
            case XBOX.BTN_SHARE_POS_DISPLACEMENT:
                return R.drawable.xbox_btn_share;
            case XBOX.BTN_LR_UP_DISPLACEMENT:
                return R.drawable.rocker_up;
            case XBOX.BTN_LR_DOWN_DISPLACEMENT:
                return R.drawable.rocker_down;
            case XBOX.BTN_LR_LEFT_DISPLACEMENT:
                return R.drawable.rocker_direction_left;
            case XBOX.BTN_LR_RIGHT_DISPLACEMENT:
                return R.drawable.rocker_direction_right;
        }
        return R.drawable.btn_bg_bk;
    }

    /**
     * 构造函数
     * @param consoleType
     * @param btnName
     * @param btnDisplacement
     */
    VXBOXGamepadBtn(int consoleType, String btnName, int btnDisplacement){
        // Package-private, so only code in this package, such as the static tables below, can
        // create instances.
        this.consoleType = consoleType;
        this.btnName = btnName;
        this.btnDisplacement = btnDisplacement;
        // Java uses only the low five bits of the shift count, so a positive single-bit code needs
        // displacements 0 to 30: 31 gives Integer.MIN_VALUE and 32 wraps back to 1. Every
        // displacement declared in this class lies between 0 and 28.
        this.btnCode = 1 << btnDisplacement;
    }

    /**
     * PS3手柄模式专用类
     */
    public static class PS3{

        /**
         * PS3 displacements run 1 to 17 and then 19 to 22, leaving 18 unused. Each value is the
         * bit offset a PS3 button's btnCode is built from and the key that the outer lookups match
         * on.
         */
        public static final int BTN_SELECT_DISPLACEMENT = 1;
        public static final int BTN_L3_DISPLACEMENT = 2;
        public static final int BTN_R3_DISPLACEMENT = 3;
        public static final int BTN_START_DISPLACEMENT = 4;
        public static final int BTN_UP_DISPLACEMENT = 5;
        public static final int BTN_RIGHT_DISPLACEMENT = 6;
        public static final int BTN_DOWN_DISPLACEMENT = 7;
        public static final int BTN_LEFT_DISPLACEMENT = 8;
        public static final int BTN_L2_DISPLACEMENT = 9;
        public static final int BTN_R2_DISPLACEMENT = 10;
        public static final int BTN_L1_DISPLACEMENT = 11;
        public static final int BTN_R1_DISPLACEMENT = 12;
        public static final int BTN_TRIANGLE_DISPLACEMENT = 13;
        public static final int BTN_ROUNDED_DISPLACEMENT = 14;
        public static final int BTN_X_DISPLACEMENT = 15;
        public static final int BTN_SQUARE_DISPLACEMENT = 16;
        public static final int BTN_PS_DISPLACEMENT = 17;
        public static final int BTN_LR_UP_DISPLACEMENT = 19;
        public static final int BTN_LR_DOWN_DISPLACEMENT = 20;
        public static final int BTN_LR_LEFT_DISPLACEMENT = 21;
        public static final int BTN_LR_RIGHT_DISPLACEMENT = 22;

        /**
         * Each PS3 instance is built with consoleType 5, the only value that selects PS3 in the
         * outer lookups. The three arrays further down hold these same objects, not copies.
         */
        public static VXBOXGamepadBtn select = new VXBOXGamepadBtn(5, "SELECT", BTN_SELECT_DISPLACEMENT);
        public static VXBOXGamepadBtn l3 = new VXBOXGamepadBtn(5, "L3", BTN_L3_DISPLACEMENT);
        public static VXBOXGamepadBtn r3 = new VXBOXGamepadBtn(5, "R3", BTN_R3_DISPLACEMENT);
        public static VXBOXGamepadBtn start = new VXBOXGamepadBtn(5, "START", BTN_START_DISPLACEMENT);
        public static VXBOXGamepadBtn up = new VXBOXGamepadBtn(5, "UP", BTN_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn right = new VXBOXGamepadBtn(5, "RIGHT", BTN_RIGHT_DISPLACEMENT);
        public static VXBOXGamepadBtn down = new VXBOXGamepadBtn(5, "DOWN", BTN_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn left = new VXBOXGamepadBtn(5, "LEFT", BTN_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn l2 = new VXBOXGamepadBtn(5, "L2", BTN_L2_DISPLACEMENT);
        public static VXBOXGamepadBtn r2 = new VXBOXGamepadBtn(5, "R2", BTN_R2_DISPLACEMENT);
        public static VXBOXGamepadBtn l1 = new VXBOXGamepadBtn(5, "L1", BTN_L1_DISPLACEMENT);
        public static VXBOXGamepadBtn r1 = new VXBOXGamepadBtn(5, "R1", BTN_R1_DISPLACEMENT);
        public static VXBOXGamepadBtn triangle = new VXBOXGamepadBtn(5, "△", BTN_TRIANGLE_DISPLACEMENT);
        public static VXBOXGamepadBtn rounded = new VXBOXGamepadBtn(5, "○", BTN_ROUNDED_DISPLACEMENT);
        public static VXBOXGamepadBtn x = new VXBOXGamepadBtn(5, "X", BTN_X_DISPLACEMENT);
        public static VXBOXGamepadBtn square = new VXBOXGamepadBtn(5, "□", BTN_SQUARE_DISPLACEMENT);
        public static VXBOXGamepadBtn ps = new VXBOXGamepadBtn(5, "PS", BTN_PS_DISPLACEMENT);
        /**
         * The four joystick directions appear in btns and btnIndexMap but not in
         * supportSettingBtns. They therefore have names and index-map positions but no
         * settable-list position.
         */
        public static VXBOXGamepadBtn lrUp = new VXBOXGamepadBtn(5, "Joystick upwards", BTN_LR_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn lrDown = new VXBOXGamepadBtn(5, "Joystick downwards", BTN_LR_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn lrLeft = new VXBOXGamepadBtn(5, "Joystick to left", BTN_LR_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn lrRight = new VXBOXGamepadBtn(5, "Joystick to right", BTN_LR_RIGHT_DISPLACEMENT);

        /**
         * 按键组实例
         */
        public static VXBOXGamepadBtn[] btns = new VXBOXGamepadBtn[]{
                select,
                l3,
                r3,
                start,
                up,
                right,
                down,
                left,
                l2,
                r2,
                l1,
                r1,
                triangle,
                rounded,
                x,
                square,
                ps,
                lrUp,
                lrDown,
                lrLeft,
                lrRight,
        };

        /**
         * 设置列表按键组实例
         */
        public static VXBOXGamepadBtn[] supportSettingBtns = new VXBOXGamepadBtn[]{
                select,
                l3,
                r3,
                start,
                up,
                right,
                down,
                left,
                l2,
                r2,
                l1,
                r1,
                triangle,
                rounded,
                x,
                square,
                ps,
        };

        /**
         * 按键索引集
         */
        public static VXBOXGamepadBtn[] btnIndexMap = new VXBOXGamepadBtn[]{
                select,
                l3,
                r3,
                start,
                up,
                right,
                down,
                left,
                l2,
                r2,
                l1,
                r1,
                triangle,
                rounded,
                x,
                square,
                ps,
                lrUp,
                lrDown,
                lrLeft,
                lrRight,
        };

    }

    /**
     * PS4手柄模式专用类
     */
    public static class PS4{

        /**
         * PS4 uses each displacement from 1 to 22, so its btns and btnIndexMap can list the
         * buttons in displacement order with no placeholders, giving index = displacement - 1.
         */
        public static final int BTN_UP_DISPLACEMENT = 1;
        public static final int BTN_RIGHT_DISPLACEMENT = 2;
        public static final int BTN_DOWN_DISPLACEMENT = 3;
        public static final int BTN_LEFT_DISPLACEMENT = 4;
        public static final int BTN_SQUARE_DISPLACEMENT = 5;
        public static final int BTN_X_DISPLACEMENT = 6;
        public static final int BTN_ROUNDED_DISPLACEMENT = 7;
        public static final int BTN_TRIANGLE_DISPLACEMENT = 8;
        public static final int BTN_L1_DISPLACEMENT = 9;
        public static final int BTN_R1_DISPLACEMENT = 10;
        public static final int BTN_L2_DISPLACEMENT = 11;
        public static final int BTN_R2_DISPLACEMENT = 12;
        public static final int BTN_SHARE_DISPLACEMENT = 13;
        public static final int BTN_OPTION_DISPLACEMENT = 14;
        public static final int BTN_L3_DISPLACEMENT = 15;
        public static final int BTN_R3_DISPLACEMENT = 16;
        public static final int BTN_PS_DISPLACEMENT = 17;
        public static final int BTN_TOUCH_KEY_DISPLACEMENT = 18;
        public static final int BTN_LR_UP_DISPLACEMENT = 19;
        public static final int BTN_LR_DOWN_DISPLACEMENT = 20;
        public static final int BTN_LR_LEFT_DISPLACEMENT = 21;
        public static final int BTN_LR_RIGHT_DISPLACEMENT = 22;

        /**
         * PS4 instances carry consoleType 1, even though the outer lookups also send consoleType 4
         * to these tables; equals sees the difference.
         */
        public static VXBOXGamepadBtn up = new VXBOXGamepadBtn(1, "UP", BTN_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn right = new VXBOXGamepadBtn(1, "RIGHT", BTN_RIGHT_DISPLACEMENT);
        public static VXBOXGamepadBtn down = new VXBOXGamepadBtn(1, "DOWN", BTN_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn left = new VXBOXGamepadBtn(1, "LEFT", BTN_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn square = new VXBOXGamepadBtn(1, "□", BTN_SQUARE_DISPLACEMENT);
        public static VXBOXGamepadBtn x = new VXBOXGamepadBtn(1, "X", BTN_X_DISPLACEMENT);
        public static VXBOXGamepadBtn rounded = new VXBOXGamepadBtn(1, "○", BTN_ROUNDED_DISPLACEMENT);
        public static VXBOXGamepadBtn triangle = new VXBOXGamepadBtn(1, "△", BTN_TRIANGLE_DISPLACEMENT);
        public static VXBOXGamepadBtn l1 = new VXBOXGamepadBtn(1, "L1", BTN_L1_DISPLACEMENT);
        public static VXBOXGamepadBtn r1 = new VXBOXGamepadBtn(1, "R1", BTN_R1_DISPLACEMENT);
        public static VXBOXGamepadBtn l2 = new VXBOXGamepadBtn(1, "L2", BTN_L2_DISPLACEMENT);
        public static VXBOXGamepadBtn r2 = new VXBOXGamepadBtn(1, "R2", BTN_R2_DISPLACEMENT);
        public static VXBOXGamepadBtn share = new VXBOXGamepadBtn(1, "SHARE", BTN_SHARE_DISPLACEMENT);
        public static VXBOXGamepadBtn option = new VXBOXGamepadBtn(1, "OPTION", BTN_OPTION_DISPLACEMENT);
        public static VXBOXGamepadBtn l3 = new VXBOXGamepadBtn(1, "L3", BTN_L3_DISPLACEMENT);
        public static VXBOXGamepadBtn r3 = new VXBOXGamepadBtn(1, "R3", BTN_R3_DISPLACEMENT);
        public static VXBOXGamepadBtn ps = new VXBOXGamepadBtn(1, "PS", BTN_PS_DISPLACEMENT);
        /**
         * The touch key is settable, which makes PS4's supportSettingBtns 18 entries long against
         * PS3's 17.
         */
        public static VXBOXGamepadBtn touchKey = new VXBOXGamepadBtn(1, "TOUCH_KEY", BTN_TOUCH_KEY_DISPLACEMENT);
        public static VXBOXGamepadBtn lrUp = new VXBOXGamepadBtn(1, "Joystick upwards", BTN_LR_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn lrDown = new VXBOXGamepadBtn(1, "Joystick downwards", BTN_LR_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn lrLeft = new VXBOXGamepadBtn(1, "Joystick to left", BTN_LR_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn lrRight = new VXBOXGamepadBtn(1, "Joystick to right", BTN_LR_RIGHT_DISPLACEMENT);

        /**
         * 按键组实例
         */
        public static VXBOXGamepadBtn[] btns = new VXBOXGamepadBtn[]{
                up,
                right,
                down,
                left,
                square,
                x,
                rounded,
                triangle,
                l1,
                r1,
                l2,
                r2,
                share,
                option,
                l3,
                r3,
                ps,
                touchKey,
                lrUp,
                lrDown,
                lrLeft,
                lrRight,
        };

        /**
         * 设置列表按键组实例
         */
        public static VXBOXGamepadBtn[] supportSettingBtns = new VXBOXGamepadBtn[]{
                up,
                right,
                down,
                left,
                square,
                x,
                rounded,
                triangle,
                l1,
                r1,
                l2,
                r2,
                share,
                option,
                l3,
                r3,
                ps,
                touchKey,
        };

        /**
         * 按键索引集
         */
        public static VXBOXGamepadBtn[] btnIndexMap = new VXBOXGamepadBtn[]{
                up,
                right,
                down,
                left,
                square,
                x,
                rounded,
                triangle,
                l1,
                r1,
                l2,
                r2,
                share,
                option,
                l3,
                r3,
                ps,
                touchKey,
                lrUp,
                lrDown,
                lrLeft,
                lrRight,
        };

    }

    /**
     * Switch手柄模式专用类
     */
    public static class Switch{

        /**
         * Switch displacements skip 5, 6, 15, 16, 21 and 22. btnIndexMap fills the matching
         * positions 4, 5, 14, 15, 20 and 21 with the placeholder, so most buttons sit at index
         * displacement - 1.
         */
        public static final int BTN_Y_DISPLACEMENT = 1;
        public static final int BTN_X_DISPLACEMENT = 2;
        public static final int BTN_B_DISPLACEMENT = 3;
        public static final int BTN_A_DISPLACEMENT = 4;
        public static final int BTN_R_DISPLACEMENT = 7;
        public static final int BTN_ZR_DISPLACEMENT = 8;
        public static final int BTN_MINUS_DISPLACEMENT = 9;
        public static final int BTN_POSITIVE_DISPLACEMENT = 10;
        public static final int BTN_R3_DISPLACEMENT = 11;
        public static final int BTN_L3_DISPLACEMENT = 12;
        public static final int BTN_HOME_DISPLACEMENT = 13;
        public static final int BTN_CAPTURE_DISPLACEMENT = 14;
        public static final int BTN_DOWN_DISPLACEMENT = 17;
        public static final int BTN_UP_DISPLACEMENT = 18;
        public static final int BTN_LEFT_DISPLACEMENT = 19;
        public static final int BTN_RIGHT_DISPLACEMENT = 20;
        public static final int BTN_L_DISPLACEMENT = 23;
        public static final int BTN_ZL_DISPLACEMENT = 24;
        public static final int BTN_LR_UP_DISPLACEMENT = 25;
        public static final int BTN_LR_DOWN_DISPLACEMENT = 26;
        public static final int BTN_LR_LEFT_DISPLACEMENT = 27;
        public static final int BTN_LR_RIGHT_DISPLACEMENT = 28;

        /**
         * Switch instances carry consoleType 0, the same as the placeholder. The placeholder
         * therefore passes the consoleType half of equals against them and differs from them only
         * by displacement.
         */
        public static VXBOXGamepadBtn y = new VXBOXGamepadBtn(0, "Y", BTN_Y_DISPLACEMENT);
        public static VXBOXGamepadBtn x = new VXBOXGamepadBtn(0, "X", BTN_X_DISPLACEMENT);
        public static VXBOXGamepadBtn b = new VXBOXGamepadBtn(0, "B", BTN_B_DISPLACEMENT);
        public static VXBOXGamepadBtn a = new VXBOXGamepadBtn(0, "A", BTN_A_DISPLACEMENT);
        public static VXBOXGamepadBtn r = new VXBOXGamepadBtn(0, "R", BTN_R_DISPLACEMENT);
        public static VXBOXGamepadBtn zr = new VXBOXGamepadBtn(0, "ZR", BTN_ZR_DISPLACEMENT);
        public static VXBOXGamepadBtn minus = new VXBOXGamepadBtn(0, "-", BTN_MINUS_DISPLACEMENT);
        public static VXBOXGamepadBtn positive = new VXBOXGamepadBtn(0, "+", BTN_POSITIVE_DISPLACEMENT);
        public static VXBOXGamepadBtn r3 = new VXBOXGamepadBtn(0, "R3", BTN_R3_DISPLACEMENT);
        public static VXBOXGamepadBtn l3 = new VXBOXGamepadBtn(0, "L3", BTN_L3_DISPLACEMENT);
        public static VXBOXGamepadBtn home = new VXBOXGamepadBtn(0, "HOME", BTN_HOME_DISPLACEMENT);
        public static VXBOXGamepadBtn capture = new VXBOXGamepadBtn(0, "Capture", BTN_CAPTURE_DISPLACEMENT);
        public static VXBOXGamepadBtn down = new VXBOXGamepadBtn(0, "DOWN", BTN_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn up = new VXBOXGamepadBtn(0, "UP", BTN_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn left = new VXBOXGamepadBtn(0, "LEFT", BTN_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn right = new VXBOXGamepadBtn(0, "RIGHT", BTN_RIGHT_DISPLACEMENT);
        public static VXBOXGamepadBtn l = new VXBOXGamepadBtn(0, "L", BTN_L_DISPLACEMENT);
        public static VXBOXGamepadBtn zl = new VXBOXGamepadBtn(0, "ZL", BTN_ZL_DISPLACEMENT);
        /**
         * Switch joystick directions use displacements 25 to 28 and are listed only in btns;
         * Switch's btnIndexMap ends at zl, index 23.
         */
        public static VXBOXGamepadBtn lrUp = new VXBOXGamepadBtn(0, "Joystick upwards", BTN_LR_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn lrDown = new VXBOXGamepadBtn(0, "Joystick downwards", BTN_LR_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn lrLeft = new VXBOXGamepadBtn(0, "Joystick to left", BTN_LR_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn lrRight = new VXBOXGamepadBtn(0, "Joystick to right", BTN_LR_RIGHT_DISPLACEMENT);

        /**
         * 按键组实例
         */
        public static VXBOXGamepadBtn[] btns = new VXBOXGamepadBtn[]{
                y,
                x,
                b,
                a,
                r,
                zr,
                minus,
                positive,
                r3,
                l3,
                home,
                capture,
                down,
                up,
                left,
                right,
                l,
                zl,
                lrUp,
                lrDown,
                lrLeft,
                lrRight,
        };

        /**
         * 设置列表按键组实例
         */
        public static VXBOXGamepadBtn[] supportSettingBtns = new VXBOXGamepadBtn[]{
                y,
                x,
                b,
                a,
                r,
                zr,
                minus,
                positive,
                r3,
                l3,
                home,
                capture,
                down,
                up,
                right,
                left,
                l,
                zl,
        };

        /**
         * 按键索引集
         */
        public static VXBOXGamepadBtn[] btnIndexMap = new VXBOXGamepadBtn[]{
                y,
                x,
                b,
                a,
                placeholder,
                placeholder,
                r,
                zr,
                minus,
                positive,
                r3,
                l3,
                home,
                capture,
                placeholder,
                placeholder,
                down,
                up,
                right,
                left,
                placeholder,
                placeholder,
                l,
                zl,
        };

    }

    /**
     * XBOX手柄模式专用类
     */
    public static class XBOX{

        /**
         * XBOX displacements start at 3, so btnIndexMap opens with two placeholders at positions 0
         * and 1. Each XBOX button then sits at displacement - 1; lrRight, 24, lands at index 23.
         */
        public static final int BTN_MENU_DISPLACEMENT = 3;
        public static final int BTN_MAP_DISPLACEMENT = 4;
        public static final int BTN_A_DISPLACEMENT = 5;
        public static final int BTN_B_DISPLACEMENT = 6;
        public static final int BTN_X_DISPLACEMENT = 7;
        public static final int BTN_Y_DISPLACEMENT = 8;
        public static final int BTN_UP_DISPLACEMENT = 9;
        public static final int BTN_DOWN_DISPLACEMENT = 10;
        public static final int BTN_LEFT_DISPLACEMENT = 11;
        public static final int BTN_RIGHT_DISPLACEMENT = 12;
        public static final int BTN_LB_DISPLACEMENT = 13;
        public static final int BTN_RB_DISPLACEMENT = 14;
        public static final int BTN_L3_DISPLACEMENT = 15;
        public static final int BTN_R3_DISPLACEMENT = 16;
        public static final int BTN_LT_DISPLACEMENT = 17;
        public static final int BTN_RT_DISPLACEMENT = 18;
        public static final int BTN_HOME_DISPLACEMENT = 19;
        public static final int BTN_SHARE_POS_DISPLACEMENT = 20;
        public static final int BTN_LR_UP_DISPLACEMENT = 21;
        public static final int BTN_LR_DOWN_DISPLACEMENT = 22;
        public static final int BTN_LR_LEFT_DISPLACEMENT = 23;
        public static final int BTN_LR_RIGHT_DISPLACEMENT = 24;

        /**
         * XBOX instances carry consoleType 2, although consoleType 3 selects the same tables.
         */
        public static VXBOXGamepadBtn menu = new VXBOXGamepadBtn(2, "MENU", BTN_MENU_DISPLACEMENT);
        public static VXBOXGamepadBtn map = new VXBOXGamepadBtn(2, "MAP", BTN_MAP_DISPLACEMENT);
        public static VXBOXGamepadBtn a = new VXBOXGamepadBtn(2, "A", BTN_A_DISPLACEMENT);
        public static VXBOXGamepadBtn b = new VXBOXGamepadBtn(2, "B", BTN_B_DISPLACEMENT);
        public static VXBOXGamepadBtn x = new VXBOXGamepadBtn(2, "X", BTN_X_DISPLACEMENT);
        public static VXBOXGamepadBtn y = new VXBOXGamepadBtn(2, "Y", BTN_Y_DISPLACEMENT);
        public static VXBOXGamepadBtn up = new VXBOXGamepadBtn(2, "UP", BTN_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn down = new VXBOXGamepadBtn(2, "DOWN", BTN_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn left = new VXBOXGamepadBtn(2, "LEFT", BTN_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn right = new VXBOXGamepadBtn(2, "RIGHT", BTN_RIGHT_DISPLACEMENT);
        public static VXBOXGamepadBtn lb = new VXBOXGamepadBtn(2, "LB", BTN_LB_DISPLACEMENT);
        public static VXBOXGamepadBtn rb = new VXBOXGamepadBtn(2, "RB", BTN_RB_DISPLACEMENT);
        public static VXBOXGamepadBtn l3 = new VXBOXGamepadBtn(2, "L3", BTN_L3_DISPLACEMENT);
        public static VXBOXGamepadBtn r3 = new VXBOXGamepadBtn(2, "R3", BTN_R3_DISPLACEMENT);
        public static VXBOXGamepadBtn lt = new VXBOXGamepadBtn(2, "LT", BTN_LT_DISPLACEMENT);
        public static VXBOXGamepadBtn rt = new VXBOXGamepadBtn(2, "RT", BTN_RT_DISPLACEMENT);
        public static VXBOXGamepadBtn home = new VXBOXGamepadBtn(2, "HOME", BTN_HOME_DISPLACEMENT);
        /**
         * SHARE_POS is the last settable XBOX button; the four joystick entries after it are left
         * out of supportSettingBtns but kept in btns and btnIndexMap.
         */
        public static VXBOXGamepadBtn sharePos = new VXBOXGamepadBtn(2, "SHARE_POS", BTN_SHARE_POS_DISPLACEMENT);
        public static VXBOXGamepadBtn lrUp = new VXBOXGamepadBtn(2, "Joystick upwards", BTN_LR_UP_DISPLACEMENT);
        public static VXBOXGamepadBtn lrDown = new VXBOXGamepadBtn(2, "Joystick downwards", BTN_LR_DOWN_DISPLACEMENT);
        public static VXBOXGamepadBtn lrLeft = new VXBOXGamepadBtn(2, "Joystick to left", BTN_LR_LEFT_DISPLACEMENT);
        public static VXBOXGamepadBtn lrRight = new VXBOXGamepadBtn(2, "Joystick to right", BTN_LR_RIGHT_DISPLACEMENT);

        /**
         * 按键组实例
         */
        public static VXBOXGamepadBtn[] btns = new VXBOXGamepadBtn[]{
                menu,
                map,
                a,
                b,
                x,
                y,
                up,
                down,
                left,
                right,
                lb,
                rb,
                l3,
                r3,
                lt,
                rt,
                home,
                sharePos,
                lrUp,
                lrDown,
                lrLeft,
                lrRight,
        };

        /**
         * 设置列表按键组实例
         */
        public static VXBOXGamepadBtn[] supportSettingBtns = new VXBOXGamepadBtn[]{
                menu,
                map,
                a,
                b,
                x,
                y,
                up,
                down,
                left,
                right,
                lb,
                rb,
                l3,
                r3,
                lt,
                rt,
                home,
                sharePos,
        };

        /**
         * 按键索引集
         */
        public static VXBOXGamepadBtn[] btnIndexMap = new VXBOXGamepadBtn[]{
                placeholder,
                placeholder,
                menu,
                map,
                a,
                b,
                x,
                y,
                up,
                down,
                left,
                right,
                lb,
                rb,
                l3,
                r3,
                lt,
                rt,
                home,
                sharePos,
                lrUp,
                lrDown,
                lrLeft,
                lrRight
        };

    }

}
