package com.zenverex.sdk.bluetooth.entity;

/**
 * One entry of the known-pad lists (white and black list, JSON): the input device's driver name,
 * the display name, the vendor and product id (hex strings) and the pad's type ("ps", "switch"...).
 */
public class HandDeviceInfo {
    public String driveName;
    public String keyName;
    public String vid;
    public String pid;
    public String type;

    @Override
    public String toString() {
        return "HandDeviceInfo{driveName='" + driveName + "', keyName='" + keyName + "', vid='" + vid + "', pid='" + pid + "', type='" + type + "'}";
    }
}
