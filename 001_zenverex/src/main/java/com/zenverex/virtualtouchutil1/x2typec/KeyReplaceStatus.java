/*
 * Holds one device reply: status is set from the reply's second byte and matches the mode
 * constants 2, 4, 8 or 16.
 */
package com.zenverex.virtualtouchutil1.x2typec;

public class KeyReplaceStatus {
    private int mode;
    /**
     * 当前使用模式 2 4 8 16
     */
    private int status;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMode() {
        return mode;
    }

    public int getStatus() {
        return status;
    }
}
