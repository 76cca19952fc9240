/*
 * Wraps a single int code that is set once at construction and read back through getCode.
 */
package com.zenverex.gameworld.device;

public class CodeHolder {
    private int code;

    public CodeHolder(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
