package com.zenverex.sdk.bluetooth.command;

/**
 * One stick's calibration block as the pad reports it (six bytes: state, x, y, range x, range y,
 * dead zone). The block is valid when its state byte is 0x03.
 */
public class StickData {
    public static final int STATE_VALID = 0x03;

    public int state;
    public int x;
    public int y;
    public int rangeX;
    public int rangeY;
    public int deadZone;
    public boolean valid;

    public StickData() {
    }

    public StickData(int x, int y, int rangeX, int rangeY, int deadZone) {
        this.x = x;
        this.y = y;
        this.rangeX = rangeX;
        this.rangeY = rangeY;
        this.deadZone = deadZone;
    }

    public StickData(byte[] block) {
        state = block.length > 0 ? block[0] & 0xFF : 0;
        x = block.length > 1 ? block[1] & 0xFF : 0;
        y = block.length > 2 ? block[2] & 0xFF : 0;
        rangeX = block.length > 3 ? block[3] & 0xFF : 0;
        rangeY = block.length > 4 ? block[4] & 0xFF : 0;
        deadZone = block.length > 5 ? block[5] & 0xFF : 0;
        valid = state == STATE_VALID;
    }
}
