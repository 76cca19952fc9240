package com.zenverex.ota;

import com.zenverex.ota.configManager.ConfigNetManager;

/**
 * Where the local configs of a pad type are kept: one SharedPreferences map per type.
 */
public class ConfigSaveConstants {
    public static final String CONFIG_SP_SAVE_KEY = "config_type_timestamp";

    /**
     * The VX keeps the plain key; other types (VX2...) get their type after it.
     */
    public static String getConfigSpSaveKey(String deviceName) {
        String type = ConfigNetManager.deviceNameToType(deviceName);
        if (type.isEmpty() || ConfigNetManager.TYPE_GAMESIR_VX.equals(type)) {
            return CONFIG_SP_SAVE_KEY;
        }
        return CONFIG_SP_SAVE_KEY + "_" + type;
    }
}
