// Stand-in for the JieLi OTA SDK (not served by Maven): the OTA options (link type, flags, scan filter, firmware image).
package com.jieli.jl_bt_ota.model;

public class a_2 {
    private int priority;
    private boolean useAuth;
    private boolean useReconnect;
    private String scanFilter;
    private byte[] firmware;

    public void a(int priority) {
        this.priority = priority;
    }

    public void a(boolean useAuth) {
        this.useAuth = useAuth;
    }

    public void b(boolean useReconnect) {
        this.useReconnect = useReconnect;
    }

    public void a(String scanFilter) {
        this.scanFilter = scanFilter;
    }

    public void a(byte[] firmware) {
        this.firmware = firmware;
    }

    public byte[] c() {
        return firmware;
    }
}
