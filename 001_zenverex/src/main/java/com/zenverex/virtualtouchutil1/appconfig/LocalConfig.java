package com.zenverex.virtualtouchutil1.appconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The three local config slots of the current game: each a name and a saved key map. Loaded per
 * game, kept in the cloud-config preferences; using a slot makes its key map the game's.
 */
public class LocalConfig {
    public static final int SLOTS = 3;

    /** Told when a slot was saved or used. */
    public interface ConfigChangeListener {
        void onChanged();
    }

    private static final String[] names = {"", "", ""};
    private static final String[] contents = {"", "", ""};

    private static String key(String pkg, int index, String part) {
        return pkg + "_slot" + index + "_" + part;
    }

    public static synchronized void loadConfig(Context context, String pkg) {
        remember(context);
        SharedPreferences prefs = CloudConfigPrefs.getPreferences(context);
        for (int i = 0; i < SLOTS; i++) {
            names[i] = prefs.getString(key(pkg, i, "name"), "");
            contents[i] = prefs.getString(key(pkg, i, "content"), "");
        }
    }

    public static synchronized String getConfigName(int index) {
        return names[index];
    }

    public static synchronized String getConfigContent(int index) {
        return contents[index];
    }

    public static synchronized void setConfig(int index, String name, String content) {
        names[index] = name == null ? "" : name;
        contents[index] = content == null ? "" : content;
    }

    public static synchronized void saveConfig(Context context, String pkg) {
        SharedPreferences.Editor editor = CloudConfigPrefs.getPreferences(context).edit();
        for (int i = 0; i < SLOTS; i++) {
            editor.putString(key(pkg, i, "name"), names[i]);
            editor.putString(key(pkg, i, "content"), contents[i]);
        }
        editor.commit();
        remember(context);
    }

    private static Context appContext;

    /**
     * Makes the slot's key map the game's and remembers the slot as the one in use. Needs a
     * context from an earlier load or save of this process; false when the slot is empty.
     */
    public static synchronized boolean selectConfig(int index, String pkg) {
        if (appContext == null || contents[index].isEmpty()) {
            return false;
        }
        File file = ConfigHelper.getConfigFile(appContext, false);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(contents[index].getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        ConfigUtil.reloadConfig(appContext);
        CloudConfigPrefs.getPreferences(appContext).edit().putInt(pkg + "useingvssid", index).commit();
        return true;
    }

    static void remember(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
