// Stand-in for the JieLi OTA SDK (not served by Maven): an OTA error, code and message.
package com.jieli.jl_bt_ota.model.a;

public class b {
    private final int code;
    private final String message;

    public b(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int a() {
        return code;
    }

    public String d() {
        return message;
    }
}
