package com.zenverex.virtualtouchutil1.cloudconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the overlay's cloud-config part keeps its data: the preferences file with the saved config
 * lists ("<game>_<pad type>_MyConfigList") and the folders of shared states and cached images.
 */
public class CloudConfigPrefs {
    public static final String PREFS_NAME = "cloud_config";

    /** Folder of the preview images of downloaded states, one sub-folder per game. */
    public static String statePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "vtouch" + File.separator + "states";
    /** Folder of the image cache of the game list. */
    public static String cacheDir = Environment.getExternalStorageDirectory().getPath() + File.separator + "vtouch" + File.separator + "cache";

    /** The QQ app id of the game list's QQ sign-in (not given in this build: the QQ stand-in takes any). */
    public static String qqAppId = "";
    /** The app account bound to the QQ sign-in (-1: none), its ticket and QQ nickname. */
    public static long uid = -1;
    public static String ticket = "";
    public static String nickname = "";
    /** Games whose installer download has started. */
    public static List<Integer> downloadingGameIds = new ArrayList<>();

    /** Shared by every process of the app: the overlay runs in the service's. */
    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }
}
