package com.zenverex.ota.entity;

/**
 * One snapshot of the pad's input as BluetoothBLeService parses it: buttons are 1 (pressed) or 0,
 * LX..RY are the raw stick bytes (128 = centre) and AXIS_* their values scaled to -1..1 (triggers raw).
 */
public class InputKeyState {
    public int LX;
    public int LY;
    public int RX;
    public int RY;
    public float AXIS_LX;
    public float AXIS_LY;
    public float AXIS_RX;
    public float AXIS_RY;
    public float AXIS_L2;
    public float AXIS_R2;
    public int BTN_1;
    public int BTN_2;
    public int BTN_3;
    public int BTN_4;
    public int BTN_A;
    public int BTN_A_PLUS;
    public int BTN_B;
    public int BTN_B_PLUS;
    public int BTN_C;
    public int BTN_CLEAR;
    public int BTN_HOME;
    public int BTN_L1;
    public int BTN_L2;
    public int BTN_L3;
    public int BTN_L4;
    public int BTN_L5;
    public int BTN_MODE;
    public int BTN_POWER;
    public int BTN_R1;
    public int BTN_R2;
    public int BTN_R3;
    public int BTN_R4;
    public int BTN_R5;
    public int BTN_SELECT;
    public int BTN_START;
    public int BTN_TOUCH;
    public int BTN_TURBO;
    public int BTN_X;
    public int BTN_X_PLUS;
    public int BTN_Y;
    public int BTN_Y_PLUS;
    public int BTN_Z;
    public int DPAD_DOWN;
    public int DPAD_LEFT;
    public int DPAD_RIGHT;
    public int DPAD_UP;
}
