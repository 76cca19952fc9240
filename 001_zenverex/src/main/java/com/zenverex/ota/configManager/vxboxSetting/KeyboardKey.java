/*
 * Keeps a fixed list of keyboard and mouse-button codes, each paired with a short display label,
 * and turns a raw code into that label or into an Android drawable resource ID for showing it.
 * Integer constants define the codes. Static KeyboardKey instances pair each code with its label
 * and are gathered into keyboardKeyArray, which the static getKeyName(int) searches.
 * getKeyboardImageResId never reads that array; it maps codes straight to drawables with its own
 * switch, so the two lookups are kept in step only by hand.
 */
package com.zenverex.ota.configManager.vxboxSetting;

import com.zenverex.ota.R;

/**
 * An instance holds one code and its label. The static members of the same class double as the
 * shared table of known keys, so both lookup methods work without an instance.
 */
public class KeyboardKey {

    // ESC
    public static final int KEYCODE_ESC = 0x29;

    // F1-F12
    public static final int KEYCODE_F1 = 0x3A;
    public static final int KEYCODE_F2 = 0x3B;
    public static final int KEYCODE_F3 = 0x3C;
    public static final int KEYCODE_F4 = 0x3D;
    public static final int KEYCODE_F5 = 0x3E;
    public static final int KEYCODE_F6 = 0x3F;
    public static final int KEYCODE_F7 = 0x40;
    public static final int KEYCODE_F8 = 0x41;
    public static final int KEYCODE_F9 = 0x42;
    public static final int KEYCODE_F10 = 0x43;
    public static final int KEYCODE_F11 = 0x44;
    public static final int KEYCODE_F12 = 0x45;

    /**
     * Print Screen, Scroll Lock and Pause continue straight on from F12 at 0x46, 0x47 and 0x48.
     */
    public static final int KEYCODE_PRT_SCN =0x46;
    public static final int KEYCODE_SCROLL = 0x47;
    public static final int KEYCODE_PAUSE = 0x48;

    //~、1~0、-、=、Backspace
    public static final int KEYCODE_GRAVE = 0x35;   //~`
    //First line
    public static final int KEYCODE_1 = 0x1E;
    public static final int KEYCODE_2 = 0x1F;
    public static final int KEYCODE_3 = 0x20;
    public static final int KEYCODE_4 = 0x21;
    public static final int KEYCODE_5 = 0x22;
    public static final int KEYCODE_6 = 0x23;
    public static final int KEYCODE_7 = 0x24;
    public static final int KEYCODE_8 = 0x25;
    public static final int KEYCODE_9 = 0x26;
    public static final int KEYCODE_0 = 0x27;
    public static final int KEYCODE_MINUS = 0x2D;   //-_
    public static final int KEYCODE_EQUALS = 0x2E;  //=+
    /**
     * Backspace belongs to this row only by its place on the keyboard; its code 0x2A lies between
     * Escape at 0x29 and Tab at 0x2B.
     */
    public static final int KEYCODE_BACKSPACE = 0x2A;

    //Numpad
    public static final int KEYCODE_NUMPAD_1 = 0x59;
    public static final int KEYCODE_NUMPAD_2 = 0x5A;
    public static final int KEYCODE_NUMPAD_3 = 0x5B;
    public static final int KEYCODE_NUMPAD_4 = 0x5C;
    public static final int KEYCODE_NUMPAD_5 = 0x5D;
    public static final int KEYCODE_NUMPAD_6 = 0x5E;
    public static final int KEYCODE_NUMPAD_7 = 0x5F;
    public static final int KEYCODE_NUMPAD_8 = 0x60;
    public static final int KEYCODE_NUMPAD_9 = 0x61;
    public static final int KEYCODE_NUMPAD_0 = 0x62;

    // Numpad sign
    public static final int KEYCODE_NUMPAD_DIVIDE = 0x54;
    public static final int KEYCODE_NUMPAD_MULTIPLY = 0x55;
    public static final int KEYCODE_NUMPAD_SUBTRACT = 0x56;
    public static final int KEYCODE_NUMPAD_ADD = 0x57;

    //insert、home、PgUp
    public static final int KEYCODE_INSERT = 0x49;
    public static final int KEYCODE_HOME = 0x4A;
    public static final int KEYCODE_PG_UP = 0x4B;

    public static final int KEYCODE_DELETE = 0x4C;
    public static final int KEYCODE_END = 0x4D;
    public static final int KEYCODE_PGDN = 0x4E;

    //Second line
    public static final int KEYCODE_Q = 0x14;
    public static final int KEYCODE_W = 0x1A;
    public static final int KEYCODE_E = 0x08;
    public static final int KEYCODE_R = 0x15;
    public static final int KEYCODE_T = 0x17;
    public static final int KEYCODE_Y = 0x1C;
    public static final int KEYCODE_U = 0x18;
    public static final int KEYCODE_I = 0x0C;
    public static final int KEYCODE_O = 0x12;
    public static final int KEYCODE_P = 0x13;
    /**
     * Punctuation fills 0x2D–0x38: minus, equals, the brackets, backslash, semicolon, apostrophe,
     * grave, comma, period and slash. No constant takes 0x31.
     */
    public static final int KEYCODE_LEFT_BRACKET = 0x2F;    //[
    public static final int KEYCODE_RIGHT_BRACKET = 0x30;   //]
    public static final int KEYCODE_BACKSLASH = 0x32;       //\|

    public static final int KEYCODE_TAB = 0x2B;

    /**
     * Caps Lock at 0x39 sits directly before F1 at 0x3A.
     */
    public static final int KEYCODE_CAPSLOCK = 0x39;

    //Third line
    public static final int KEYCODE_A = 0x04;
    public static final int KEYCODE_S = 0x16;
    public static final int KEYCODE_D = 0x07;
    public static final int KEYCODE_F = 0x09;
    public static final int KEYCODE_G = 0x0A;
    public static final int KEYCODE_H = 0x0B;
    public static final int KEYCODE_J = 0x0D;
    public static final int KEYCODE_K = 0x0E;
    public static final int KEYCODE_L = 0x0F;
    public static final int KEYCODE_SEMICOLON = 0x33;   //;:
    public static final int KEYCODE_APOSTROPHE = 0x34;  //'"
    /**
     * There are two Enter codes: 0x28 for the main key and 0x58 next to the keypad operators. Both
     * get the label "Enter" and the same image, so only the code tells them apart.
     */
    public static final int KEYCODE_ENTER_LEFT = 0x28;
    public static final int KEYCODE_ENTER_RIGHT = 0x58;

    //Fourth line
    public static final int KEYCODE_Z = 0x1D;
    public static final int KEYCODE_X = 0x1B;
    public static final int KEYCODE_C = 0x06;
    public static final int KEYCODE_V = 0x19;
    public static final int KEYCODE_B = 0x05;
    public static final int KEYCODE_N = 0x11;
    public static final int KEYCODE_M = 0x10;
    public static final int KEYCODE_COMMA = 0x36;   //,<
    public static final int KEYCODE_PERIOD = 0x37;  //.>
    public static final int KEYCODE_SLASH = 0x38;   // /?
    /**
     * Modifier codes pair up by side. Left Ctrl, Shift, Alt and GUI are 0xE0–0xE3, and each
     * right-hand key is its left code plus 4; for example, right Shift is 0xE1 + 4 = 0xE5.
     */
    public static final int KEYCODE_SHIFT_LEFT = 0xE1;
    public static final int KEYCODE_SHIFT_RIGHT = 0xE5;

    //Sixth line
    public static final int KEYCODE_CTRL_LEFT = 0xE0;
    public static final int KEYCODE_CTRL_RIGHT = 0xE4;
    public static final int KEYCODE_GUI_LEFT = 0xE3;
    public static final int KEYCODE_GUI_RIGHT = 0xE7;
    public static final int KEYCODE_AlT_LEFT = 0xE2;
    /**
     * Space at 0x2C completes the run Enter 0x28, Escape 0x29, Backspace 0x2A, Tab 0x2B.
     */
    public static final int KEYCODE_SPACE = 0x2C;
    public static final int KEYCODE_AlT_RIGHT = 0xE6;

    /**
     * Apart from the modifiers and the mouse codes, 0x65 is the highest keyboard code in this
     * class.
     */
    public static final int KEYCODE_LIST = 0x65;

    /**
     * Arrow codes run right, left, down, up from 0x4F to 0x52, the reverse of the order they are
     * declared in.
     */
    public static final int KEYCODE_DPAD_UP = 0x52;
    public static final int KEYCODE_DPAD_DOWN = 0x51;
    public static final int KEYCODE_DPAD_LEFT = 0x50;
    public static final int KEYCODE_DPAD_RIGHT = 0x4F;



    /**
     * The keypad dot at 0x63 follows keypad 0 at 0x62.
     */
    public static final int KEYCODE_NUMPAD_DOT = 0x63;

    /**
     * Mouse buttons take 0xF0–0xF7, above every keyboard code here, so a single int can hold
     * either a key or a mouse button. The two wheel directions count as buttons among these codes.
     */
    public static final int KEYCODE_MOUSE_LEFT_BUTTON = 0xF0;
    public static final int KEYCODE_MOUSE_RIGHT_BUTTON = 0xF1;
    public static final int KEYCODE_MOUSE_MIDDLE_BUTTON = 0xF2;
    public static final int KEYCODE_MOUSE_FOUR_BUTTON = 0xF3;
    public static final int KEYCODE_MOUSE_FIVE_BUTTON = 0xF4;
    public static final int KEYCODE_MOUSE_WHEEL_BUTTON_DOWN = 0xF5;
    public static final int KEYCODE_MOUSE_WHEEL_BUTTON_UP = 0xF6;
    public static final int KEYCODE_MOUSE_EIGHT_BUTTON = 0xF7;

    /**
     * Both fields can be changed after construction, and the shared static instances are not
     * final. A setter call on one of them therefore changes, for every caller, what
     * getKeyName(int) matches and returns.
     */
    private int keyCode;
    private String keyName;

    public int getKeyCode() { return keyCode; }

    public String getKeyName() {
        return keyName;
    }

    /**
     * Changing the code of an entry in keyboardKeyArray changes which code the static
     * getKeyName(int) finds it under. It does not change getKeyboardImageResId, which switches on
     * the constants.
     */
    public void setKeyCode(int keyCode) {
        this.keyCode = keyCode;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    /**
     * The constructor stores both values as given. It does not check that keyCode is one of the
     * constants or that keyName is non-null, so getKeyName() returns null for an instance built
     * with a null name.
     */
    public KeyboardKey(int keyCode, String keyName) {
        this.keyCode = keyCode;
        this.keyName = keyName;
    }

    /**
     * Each shared instance pairs one constant with the text shown for it. These are the only
     * instances that getKeyName(int) can find, because they alone are listed in keyboardKeyArray.
     */
    public static KeyboardKey esc = new KeyboardKey(KEYCODE_ESC, "Esc");
    public static KeyboardKey f1 = new KeyboardKey(KEYCODE_F1, "F1");
    public static KeyboardKey f2 = new KeyboardKey(KEYCODE_F2, "F2");
    public static KeyboardKey f3 = new KeyboardKey(KEYCODE_F3, "F3");
    public static KeyboardKey f4 = new KeyboardKey(KEYCODE_F4, "F4");
    public static KeyboardKey f5 = new KeyboardKey(KEYCODE_F5, "F5");
    public static KeyboardKey f6 = new KeyboardKey(KEYCODE_F6, "F6");
    public static KeyboardKey f7 = new KeyboardKey(KEYCODE_F7, "F7");
    public static KeyboardKey f8 = new KeyboardKey(KEYCODE_F8, "F8");
    public static KeyboardKey f9 = new KeyboardKey(KEYCODE_F9, "F9");
    public static KeyboardKey f10 = new KeyboardKey(KEYCODE_F10, "F10");
    public static KeyboardKey f11 = new KeyboardKey(KEYCODE_F11, "F11");
    public static KeyboardKey f12 = new KeyboardKey(KEYCODE_F12, "F12");
    public static KeyboardKey PrtScn = new KeyboardKey(KEYCODE_PRT_SCN, "PrtScn");
    public static KeyboardKey Scroll = new KeyboardKey(KEYCODE_SCROLL, "Scroll");
    public static KeyboardKey Pause = new KeyboardKey(KEYCODE_PAUSE, "Pause");

    public static KeyboardKey keyGRAVE = new KeyboardKey(KEYCODE_GRAVE, "~");
    public static KeyboardKey key1 = new KeyboardKey(KEYCODE_1, "1");
    public static KeyboardKey key2 = new KeyboardKey(KEYCODE_2, "2");
    public static KeyboardKey key3 = new KeyboardKey(KEYCODE_3, "3");
    public static KeyboardKey key4 = new KeyboardKey(KEYCODE_4, "4");
    public static KeyboardKey key5 = new KeyboardKey(KEYCODE_5, "5");
    public static KeyboardKey key6 = new KeyboardKey(KEYCODE_6, "6");
    public static KeyboardKey key7 = new KeyboardKey(KEYCODE_7, "7");
    public static KeyboardKey key8 = new KeyboardKey(KEYCODE_8, "8");
    public static KeyboardKey key9 = new KeyboardKey(KEYCODE_9, "9");
    public static KeyboardKey key0 = new KeyboardKey(KEYCODE_0, "0");
    /**
     * Keypad digit labels repeat the top-row ones, so getKeyName(int) returns "5" for both
     * KEYCODE_5 and KEYCODE_NUMPAD_5. A label alone cannot be turned back into a single code.
     */
    public static KeyboardKey keyNUMPAD_1 = new KeyboardKey(KEYCODE_NUMPAD_1, "1");
    public static KeyboardKey keyNUMPAD_2 = new KeyboardKey(KEYCODE_NUMPAD_2, "2");
    public static KeyboardKey keyNUMPAD_3 = new KeyboardKey(KEYCODE_NUMPAD_3, "3");
    public static KeyboardKey keyNUMPAD_4 = new KeyboardKey(KEYCODE_NUMPAD_4, "4");
    public static KeyboardKey keyNUMPAD_5 = new KeyboardKey(KEYCODE_NUMPAD_5, "5");
    public static KeyboardKey keyNUMPAD_6 = new KeyboardKey(KEYCODE_NUMPAD_6, "6");
    public static KeyboardKey keyNUMPAD_7 = new KeyboardKey(KEYCODE_NUMPAD_7, "7");
    public static KeyboardKey keyNUMPAD_8 = new KeyboardKey(KEYCODE_NUMPAD_8, "8");
    public static KeyboardKey keyNUMPAD_9 = new KeyboardKey(KEYCODE_NUMPAD_9, "9");
    public static KeyboardKey keyNUMPAD_0 = new KeyboardKey(KEYCODE_NUMPAD_0, "0");
    public static KeyboardKey keyMINUS = new KeyboardKey(KEYCODE_MINUS, "_");
    public static KeyboardKey keyEQUALS = new KeyboardKey(KEYCODE_EQUALS, "=");
    public static KeyboardKey keyBACKSPACE = new KeyboardKey(KEYCODE_BACKSPACE, "Backspace");
    public static KeyboardKey keyINSERT = new KeyboardKey(KEYCODE_INSERT, "Insert");
    public static KeyboardKey keyHOME = new KeyboardKey(KEYCODE_HOME, "Home");
    public static KeyboardKey keyPG_UP = new KeyboardKey(KEYCODE_PG_UP, "PgUp");

    /**
     * Keypad operators are labelled with their bare symbols. keyNUMPAD_SUBTRACT shows "-", while
     * the main minus key above shows "_".
     */
    public static KeyboardKey keyNUMPAD_DIVIDE = new KeyboardKey(KEYCODE_NUMPAD_DIVIDE, "/");
    public static KeyboardKey keyNUMPAD_MULTIPLY = new KeyboardKey(KEYCODE_NUMPAD_MULTIPLY, "*");
    public static KeyboardKey keyNUMPAD_SUBTRACT = new KeyboardKey(KEYCODE_NUMPAD_SUBTRACT, "-");
    public static KeyboardKey keyNUMPAD_ADD = new KeyboardKey(KEYCODE_NUMPAD_ADD, "+");

    public static KeyboardKey keyTAB = new KeyboardKey(KEYCODE_TAB, "Tab");
    public static KeyboardKey keyQ = new KeyboardKey(KEYCODE_Q, "Q");
    public static KeyboardKey keyW = new KeyboardKey(KEYCODE_W, "W");
    public static KeyboardKey keyE = new KeyboardKey(KEYCODE_E, "E");
    public static KeyboardKey keyR = new KeyboardKey(KEYCODE_R, "R");
    public static KeyboardKey keyT = new KeyboardKey(KEYCODE_T, "T");
    public static KeyboardKey keyY = new KeyboardKey(KEYCODE_Y, "Y");
    public static KeyboardKey keyU = new KeyboardKey(KEYCODE_U, "U");
    public static KeyboardKey keyI = new KeyboardKey(KEYCODE_I, "I");
    public static KeyboardKey keyO = new KeyboardKey(KEYCODE_O, "O");
    public static KeyboardKey keyP = new KeyboardKey(KEYCODE_P, "P");
    public static KeyboardKey keyLEFT_BRACKET = new KeyboardKey(KEYCODE_LEFT_BRACKET, "[");
    public static KeyboardKey keyRIGHT_BRACKET = new KeyboardKey(KEYCODE_RIGHT_BRACKET, "]");

    public static KeyboardKey keyDELETE = new KeyboardKey(KEYCODE_DELETE, "Delete");
    public static KeyboardKey keyEND = new KeyboardKey(KEYCODE_END, "End");
    public static KeyboardKey keyPGDN = new KeyboardKey(KEYCODE_PGDN, "PgDn");

    public static KeyboardKey keyCAPSLOCK = new KeyboardKey(KEYCODE_CAPSLOCK, "CapsLock");
    public static KeyboardKey keyA = new KeyboardKey(KEYCODE_A, "A");
    public static KeyboardKey keyS = new KeyboardKey(KEYCODE_S, "S");
    public static KeyboardKey keyD = new KeyboardKey(KEYCODE_D, "D");
    public static KeyboardKey keyF = new KeyboardKey(KEYCODE_F, "F");
    public static KeyboardKey keyG = new KeyboardKey(KEYCODE_G, "G");
    public static KeyboardKey keyH = new KeyboardKey(KEYCODE_H, "H");
    public static KeyboardKey keyJ = new KeyboardKey(KEYCODE_J, "J");
    public static KeyboardKey keyK = new KeyboardKey(KEYCODE_K, "K");
    public static KeyboardKey keyL = new KeyboardKey(KEYCODE_L, "L");
    public static KeyboardKey keySEMICOLON = new KeyboardKey(KEYCODE_SEMICOLON, ";");
    public static KeyboardKey keyAPOSTROPHE = new KeyboardKey(KEYCODE_APOSTROPHE, "'");
    public static KeyboardKey keyBACKSLASH = new KeyboardKey(KEYCODE_BACKSLASH, "\\");
    public static KeyboardKey keyENTER_LEFT = new KeyboardKey(KEYCODE_ENTER_LEFT, "Enter");

    public static KeyboardKey keyENTER_RIGHT = new KeyboardKey(KEYCODE_ENTER_RIGHT, "Enter");
    public static KeyboardKey keySPACE = new KeyboardKey(KEYCODE_SPACE, "SPACE");

    public static KeyboardKey keyZ = new KeyboardKey(KEYCODE_Z, "Z");
    public static KeyboardKey keyX = new KeyboardKey(KEYCODE_X, "X");
    public static KeyboardKey keyC = new KeyboardKey(KEYCODE_C, "C");
    public static KeyboardKey keyV = new KeyboardKey(KEYCODE_V, "V");
    public static KeyboardKey keyB = new KeyboardKey(KEYCODE_B, "B");
    public static KeyboardKey keyN = new KeyboardKey(KEYCODE_N, "N");
    public static KeyboardKey keyM = new KeyboardKey(KEYCODE_M, "M");
    /**
     * These three carry the shifted symbol as their label, so getKeyName(KEYCODE_COMMA) returns
     * "<" and getKeyName(KEYCODE_SLASH) returns "?".
     */
    public static KeyboardKey keyCOMMA = new KeyboardKey(KEYCODE_COMMA, "<");
    public static KeyboardKey keyPERIOD = new KeyboardKey(KEYCODE_PERIOD, ">");
    public static KeyboardKey keySLASH = new KeyboardKey(KEYCODE_SLASH, "?");

    /**
     * The arrow labels are written as Unicode escapes for the arrow characters, so the source file
     * itself stays plain ASCII.
     */
    public static KeyboardKey keyDPAD_UP = new KeyboardKey(KEYCODE_DPAD_UP, "\u2191"); //"↑"
    public static KeyboardKey keyDPAD_DOWN = new KeyboardKey(KEYCODE_DPAD_DOWN, "\u2193");//"↓"
    public static KeyboardKey keyDPAD_RIGHT = new KeyboardKey(KEYCODE_DPAD_RIGHT, "\u2192");//"→"
    public static KeyboardKey keyDPAD_LEFT = new KeyboardKey(KEYCODE_DPAD_LEFT, "\u2190");//"←"
    public static KeyboardKey keyNUMPAD_DOT = new KeyboardKey(KEYCODE_NUMPAD_DOT, ".");

    public static KeyboardKey keyLIST = new KeyboardKey(KEYCODE_LIST, "List");

    /**
     * Left and right modifiers share labels: keyCTRL_LEFT and keyCTRL_RIGHT both read "Ctrl"
     * although their codes, 0xE0 and 0xE4, differ by 4.
     */
    public static KeyboardKey keyCTRL_LEFT = new KeyboardKey(KEYCODE_CTRL_LEFT, "Ctrl");
    public static KeyboardKey keySHIFT_LEFT = new KeyboardKey(KEYCODE_SHIFT_LEFT, "Shift");
    public static KeyboardKey keyAlT_LEFT = new KeyboardKey(KEYCODE_AlT_LEFT, "Alt");
    public static KeyboardKey keyGUI_LEFT = new KeyboardKey(KEYCODE_GUI_LEFT, "GUI");
    public static KeyboardKey keyCTRL_RIGHT = new KeyboardKey(KEYCODE_CTRL_RIGHT, "Ctrl");
    public static KeyboardKey keySHIFT_RIGHT = new KeyboardKey(KEYCODE_SHIFT_RIGHT, "Shift");
    public static KeyboardKey keyAlT_RIGHT = new KeyboardKey(KEYCODE_AlT_RIGHT, "Alt");
    public static KeyboardKey keyGUI_RIGHT = new KeyboardKey(KEYCODE_GUI_RIGHT, "GUI");

    /**
     * Wheel up is declared before wheel down even though its code is the higher one (0xF6 against
     * 0xF5). Lookups go by code, so declaration order has no effect on results.
     */
    public static KeyboardKey keyMOUSE_LEFT_BUTTON = new KeyboardKey(KEYCODE_MOUSE_LEFT_BUTTON, "Mouse left button");
    public static KeyboardKey keyMOUSE_RIGHT_BUTTON = new KeyboardKey(KEYCODE_MOUSE_RIGHT_BUTTON, "Mouse right button");
    public static KeyboardKey keyMOUSE_MIDDLE_BUTTON = new KeyboardKey(KEYCODE_MOUSE_MIDDLE_BUTTON, "Mouse middle button");
    public static KeyboardKey keyMOUSE_FOUR_BUTTON = new KeyboardKey(KEYCODE_MOUSE_FOUR_BUTTON, "Mouse four button");
    public static KeyboardKey keyMOUSE_FIVE_BUTTON = new KeyboardKey(KEYCODE_MOUSE_FIVE_BUTTON, "Mouse five button");
    public static KeyboardKey keyMOUSE_WHEEL_BUTTON_UP = new KeyboardKey(KEYCODE_MOUSE_WHEEL_BUTTON_UP, "Mouse wheel up button");
    public static KeyboardKey keyMOUSE_WHEEL_BUTTON_DOWN = new KeyboardKey(KEYCODE_MOUSE_WHEEL_BUTTON_DOWN, "Mouse wheel down button");
    public static KeyboardKey keyMOUSE_EIGHT_BUTTON = new KeyboardKey(KEYCODE_MOUSE_EIGHT_BUTTON, "Mouse eight button");


    /**
     * Static initialisers run in source order, so this array must stay below every instance it
     * lists. If it were moved above them, its slots would hold null and getKeyName(int) would
     * throw a NullPointerException on the first entry. The array is public and can be changed at
     * run time, and getKeyName(int) knows only the codes present in it.
     */
    public static KeyboardKey[] keyboardKeyArray = {
            esc,f1,f2,f3,f4,f5,f6,f7,f8,f9,f10,f11,f12,PrtScn,Scroll,Pause,
            keyGRAVE,key1,key2,key3,key4,key5,key6,key7,key8,key9,key0,keyNUMPAD_1,keyNUMPAD_2,keyNUMPAD_3,
            keyNUMPAD_4,keyNUMPAD_5,keyNUMPAD_6,keyNUMPAD_7,keyNUMPAD_8,keyNUMPAD_9,keyNUMPAD_0,keyMINUS,keyEQUALS,keyBACKSPACE,
            keyINSERT,keyHOME,keyPG_UP,keyNUMPAD_DIVIDE,keyNUMPAD_MULTIPLY,keyNUMPAD_SUBTRACT,keyNUMPAD_ADD,
            keyTAB,keyQ,keyW,keyE,keyR,keyT,keyY,keyU,keyI,keyO,keyP,keyLEFT_BRACKET,keyRIGHT_BRACKET,
            keyDELETE,keyEND,keyPGDN,keyCAPSLOCK,keyA,keyS,keyD,keyF,keyG,keyH,keyJ,keyK,keyL,
            keySEMICOLON,keyAPOSTROPHE,keyBACKSLASH,keyENTER_LEFT,keyENTER_RIGHT,keySPACE,
            keyZ,keyX,keyC,keyV,keyB,keyN,keyM,keyCOMMA,keyPERIOD,keySLASH,keyDPAD_UP,keyDPAD_DOWN,keyDPAD_RIGHT,
            keyDPAD_LEFT,keyNUMPAD_DOT,keyLIST,keyCTRL_LEFT,keySHIFT_LEFT,keyAlT_LEFT,keyGUI_LEFT,keyCTRL_RIGHT,
            keySHIFT_RIGHT,keyAlT_RIGHT,keyGUI_RIGHT,keyMOUSE_LEFT_BUTTON,keyMOUSE_RIGHT_BUTTON,keyMOUSE_MIDDLE_BUTTON,
            keyMOUSE_FOUR_BUTTON,keyMOUSE_FIVE_BUTTON,keyMOUSE_WHEEL_BUTTON_UP,keyMOUSE_WHEEL_BUTTON_DOWN,keyMOUSE_EIGHT_BUTTON};

    /**
     * @param keyCode 键盘码
     * @return 键的name
     */
    public static String getKeyName(int keyCode) {
        // Code 0 is answered before the scan with an empty label. No constant here is 0, so
        // without this line the scan would run to the end and return "unknown".
        if(keyCode == 0) return "";

        // The scan is linear over the whole array, so its cost grows with the number of entries.
        // Because every constant has a distinct value, the first match is the only one. Example:
        // 0x04 stops at keyA and returns "A", and 0x59 returns "1", the same text as 0x1E.
        for (KeyboardKey key: keyboardKeyArray) {
            if (key.getKeyCode() == keyCode) {
                return key.getKeyName();
            }
        }

        // Any nonzero code missing from the array ends up here, for example 0x99 or a value set on
        // an entry through setKeyCode.
        return "unknown";
    }

    /**
     * Maps a code straight to an Android drawable resource ID through a switch and never reads
     * keyboardKeyArray. A new key therefore needs both an array entry and a case here to get both
     * a name and an image. Java rejects duplicate case labels, so this switch also ensures that no
     * two constants listed in it share a value.
     */
    public static int getKeyboardImageResId(int keyCode) {
        switch (keyCode){
            /** Functional keys */
            case KEYCODE_ESC:
                return R.drawable.esc;
            case KEYCODE_F1:
                return R.drawable.f1;
            case KEYCODE_F2:
                return R.drawable.f2;
            case KEYCODE_F3:
                return R.drawable.f3;
            case KEYCODE_F4:
                return R.drawable.f4;
            case KEYCODE_F5:
                return R.drawable.f5;
            case KEYCODE_F6:
                return R.drawable.f6;
            case KEYCODE_F7:
                return R.drawable.f7;
            case KEYCODE_F8:
                return R.drawable.f8;
            case KEYCODE_F9:
                return R.drawable.f9;
            case KEYCODE_F10:
                return R.drawable.f10;
            case KEYCODE_F11:
                return R.drawable.f11;
            case KEYCODE_F12:
                return R.drawable.f12;
            case KEYCODE_PRT_SCN:
                return R.drawable.print;
            case KEYCODE_SCROLL:
                return R.drawable.scroll;
            case KEYCODE_PAUSE:
                return R.drawable.pause;
            /** Second line */
            case KEYCODE_GRAVE:
                return R.drawable.waves;
            case KEYCODE_MINUS:
                return R.drawable.minus;
            case KEYCODE_EQUALS:
                return R.drawable.equals_sign;
            case KEYCODE_BACKSPACE:
                return R.drawable.backspace;
            case KEYCODE_INSERT:
                return R.drawable.insert;
            case KEYCODE_HOME:
                return R.drawable.home;
            case KEYCODE_PG_UP:
                return R.drawable.pgup;
            // Top-row and keypad digits share drawables: KEYCODE_1 (0x1E) and KEYCODE_NUMPAD_1
            // (0x59) both return pad1, so the image does not show which of the two it is.
            case KEYCODE_1:
                return R.drawable.pad1;
            case KEYCODE_2:
                return R.drawable.pad2;
            case KEYCODE_3:
                return R.drawable.pad3;
            case KEYCODE_4:
                return R.drawable.pad4;
            case KEYCODE_5:
                return R.drawable.pad5;
            case KEYCODE_6:
                return R.drawable.pad6;
            case KEYCODE_7:
                return R.drawable.pad7;
            case KEYCODE_8:
                return R.drawable.pad8;
            case KEYCODE_9:
                return R.drawable.pad9;
            case KEYCODE_0:
                return R.drawable.pad0;
            /** Third line */
            case KEYCODE_TAB:
                return R.drawable.tab;
            case KEYCODE_Q:
                return R.drawable.q;
            case KEYCODE_W:
                return R.drawable.w;
            case KEYCODE_E:
                return R.drawable.e;
            case KEYCODE_R:
                return R.drawable.r;
            case KEYCODE_T:
                return R.drawable.t;
            case KEYCODE_Y:
                return R.drawable.y;
            case KEYCODE_U:
                return R.drawable.u;
            case KEYCODE_I:
                return R.drawable.i;
            case KEYCODE_O:
                return R.drawable.o;
            case KEYCODE_P:
                return R.drawable.p;
            case KEYCODE_LEFT_BRACKET:
                return R.drawable.left_square_bracket;
            case KEYCODE_RIGHT_BRACKET:
                return R.drawable.right_square_bracket;
            case KEYCODE_BACKSLASH:
                return R.drawable.colon;    /** \| */
            case KEYCODE_DELETE:
                return R.drawable.delete;
            case KEYCODE_END:
                return R.drawable.end;
            case KEYCODE_PGDN:
                return R.drawable.pgdn;
            case KEYCODE_NUMPAD_1:
                return R.drawable.pad1;
            case KEYCODE_NUMPAD_2:
                return R.drawable.pad2;
            case KEYCODE_NUMPAD_3:
                return R.drawable.pad3;
            /** Fourth line */
            case KEYCODE_CAPSLOCK:
                return R.drawable.capslock;
            case KEYCODE_A:
                return R.drawable.a;
            case KEYCODE_S:
                return R.drawable.s;
            case KEYCODE_D:
                return R.drawable.d;
            case KEYCODE_F:
                return R.drawable.f;
            case KEYCODE_G:
                return R.drawable.g;
            case KEYCODE_H:
                return R.drawable.h;
            case KEYCODE_J:
                return R.drawable.j;
            case KEYCODE_K:
                return R.drawable.k;
            case KEYCODE_L:
                return R.drawable.l;
            case KEYCODE_SEMICOLON:
                return R.drawable.semi_colon;
            case KEYCODE_APOSTROPHE:
                return R.drawable.before_the_quotation;
            // Both Enter codes return the same image, as the two Shift, Ctrl and Alt pairs do
            // further down. The image does not show which side a key is on.
            case KEYCODE_ENTER_LEFT:
                return R.drawable.enter;
            case KEYCODE_ENTER_RIGHT:
                return R.drawable.enter;
            case KEYCODE_NUMPAD_4:
                return R.drawable.pad4;
            case KEYCODE_NUMPAD_5:
                return R.drawable.pad5;
            case KEYCODE_NUMPAD_6:
                return R.drawable.pad6;
            /** Fifth line */
            case KEYCODE_SHIFT_LEFT:
                return R.drawable.shift;
            case KEYCODE_Z:
                return R.drawable.z;
            case KEYCODE_X:
                return R.drawable.x;
            case KEYCODE_C:
                return R.drawable.c;
            case KEYCODE_V:
                return R.drawable.v;
            case KEYCODE_B:
                return R.drawable.b;
            case KEYCODE_N:
                return R.drawable.n;
            case KEYCODE_M:
                return R.drawable.m;
            case KEYCODE_COMMA:
                return R.drawable.kcom;
            case KEYCODE_PERIOD:
                return R.drawable.kper;
            case KEYCODE_SLASH:
                return R.drawable.why;
            case KEYCODE_SHIFT_RIGHT:
                return R.drawable.shift;
            case KEYCODE_DPAD_UP:
                return R.drawable.up1;
            case KEYCODE_NUMPAD_7:
                return R.drawable.pad7;
            case KEYCODE_NUMPAD_8:
                return R.drawable.pad8;
            case KEYCODE_NUMPAD_9:
                return R.drawable.pad9;
            /** Sixth line */
            case KEYCODE_CTRL_LEFT:
                return R.drawable.ctrl;
            case KEYCODE_GUI_LEFT:
                return R.drawable.mouse_left;
            case KEYCODE_AlT_LEFT:
                return R.drawable.alt;
            case KEYCODE_SPACE:
                return R.drawable.space;
            case KEYCODE_AlT_RIGHT:
                return R.drawable.alt;
            case KEYCODE_GUI_RIGHT:
                return R.drawable.mouse_left;
            case KEYCODE_CTRL_RIGHT:
                return R.drawable.ctrl;
            case KEYCODE_DPAD_LEFT:
                return R.drawable.left1;
            case KEYCODE_DPAD_DOWN:
                return R.drawable.down1;
            case KEYCODE_DPAD_RIGHT:
                return R.drawable.right1;
            case KEYCODE_NUMPAD_0:
                return R.drawable.pad0;
            case KEYCODE_NUMPAD_DOT:
                return R.drawable.kdot;
            case KEYCODE_NUMPAD_DIVIDE:
                return R.drawable.kdivide;
            case KEYCODE_NUMPAD_MULTIPLY:
                return R.drawable.kmultiply;
            case KEYCODE_NUMPAD_SUBTRACT:
                return R.drawable.subtract;
            case KEYCODE_NUMPAD_ADD:
                return R.drawable.add;

            case KEYCODE_LIST:
                return R.drawable.write;


            case KEYCODE_MOUSE_LEFT_BUTTON:
                return R.drawable.mouse_left;
            case KEYCODE_MOUSE_RIGHT_BUTTON:
                return R.drawable.mouse_right;
            case KEYCODE_MOUSE_MIDDLE_BUTTON:
                return R.drawable.mouse_midle;
            case KEYCODE_MOUSE_FOUR_BUTTON:
                return R.drawable.mouse_4;
            case KEYCODE_MOUSE_FIVE_BUTTON:
                return R.drawable.mouse_5;
            case KEYCODE_MOUSE_WHEEL_BUTTON_DOWN:
                return R.drawable.mouse_8;
            case KEYCODE_MOUSE_WHEEL_BUTTON_UP:
                return R.drawable.mouse_8;
            case KEYCODE_MOUSE_EIGHT_BUTTON:
                return R.drawable.mouse_8;

            // Reached for 0, for any code without a case above, and for any other int. The method
            // therefore always returns a drawable ID and never throws.
            default:
                return R.drawable.btn_bg_bk;
        }
    }

}
