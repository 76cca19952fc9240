package com.zenverex.sdk.util;

/**
 * What the local injection helper reported about itself: its version and the package it sees in
 * front.
 */
public class ServiceInfo {

    private static volatile int serviceVersion = -1;
    private static volatile String topPackage = "";

    public static int getServiceVersion() {
        return serviceVersion;
    }

    public static void setServiceVersion(int version) {
        serviceVersion = version;
    }

    public static String getTopPackage() {
        return topPackage;
    }

    public static void setTopPackage(String pkg) {
        topPackage = pkg == null ? "" : pkg;
    }
}
