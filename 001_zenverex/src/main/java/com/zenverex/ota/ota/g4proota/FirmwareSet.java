/*
 * Builds the ordered item list for one update: a BLE item first when hasBleUp, then a
 * traditionalBluetooth item when hasUsbUp, each storing the given version string as its path; with
 * both flags false the list is empty.
 */
package com.zenverex.ota.ota.g4proota;

import java.util.ArrayList;
import java.util.List;

public class FirmwareSet {
    private List<FirmwareItem> items = new ArrayList<>();

    private String name;

    /**
     * Returns the live list, so callers see and can change the same instance.
     */
    public List<FirmwareItem> getItems() {
        return items;
    }

    public FirmwareSet(String name, boolean hasBleUp, String blefirmwarePath, boolean hasUsbUp, String usbfirmwarePath) {
        this.name = name;
        if (hasBleUp) {
            FirmwareItem firmwareItem = new FirmwareItem();
            firmwareItem.setPath(blefirmwarePath);
            items.add(firmwareItem);
        }

        if (hasUsbUp) {
            FirmwareItem firmwareItem = new FirmwareItem();
            firmwareItem.setType(FirmwareType.traditionalBluetooth);
            firmwareItem.setPath(usbfirmwarePath);
            items.add(firmwareItem);
        }
    }

    public String getName() {
        return name;
    }
}
