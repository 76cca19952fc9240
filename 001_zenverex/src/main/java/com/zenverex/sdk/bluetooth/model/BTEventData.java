package com.zenverex.sdk.bluetooth.model;

/**
 * The pad's status as the services read it (battery, versions); sent to the play tab as JSON.
 */
public class BTEventData {
    /** Battery in percent; 0xFF while charging, 0 when the pad does not report it. */
    private int battery;
    private String version = "0.0";
    private String subVersion = "";
    private String softwareVersion = "0.0";
    private String bluetoothVersion = "0.0";
    private String hardwareVersion = "0.0";
    private String firmwareVersion = "0.0";
    private String protocolVersion = "0.0";

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /** The firmware as the pad reports it: software version, else the firmware revision. */
    public String getFirmware() {
        return softwareVersion != null && !"0.0".equals(softwareVersion) ? softwareVersion : firmwareVersion;
    }

    public String getSubVersion() {
        return subVersion;
    }

    public void setSubVersion(String subVersion) {
        this.subVersion = subVersion;
    }

    public String getSoftwareVersion() {
        return softwareVersion;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.softwareVersion = softwareVersion;
    }

    public String getBluetoothVersion() {
        return bluetoothVersion;
    }

    public void setBluetoothVersion(String bluetoothVersion) {
        this.bluetoothVersion = bluetoothVersion;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    @Override
    public String toString() {
        return "BTEventData{battery=" + battery + ", version='" + version + "', subVersion='" + subVersion
                + "', softwareVersion='" + softwareVersion + "', bluetoothVersion='" + bluetoothVersion
                + "', hardwareVersion='" + hardwareVersion + "', firmwareVersion='" + firmwareVersion
                + "', protocolVersion='" + protocolVersion + "'}";
    }
}
