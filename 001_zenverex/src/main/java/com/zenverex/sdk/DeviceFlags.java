package com.zenverex.sdk;

/** Traits of the connected pad that the overlays draw by. */
public class DeviceFlags {
    /** The pad is a C1, which has no right stick of its own. */
    public static volatile boolean isC1 = false;
}
