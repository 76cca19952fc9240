package com.zenverex.ota.sdk;

/**
 * The pad families by number, in one order: a family's type is its index in {@link #NAMES}, -1 for
 * a name that is none of them. The number names the family in the help pages' addresses.
 */
public final class DeviceTypes {
    private static final String[] NAMES = {"Gamesir-G5", "Gamesir-G6", "Gamesir-T6", "Gamesir-X1",
            "Gamesir-X2", "Gamesir-Z1", "Gamesir-Z2", "Gamesir-VX", "Gamesir-G4pro"};

    private DeviceTypes() {
    }

    public static int getDeviceType(String name) {
        if (name != null) {
            for (int i = 0; i < NAMES.length; i++) {
                if (name.toLowerCase().startsWith(NAMES[i].toLowerCase())) {
                    return i;
                }
            }
        }
        return -1;
    }

    public static String getDeviceName(int type) {
        return type >= 0 && type < NAMES.length ? NAMES[type] : "";
    }
}
