package com.zenverex.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zenverex.sdk.config.JSONConfigEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

/**
 * Where a game's key-map configs live: the JSON config (and its template, which imports and
 * downloads go through) under files/configs, and the older per-game prefs files under
 * shared_prefs, named after the game package.
 */
public class ConfigHelper {

    private static final String CONFIG_DIR = "configs";

    public static String getConfigKey(String gamePackage) {
        return gamePackage;
    }

    /** Name of a game's prefs config. */
    public static String getPrefsName(String gamePackage) {
        return "keymap_" + gamePackage;
    }

    /** The template prefs, the game's default config (scaled, as each prefs config, from the screen it records). */
    public static String getDefaultPrefsName(String gamePackage) {
        return getPrefsName(gamePackage) + "_template";
    }

    public static String getConfigPath(String gamePackage) {
        return getPrefsName(gamePackage);
    }

    public static String getDefaultLayoutPath(String gamePackage) {
        return getDefaultPrefsName(gamePackage);
    }

    /** The prefs file of a key, relative to the app data directory. */
    public static String getConfigFileName(String key) {
        return "shared_prefs/" + getPrefsName(key) + ".xml";
    }

    public static String getConfigFilePath(Context context, String gamePackage) {
        return context.getFilesDir().getAbsolutePath() + "/../" + getConfigFileName(getConfigKey(gamePackage));
    }

    public static String getGameConfigPath(Context context, String gamePackage) {
        return getConfigFilePath(context, gamePackage);
    }

    public static String getUserLayoutPath(Context context, String gamePackage) {
        return getConfigFilePath(context, gamePackage);
    }

    /** The current game's JSON config, or its template. */
    public static File getConfigFile(Context context, boolean template) {
        File dir = new File(context.getFilesDir(), CONFIG_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, ConfigUtil.getGamePackage() + (template ? "_template" : "") + ".json");
    }

    public static File getJsonFile(Context context, boolean template) {
        return getConfigFile(context, template);
    }

    /** A config waiting to be imported: it is read as the template. */
    public static File getTempConfigFile(Context context, boolean template) {
        return getConfigFile(context, true);
    }

    public static File getDeviceLayoutFile(Context context, boolean template) {
        return getConfigFile(context, true);
    }

    /** Reads the JSON config; null when it is missing or unreadable. */
    public static JSONConfigEntry loadConfig(Context context, boolean template) {
        File file = getConfigFile(context, template);
        if (!file.exists()) {
            return null;
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JSONConfigEntry.class);
        } catch (Exception e) {
            return null;
        }
    }
}
