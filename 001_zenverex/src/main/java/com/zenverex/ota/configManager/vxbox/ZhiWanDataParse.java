/*
 * Holds integer ids for gamepad, keyboard and mouse inputs, and a ZhiWanBtn enum whose constants
 * pair a lower-case name with one of those ids. A static table inside the enum is filled once,
 * when the enum class initializes, and gives a byte to a subset of the buttons. KeyValue2Btn turns
 * a byte back into a button, and BtnName2KeyValue turns an upper-case name into a byte. Both work
 * by scanning that table, neither reads the id field, and buttons missing from the table can't be
 * found by either lookup.
 */
package com.zenverex.ota.configManager.vxbox;

import java.util.HashMap;

public class ZhiWanDataParse {

    /**
     * Input ids passed to the ZhiWanBtn constructor; every id value in this class is distinct, and
     * ID_Q alone is negative.
     */
    public static final int ID_A = 5;
    public static final int ID_B = 7;
    public static final int ID_X = 4;
    public static final int ID_Y = 6;
    public static final int ID_L1 = 8;
    public static final int ID_R1 = 9;
    public static final int ID_L2 = 12;
    public static final int ID_R2 = 13;
    public static final int ID_UP = 0;
    public static final int ID_DOWN = 1;
    public static final int ID_LEFT = 2;
    public static final int ID_RIGHT = 3;
    public static final int ID_L3 = 14;
    public static final int ID_R3 = 15;
    public static final int ID_START = 11;
    public static final int ID_SELECT = 10;
    /**
     * Only Q takes this id, and Q has no byte in the table, so neither lookup can return it.
     */
    public static final int ID_Q = -1;


    /**
     * Used by GUNLUN, which has an id but no byte-table entry.
     */
    public static final int ID_WHEEL = 22;

    //按键
    public static final int ID_KEYBOARD_ESC = 101;
    public static final int ID_KEYBOARD_F1 = 102;
    public static final int ID_KEYBOARD_F2 = 103;
    public static final int ID_KEYBOARD_F3 = 104;
    public static final int ID_KEYBOARD_F4 = 105;
    public static final int ID_KEYBOARD_F5 = 106;
    public static final int ID_KEYBOARD_F6 = 107;
    public static final int ID_KEYBOARD_F7 = 108;
    public static final int ID_KEYBOARD_F8 = 109;
    public static final int ID_KEYBOARD_F9 = 110;
    public static final int ID_KEYBOARD_F10 = 111;
    public static final int ID_KEYBOARD_F11 = 112;
    public static final int ID_KEYBOARD_F12 = 113;
    public static final int ID_KEYBOARD_CAPLOCK = 139;
    public static final int ID_KEYBOARD_T = 128;
    public static final int ID_KEYBOARD_Y = 129;
    public static final int ID_KEYBOARD_U = 130;
    public static final int ID_KEYBOARD_I = 131;
    public static final int ID_KEYBOARD_O = 132;
    public static final int ID_KEYBOARD_P = 133;
    public static final int ID_KEYBOARD_H = 140;
    public static final int ID_KEYBOARD_J = 141;
    public static final int ID_KEYBOARD_K = 142;
    public static final int ID_KEYBOARD_L = 143;
    public static final int ID_KEYBOARD_END = 137;
    public static final int ID_KEYBOARD_ENTER = 147;
    public static final int ID_KEYBOARD_V = 148;
    public static final int ID_KEYBOARD_B = 149;
    public static final int ID_KEYBOARD_N = 150;
    public static final int ID_KEYBOARD_ADD = 127;
    public static final int ID_KEYBOARD_SUBTRACT = 126;
    /**
     * Given to enum constant R, which maps to byte 0xfe.
     */
    public static final int ID_MOUSE = 19;
    /**
     * Given to enum constant L, whose byte 0x1a is also the byte of KEY_W.
     */
    public static final int ID_TEN = 16;

    /**
     * WIN is the only constant with a keyboard id (101 and up) that has no byte-table entry, so
     * BtnName2KeyValue("WIN") returns -1.
     */
    public  static  final  int ID_KEYBOARD_WIN = 160;




    /**
     * Each constant carries a lower-case name and an optional id. Constants built with the
     * name-only constructor keep id at its default 0, which is the same value as ID_UP.
     */
    public enum ZhiWanBtn {
        /**
         * Both lookups scan the byte table, not this list, so declaration order has no effect on
         * them; it only sets ordinal() and the order of values().
         */
        Q(ID_Q, "q"),
        A(ID_A, "a"),
        B(ID_B, "b"),
        X(ID_X, "x"),
        Y(ID_Y, "y"),
        L1(ID_L1, "l1"),
        R1(ID_R1, "r1"),
        L2(ID_L2, "l2"),
        R2(ID_R2, "r2"),
        L(ID_TEN, "l"),
        R(ID_MOUSE, "r"),
        UP(ID_UP, "up"),
        DOWN(ID_DOWN, "down"),
        LEFT(ID_LEFT, "left"),
        RIGHT(ID_RIGHT, "right"),
        THUMBL(ID_L3, "thumbl"),
        THUMBR(ID_R3, "thumbr"),
        START(ID_START, "start"),
        BACK(ID_SELECT, "back"),
        ESC(ID_KEYBOARD_ESC, "esc"),
        /**
         * TAB has no id argument but is still in the byte table (0x2b), because the lookups use
         * only the name and the byte.
         */
        TAB("tab"),
        CAPS(ID_KEYBOARD_CAPLOCK, "caps"),
        SHIFT_LEFT("shift_left"),
        /**
         * The mixed case does no harm, because getName upper-cases it:
         * BtnName2KeyValue("CTRL_LEFT") finds this constant and returns (byte) 0xe0, which is -32.
         */
        CTRL_LEFT("ctrl_Left"),
        WIN(ID_KEYBOARD_WIN, "win"),
        ALT_LEFT("alt_left"),
        SPACES("spaces"),
        NUM_1("num_1"),
        NUM_2("num_2"),
        NUM_3("num_3"),
        NUM_4("num_4"),
        NUM_5("num_5"),
        NUM_6("num_6"),
        NUM_7("num_7"),
        KEY_Q("key_q"),
        KEY_W("key_w"),
        KEY_E("key_e"),
        KEY_R("key_r"),
        KEY_T(ID_KEYBOARD_T, "key_t"),
        KEY_A("key_a"),
        KEY_S("key_s"),
        KEY_D("key_d"),
        KEY_F("key_f"),
        KEY_G("key_g"),
        KEY_H(ID_KEYBOARD_H, "key_h"),
        KEY_Z("key_z"),
        KEY_X("key_x"),
        KEY_C("key_c"),
        KEY_V(ID_KEYBOARD_V, "key_v"),
        KEY_B(ID_KEYBOARD_B, "key_b"),
        KEY_N(ID_KEYBOARD_N, "key_n"),
        KEY_Y(ID_KEYBOARD_Y, "key_y"),
        MOUSE_LEFT("mouse_left"),
        MOUSE_IN("mouse_in"),
        MOUSE_RIGHT("mouse_right"),
        /**
         * getName yields KEY_MOUSE_SIDE_FRONT here, so a lookup by "MOUSE_SIDE_FRONT" returns -1.
         */
        MOUSE_SIDE_FRONT("key_mouse_side_front"),
        MOUSE_SIDE_BACK("key_mouse_side_back"),
        KEY_M("key_m"),
        KEY_DOUHAO("key_douhao"),
        KEY_JUHAO("key_juhao"),
        KEY_XIEGANG("key_xiegang"),
        SHIFT_RIGHT("shift_right"),
        ALT_RIGHT("alt_right"),
        /**
         * The constant is spelled CTRL_RGHT, but its name string is "ctrl_right", so
         * BtnName2KeyValue matches "CTRL_RIGHT" and not name().
         */
        CTRL_RGHT("ctrl_right"),
        ENTER(ID_KEYBOARD_ENTER, "enter"),
        F1(ID_KEYBOARD_F1, "f1"),
        F2(ID_KEYBOARD_F2, "f2"),
        F3(ID_KEYBOARD_F3, "f3"),
        F4(ID_KEYBOARD_F4, "f4"),
        F5(ID_KEYBOARD_F5, "f5"),
        F6(ID_KEYBOARD_F6, "f6"),
        F7(ID_KEYBOARD_F7, "f7"),
        F8(ID_KEYBOARD_F8, "f8"),
        F9(ID_KEYBOARD_F9, "f9"),
        F10(ID_KEYBOARD_F10, "f10"),
        F11(ID_KEYBOARD_F11, "f11"),
        F12(ID_KEYBOARD_F12, "f12"),
        NUM_8("num_8"),
        NUM_9("num_9"),
        NUM_0("num_0"),
        SUB(ID_KEYBOARD_SUBTRACT, "sub"),
        ADD(ID_KEYBOARD_ADD, "add"),
        KEY_U(ID_KEYBOARD_U, "key_u"),
        KEY_I(ID_KEYBOARD_I, "key_i"),
        KEY_O(ID_KEYBOARD_O, "key_o"),
        KEY_P(ID_KEYBOARD_P, "key_p"),
        KEY_J(ID_KEYBOARD_J, "key_j"),
        KEY_K(ID_KEYBOARD_K, "key_k"),
        KEY_L(ID_KEYBOARD_L, "key_l"),
        KEY_LEFT_BEGIN("key_left_begin"),
        KEY_RIGHT_END(ID_KEYBOARD_END, "key_right_end"),
        KEY_YINHAO("key_yinhao"),
        KEY_MAOHAO("key_maohao"),
        KEY_FANXIEGANG("key_fanxiegang"),
        /**
         * No byte maps to GUNLUN, and BtnName2KeyValue("GUNLUN") returns -1.
         */
        GUNLUN(ID_WHEEL, "gunlun");


        /**
         * Lower-case label; getName exposes it upper-cased, and BtnName2KeyValue matches on that
         * form.
         */
        private String name;
        /**
         * Set only by the two-argument constructor and never read in this class.
         */
        private int id;

        /**
         * Filled by the static block below. Enum constants are constructed before other static
         * fields are initialized, so this map is still null inside the constructors, and they must
         * not touch it.
         */
        private static HashMap<ZhiWanBtn, Byte> mBtMap = new HashMap<ZhiWanBtn, Byte>();

        static {
            //右侧按键
            mBtMap.put(ZhiWanBtn.L, (byte) 0x1a);
            // Stored as the signed byte -2; KeyValue2Btn((byte) 0xfe) returns R.
            mBtMap.put(ZhiWanBtn.R, (byte) 0xfe);
            //字母键
            mBtMap.put(ZhiWanBtn.KEY_A, (byte) 0x04);
            mBtMap.put(ZhiWanBtn.KEY_B, (byte) 0x05);
            mBtMap.put(ZhiWanBtn.KEY_C, (byte) 0x06);
            mBtMap.put(ZhiWanBtn.KEY_D, (byte) 0x07);
            mBtMap.put(ZhiWanBtn.KEY_E, (byte) 0x08);
            mBtMap.put(ZhiWanBtn.KEY_F, (byte) 0x09);
            mBtMap.put(ZhiWanBtn.KEY_G, (byte) 0x0a);
            mBtMap.put(ZhiWanBtn.KEY_H, (byte) 0x0b);
            mBtMap.put(ZhiWanBtn.KEY_I, (byte) 0x0c);
            mBtMap.put(ZhiWanBtn.KEY_J, (byte) 0x0d);
            mBtMap.put(ZhiWanBtn.KEY_K, (byte) 0x0e);
            mBtMap.put(ZhiWanBtn.KEY_L, (byte) 0x0f);
            mBtMap.put(ZhiWanBtn.KEY_M, (byte) 0x10);
            mBtMap.put(ZhiWanBtn.KEY_N, (byte) 0x11);
            mBtMap.put(ZhiWanBtn.KEY_O, (byte) 0x12);
            mBtMap.put(ZhiWanBtn.KEY_P, (byte) 0x13);
            mBtMap.put(ZhiWanBtn.KEY_Q, (byte) 0x14);
            mBtMap.put(ZhiWanBtn.KEY_R, (byte) 0x15);
            mBtMap.put(ZhiWanBtn.KEY_S, (byte) 0x16);
            mBtMap.put(ZhiWanBtn.KEY_T, (byte) 0x17);
            mBtMap.put(ZhiWanBtn.KEY_U, (byte) 0x18);
            mBtMap.put(ZhiWanBtn.KEY_V, (byte) 0x19);
            // KEY_W shares 0x1a with L, so KeyValue2Btn((byte) 0x1a) returns whichever of the two
            // the HashMap iterates first.
            mBtMap.put(ZhiWanBtn.KEY_W, (byte) 0x1a);
            mBtMap.put(ZhiWanBtn.KEY_X, (byte) 0x1b);
            mBtMap.put(ZhiWanBtn.KEY_Y, (byte) 0x1c);
            mBtMap.put(ZhiWanBtn.KEY_Z, (byte) 0x1d);
            //数字键
            mBtMap.put(ZhiWanBtn.NUM_0, (byte) 0x27);
            mBtMap.put(ZhiWanBtn.NUM_1, (byte) 0x1e);
            mBtMap.put(ZhiWanBtn.NUM_2, (byte) 0x1f);
            mBtMap.put(ZhiWanBtn.NUM_3, (byte) 0x20);
            mBtMap.put(ZhiWanBtn.NUM_4, (byte) 0x21);
            mBtMap.put(ZhiWanBtn.NUM_5, (byte) 0x22);
            mBtMap.put(ZhiWanBtn.NUM_6, (byte) 0x23);
            mBtMap.put(ZhiWanBtn.NUM_7, (byte) 0x24);
            mBtMap.put(ZhiWanBtn.NUM_8, (byte) 0x25);
            mBtMap.put(ZhiWanBtn.NUM_9, (byte) 0x26);
            //F功能键
            mBtMap.put(ZhiWanBtn.F1, (byte) 0x3a);
            mBtMap.put(ZhiWanBtn.F2, (byte) 0x3b);
            mBtMap.put(ZhiWanBtn.F3, (byte) 0x3c);
            mBtMap.put(ZhiWanBtn.F4, (byte) 0x3d);
            mBtMap.put(ZhiWanBtn.F5, (byte) 0x3e);
            mBtMap.put(ZhiWanBtn.F6, (byte) 0x3f);
            mBtMap.put(ZhiWanBtn.F7, (byte) 0x40);
            mBtMap.put(ZhiWanBtn.F8, (byte) 0x41);
            mBtMap.put(ZhiWanBtn.F9, (byte) 0x42);
            mBtMap.put(ZhiWanBtn.F10, (byte) 0x43);
            mBtMap.put(ZhiWanBtn.F11, (byte) 0x44);
            mBtMap.put(ZhiWanBtn.F12, (byte) 0x45);

            //特殊键 -空格, 制表, - =, [ \ ]  ，; '. /
            mBtMap.put(ZhiWanBtn.UP, (byte) 0x52);
            // The arrow buttons carry both an id (0 to 3) and a byte here; the two values are
            // independent, and only the byte is used by the lookups.
            mBtMap.put(ZhiWanBtn.DOWN, (byte) 0x51);
            mBtMap.put(ZhiWanBtn.LEFT, (byte) 0x50);
            mBtMap.put(ZhiWanBtn.RIGHT, (byte) 0x4f);
            mBtMap.put(ZhiWanBtn.KEY_YINHAO, (byte) 0x34);
            mBtMap.put(ZhiWanBtn.KEY_MAOHAO, (byte) 0x33);
            mBtMap.put(ZhiWanBtn.KEY_FANXIEGANG, (byte) 0x31);
            mBtMap.put(ZhiWanBtn.KEY_LEFT_BEGIN, (byte) 0x2f);
            mBtMap.put(ZhiWanBtn.KEY_RIGHT_END, (byte) 0x30);
            mBtMap.put(ZhiWanBtn.SUB, (byte) 0x2d);
            mBtMap.put(ZhiWanBtn.ADD, (byte) 0x2e);
            mBtMap.put(ZhiWanBtn.ENTER, (byte) 0x28);
            mBtMap.put(ZhiWanBtn.ESC, (byte) 0x29);
            mBtMap.put(ZhiWanBtn.TAB, (byte) 0x2b);
            mBtMap.put(ZhiWanBtn.SPACES, (byte) 0x2c);
            //单独按键
            mBtMap.put(ZhiWanBtn.CTRL_LEFT, (byte) 0xe0);
            mBtMap.put(ZhiWanBtn.CTRL_RGHT, (byte) 0xe4);
            mBtMap.put(ZhiWanBtn.SHIFT_LEFT, (byte) 0xe1);
            mBtMap.put(ZhiWanBtn.SHIFT_RIGHT, (byte) 0xe5);
            mBtMap.put(ZhiWanBtn.ALT_LEFT, (byte) 0xe2);
            mBtMap.put(ZhiWanBtn.ALT_RIGHT, (byte) 0xe6);


            //鼠标
            mBtMap.put(ZhiWanBtn.MOUSE_LEFT, (byte) 0xf0);
            // Bytes above 0x7f, like these mouse and modifier entries, are stored as negative
            // values, so a caller comparing against an int literal needs a (byte) cast; for
            // example, 0xf1 is -15.
            mBtMap.put(ZhiWanBtn.MOUSE_RIGHT, (byte) 0xf1);
            mBtMap.put(ZhiWanBtn.MOUSE_IN, (byte) 0xf2);
            mBtMap.put(ZhiWanBtn.MOUSE_SIDE_FRONT, (byte) 0xf4);
            mBtMap.put(ZhiWanBtn.MOUSE_SIDE_BACK, (byte) 0xf3);

            //固定位置按键
            mBtMap.put(ZhiWanBtn.CAPS, (byte) 0x39);


        }

        ZhiWanBtn(String name) {
            this.name = name;
        }

        ZhiWanBtn(int id, String name) {
            this.id = id;
            this.name = name;
        }

        public String getName() {
            // toUpperCase() uses the default locale. Under a Turkish locale, lower-case i becomes
            // a dotted capital, so names such as key_i no longer match "KEY_I".
            return name.toUpperCase();
        }

        /**
         * Linear search that returns the button whose byte equals keyValue, or null when none does.
         * The Byte from the map is unboxed, so the comparison is by value. If several buttons
         * share a byte, the first in HashMap iteration order wins, and that order is not
         * declaration order.
         */
        public static ZhiWanBtn KeyValue2Btn(byte keyValue) {
            for (ZhiWanBtn btn : mBtMap.keySet()) {
                // For keyValue 0x04 the scan stops at KEY_A, the only entry with that byte.
                if (mBtMap.get(btn) == keyValue) {
                    return btn;
                }
            }
            // Reached for any byte absent from the table, such as 0x00 or -1.
            return null;
        }

        /**
         * Compares name exactly against each upper-cased label, so "key_a" returns -1 while
         * "KEY_A" returns 0x04; a null name throws NullPointerException at the first equals call.
         */
        public static byte BtnName2KeyValue(String name) {
            for (ZhiWanBtn btn : mBtMap.keySet()) {
                if (name.equals(btn.getName())) {
                    return mBtMap.get(btn);
                }
            }
            // -1 (0xff) is not among the table's values, so it cannot be mistaken for a mapped
            // byte.
            return -1;
        }


    }
}
