// Stand-in for the gamepad vendor's frame decoder (not served by Maven): the stand-in pad sends its frames unscrambled, so the decoders hand them on; the touchpad helpers do real region/position work.
package com.xj.gamesir.sdk.bluetooth.ble;

public class Gamesir {
    /** Touchpad side in pad units; the pad reports 0..TOUCHPAD_MAX on each axis. */
    public static final int TOUCHPAD_MAX = 255;
    /** The touchpad is split into a grid of COLUMNS x ROWS button regions. */
    public static final int COLUMNS = 4;
    public static final int ROWS = 2;
    /** A finger must move this far from its first point before it counts as a move. */
    public static final int IGNORED_RADIUS = 8;

    private static byte[] btMac = new byte[6];
    private static int firstX = -1;
    private static int firstY = -1;
    private static boolean movedOut = false;
    private static int nowPressedButtonIndex = 0;

    public static synchronized void setBTMac(byte[] mac) {
        btMac = mac == null ? new byte[6] : mac.clone();
    }

    public static synchronized byte[] getBTMac() {
        return btMac.clone();
    }

    public static int[] decryJoyData(int[] data) {
        return copy(data);
    }

    public static int[] decryJoyDataYuneec(int[] data) {
        return copy(data);
    }

    public static int[] decryJoytouchData(int[] data) {
        return copy(data);
    }

    public static int[] decryJoytouchDataG5(int[] data) {
        return copy(data);
    }

    private static int[] copy(int[] data) {
        return data == null ? null : data.clone();
    }

    /** Index (0-based, row-major) of the grid region that holds the point. */
    public static int touchpadTouchPoint(int x, int y) {
        int col = Math.min(COLUMNS - 1, Math.max(0, x) * COLUMNS / (TOUCHPAD_MAX + 1));
        int row = Math.min(ROWS - 1, Math.max(0, y) * ROWS / (TOUCHPAD_MAX + 1));
        return row * COLUMNS + col;
    }

    public static synchronized void setFirstPoint(int x, int y) {
        firstX = x;
        firstY = y;
        movedOut = false;
    }

    public static synchronized void setNowPressedButtonIndex(int index) {
        nowPressedButtonIndex = index;
    }

    public static synchronized int getNowPressedButtonIndex() {
        return nowPressedButtonIndex;
    }

    public static synchronized void resetNowPressedStatus() {
        nowPressedButtonIndex = 0;
    }

    public static synchronized void resetIgnoredStatus() {
        firstX = -1;
        firstY = -1;
        movedOut = false;
    }

    /** True once the finger has left the small area round its first point (and stays true). */
    public static synchronized boolean isMoveOutIgnoredArea(int x, int y) {
        if (movedOut || firstX < 0) {
            movedOut = true;
            return true;
        }
        int dx = x - firstX;
        int dy = y - firstY;
        movedOut = dx * dx + dy * dy > IGNORED_RADIUS * IGNORED_RADIUS;
        return movedOut;
    }

    /**
     * The point as a stick value in -1..1 on each axis: over the whole pad for index -1, else
     * relative to the centre of that button's region.
     */
    public static float[] translatePoint(int x, int y, int index) {
        float cx;
        float cy;
        float halfW;
        float halfH;
        if (index < 0) {
            cx = cy = (TOUCHPAD_MAX + 1) / 2f;
            halfW = halfH = (TOUCHPAD_MAX + 1) / 2f;
        } else {
            float w = (TOUCHPAD_MAX + 1f) / COLUMNS;
            float h = (TOUCHPAD_MAX + 1f) / ROWS;
            int col = index % COLUMNS;
            int row = (index / COLUMNS) % ROWS;
            cx = col * w + w / 2;
            cy = row * h + h / 2;
            halfW = w / 2;
            halfH = h / 2;
        }
        float fx = Math.max(-1f, Math.min(1f, (x - cx) / halfW));
        float fy = Math.max(-1f, Math.min(1f, (y - cy) / halfH));
        return new float[]{fx, fy};
    }
}
