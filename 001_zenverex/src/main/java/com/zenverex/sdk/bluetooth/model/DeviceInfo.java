package com.zenverex.sdk.bluetooth.model;

/**
 * A pad known to DeviceRegistry: its name, address, product and vendor ids, input slot (-1 when
 * none), connection state and connection type (DeviceRegistry.USB_TYPE or BLUETOOTH_TYPE).
 */
public class DeviceInfo {
    private String name = "";
    private String address;
    private int productId;
    private int vendorId;
    private int index = -1;
    private boolean connected;
    private String connectionType = "";

    public DeviceInfo() {
    }

    public DeviceInfo(String name, String address, int vendorId, int productId, String connectionType) {
        this.name = name;
        this.address = address;
        this.vendorId = vendorId;
        this.productId = productId;
        this.connectionType = connectionType;
    }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public int getProductId() { return productId; }
    public void setProductId(int productId) { this.productId = productId; }
    public int getVendorId() { return vendorId; }
    public void setVendorId(int vendorId) { this.vendorId = vendorId; }
    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; }
    public boolean isConnected() { return connected; }
    public void setConnected(boolean connected) { this.connected = connected; }
    public String getConnectionType() { return connectionType; }
    public void setConnectionType(String connectionType) { this.connectionType = connectionType; }
}
