/*
 * Adds, overwrites, bulk-imports, deletes, renames and lists named configuration strings held by
 * VXBoxSettingSharedPreferences. The stored structure maps a mainframe mode, written as a decimal
 * string, to a LinkedTreeMap from config name to content. Each change reads the whole map from
 * storage, edits one mode's entries and writes the whole map back, returning the save result.
 * Nothing is cached between calls, so every call starts from what is stored.
 */
package com.zenverex.ota.configManager.vxboxSetting;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.R;
import com.zenverex.ota.entity.GamepadConfig;
import com.zenverex.ota.utils.ToastUtil2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class VXBoxLocalConfigManager {

    /**
     * 新建配置文件（同名已存在时返回false）
     *
     * @param context       上下文
     * @param mainframeMode 设备类型
     * @param configName    配置名字
     * @param content       配置内容
     */
    public static boolean addConfig(Context context, int mainframeMode, String configName, String content) {
        HashMap<String, LinkedTreeMap<String, String>> configMap = VXBoxSettingSharedPreferences.getInstance(context).getLocalConfig();
        // Treats a null result from storage like an empty store, so the first config for any mode
        // creates the outer map.
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        // Modes are keyed by their decimal string, so mode 2 is stored under "2"; the map is saved
        // as JSON, whose object keys are strings.
        LinkedTreeMap<String, String> treeMap = configMap.get(String.valueOf(mainframeMode));
        if (treeMap == null) {
            treeMap = new LinkedTreeMap<>();
            configMap.put(String.valueOf(mainframeMode), treeMap);
        }
        // An existing name is left untouched and nothing is saved; saveConfig is the variant that
        // overwrites.
        if (treeMap.containsKey(configName)) {
            return false;
        }
        treeMap.put(configName, content);
        return VXBoxSettingSharedPreferences.getInstance(context).saveLocalConfig(configMap);
    }

    public static boolean saveConfig(Context context, int mainframeMode, String configName, String content) {
        HashMap<String, LinkedTreeMap<String, String>> configMap = VXBoxSettingSharedPreferences.getInstance(context).getLocalConfig();
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        LinkedTreeMap<String, String> treeMap = configMap.get(String.valueOf(mainframeMode));
        if (treeMap == null) {
            treeMap = new LinkedTreeMap<>();
            configMap.put(String.valueOf(mainframeMode), treeMap);
        }
        treeMap.put(configName, content);
        return VXBoxSettingSharedPreferences.getInstance(context).saveLocalConfig(configMap);
    }


    /**
     * For bulk import, each item's device name is mapped to a mode. Names already stored for that
     * mode keep their stored content, and a name repeated within the list keeps its first content.
     * Everything is written in one save at the end.
     */
    public static boolean saveConfig(Context context, @NonNull List<GamepadConfig> configList) {
        HashMap<String, LinkedTreeMap<String, String>> configMap = VXBoxSettingSharedPreferences.getInstance(context).getLocalConfig();
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        Iterator<GamepadConfig> iterator = configList.iterator();
        while (iterator.hasNext()) {
            GamepadConfig item = iterator.next();
            int mainframeMode = VXBoxUtil.serviceMainframeNameToMainframeMode(item.getDevice());
            String configName = item.getName();
            String configContent = item.getContent();
            LinkedTreeMap<String, String> treeMap = configMap.get(String.valueOf(mainframeMode));
            if (treeMap == null) {
                treeMap = new LinkedTreeMap<>();
                configMap.put(String.valueOf(mainframeMode), treeMap);
            }
            if (treeMap.containsKey(configName)) {
                continue;
            }
            treeMap.put(configName, configContent);
        }

        return VXBoxSettingSharedPreferences.getInstance(context).saveLocalConfig(configMap);
    }


    /**
     * 删除本地配置
     *
     * @param context       上下文
     * @param mainframeMode 设备类型
     * @param configName    配置名字
     */
    public static boolean deleteConfig(Context context, int mainframeMode, String configName) {
        HashMap<String, LinkedTreeMap<String, String>> configMap = VXBoxSettingSharedPreferences.getInstance(context).getLocalConfig();
        if (configMap == null) {
            // Having nothing to delete counts as success, and storage is not touched.
            return true;
        }
        LinkedTreeMap<String, String> treeMap = configMap.get(String.valueOf(mainframeMode));
        if (treeMap == null) {
            return true;
        }
        if (!treeMap.containsKey(configName)) {
            return true;
        }
        treeMap.remove(configName);
        // The mode's inner map stays in the outer map even when it becomes empty, so the outer map
        // is non-empty and the save is actually written.
        return VXBoxSettingSharedPreferences.getInstance(context).saveLocalConfig(configMap);
    }

    /**
     * 重命名本地配置文件
     *
     * @param context       上下文
     * @param mainframeMode 设备类型
     * @param configName    配置名字
     * @param newName       新名字
     */
    public static boolean reNameConfig(Context context, int mainframeMode, String configName, String newName) {
        HashMap<String, LinkedTreeMap<String, String>> configMap = VXBoxSettingSharedPreferences.getInstance(context).getLocalConfig();
        if (configMap == null) {
            return false;
        }
        LinkedTreeMap<String, String> treeMap = configMap.get(String.valueOf(mainframeMode));
        if (treeMap == null) {
            return false;
        }
        if (!treeMap.containsKey(configName)) {
            return false;
        }
        // Renaming to the same name also lands here, because configName is present, so it shows
        // the duplicate-name toast and returns false.
        if (treeMap.containsKey(newName)) {
            //不能和已有名称重复
            ToastUtil2.showToast(context, context.getString(R.string.Existed_Config_name_hint), Toast.LENGTH_SHORT);
            return false;
        }
        //原来的配置内容
        String oldContent = treeMap.get(configName);
        //删除原来的值
        treeMap.remove(configName);
        //添加新的值
        treeMap.put(newName, oldContent);
        // The entry is re-inserted under its new name, so in Gson's insertion-ordered
        // LinkedTreeMap it now iterates last.
        return VXBoxSettingSharedPreferences.getInstance(context).saveLocalConfig(configMap);
    }

    /**
     * 获取配置文件列表(所有的)
     *
     * @param context 上下文
     */
    public static HashMap<String, LinkedTreeMap<String, String>> getConfigList(Context context) {
        // Reads the whole store afresh on each call; changes to the returned map are not written
        // back.
        return VXBoxSettingSharedPreferences.getInstance(context).getLocalConfig();
    }

}
