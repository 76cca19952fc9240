package com.zenverex.gwlibrary.event;

/**
 * Names of the usage events the app reports.
 */
public class EventConstants {
    /** A gamepad was connected. */
    public static final String EVENT_CONNECT = "connect";
}
