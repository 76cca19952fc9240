package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.SdkJsonUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;
import com.zenverex.virtualtouchutil1.entity.StateAllInfoList;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Imports a config fetched from the cloud: it becomes the current game's key map (written to the
 * game's config file and loaded) and joins the user's saved configs of this game and pad.
 */
public class ConfigDownloader {
    private final Context context;

    public ConfigDownloader(Context context) {
        this.context = context;
    }

    /** The key of the saved-config list of the current game and pad type. */
    public static String listKey() {
        return ConfigUtil.getGamePackage() + "_" + DeviceModel.getDeviceType() + "_MyConfigList";
    }

    /** The saved configs of the current game and pad type. */
    public static List<StateAllInfo> loadLocalConfigs(Context context) {
        SharedPreferences prefs = CloudConfigPrefs.getPreferences(context);
        StateAllInfoList saved = (StateAllInfoList) SdkJsonUtil.fromJson(prefs.getString(listKey(), ""));
        return saved == null ? new ArrayList<StateAllInfo>() : saved.getList();
    }

    /** Makes the content the current game's key map; false when it could not be written. */
    public boolean applyConfig(String content) {
        File file = ConfigHelper.getConfigFile(context, false);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            return false;
        }
        ConfigUtil.reloadConfig(context);
        return true;
    }

    /** True when the config was written and loaded. */
    public boolean importConfig(String content, String version, String title, String vssId) {
        if (content == null || !applyConfig(content)) {
            ToastUtil2.makeRes(context, R.string.download_fail, 3000L).show();
            return false;
        }

        SharedPreferences prefs = CloudConfigPrefs.getPreferences(context);
        StateAllInfoList saved = (StateAllInfoList) SdkJsonUtil.fromJson(prefs.getString(listKey(), ""));
        if (saved == null) {
            saved = new StateAllInfoList();
        }
        StateAllInfo found = null;
        for (StateAllInfo info : saved.getList()) {
            if (vssId != null && vssId.equals(info.getVssid())) {
                found = info;
            }
        }
        if (found == null) {
            found = new StateAllInfo();
            saved.getList().add(found);
        }
        found.setVssid(vssId);
        found.setGamePkg(ConfigUtil.getGamePackage());
        found.setDescription(title);
        found.setContent(content);
        found.setDownload(true);
        prefs.edit().putString(listKey(), SdkJsonUtil.toJson(saved)).commit();

        ToastUtil2.makeRes(context, R.string.import_success, 3000L).show();
        return true;
    }
}
