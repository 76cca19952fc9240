package com.zenverex.ota.sdk;

/**
 * Model markers found in pad names that take a key-map upload, in the order setKeyBoardMap tries them.
 */
public class DeviceModels {
    public static final String[] SUPPORTED_MODELS = {"Gamesir-G5", "Gamesir-G6", "Gamesir-T6", "Gamesir-X1",
            "GS-B05", "Gamesir-Z1", "Gamesir-Z2", "DELUX-S2", "Gamesir-VX_"};
}
