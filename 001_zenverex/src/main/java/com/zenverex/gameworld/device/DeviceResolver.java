/*
 * Picks the device entry for a device name, either given directly or found in a JSON list cached
 * in the "config" preferences under "gamesirListJson". The name constructor parses that list with
 * Gson and scans it, and getDevice returns the chosen entry, or null when the cache is empty or no
 * entry matches.
 */
package com.zenverex.gameworld.device;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.ota.sdk.KeyMapConfig;

import java.util.List;

public class DeviceResolver {
    private DeviceListBean.DataBean device;

    public DeviceResolver(DeviceListBean.DataBean device) {
        this.device = device;
    }

    public DeviceResolver(String name) {

        String json = SpUtils.getInstance("config").getString("gamesirListJson");

        if (!TextUtils.isEmpty(json)) {
            List<DeviceListBean.DataBean> dataList = new Gson().fromJson(json, new TypeToken<List<DeviceListBean.DataBean>>() {
            }.getType());

            // An entry matches when its full name appears in the name, ignoring case. The first
            // two branches stop at the first hit. The third keeps scanning unless the name holds
            // "gamesir-g4pro_" or "gamesir-vx2_", so for other names the last matching entry in
            // the list wins.
            for (DeviceListBean.DataBean dataBean : dataList) {
                if (KeyMapConfig.toGameSirAimBoxName(name).toLowerCase().contains(dataBean.getDevice_fullname().toLowerCase())) {
                    this.device = dataBean;
                    break;
                } else if (name.toLowerCase().contains("Gamesir-X2_".toLowerCase())
                        && name.toLowerCase().contains(dataBean.getDevice_fullname().toLowerCase())) {
                    // For X2 names, keep the first entry whose full name the name contains.
                    this.device = dataBean;
                    break;
                } else if (name.toLowerCase().contains(dataBean.getDevice_fullname().toLowerCase())) {
                    this.device = dataBean;
                    if (name.toLowerCase().contains("gamesir-g4pro_")) {
                        break;
                    } else if (name.toLowerCase().contains("gamesir-vx2_")) {
                        break;
                    }
                }
            }
        }
    }

    public DeviceListBean.DataBean getDevice() {
        return device;
    }
}
