package com.zenverex.sdk.config;

import android.content.Context;

import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.config.entity.CloudConfigReturn;
import com.zenverex.sdk.util.ConfigUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks the config cloud for the recommended key map of a game, for this pad and screen.
 */
public class CloudConfigManager {

    public static final String CLIENT_API = "http://accounts.example/clientapi/";

    private static CloudConfigManager instance;
    private final Context context;

    private CloudConfigManager(Context context) {
        this.context = context;
    }

    public static synchronized CloudConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new CloudConfigManager(context == null ? null : context.getApplicationContext());
        }
        return instance;
    }

    /** Posts the game and device; the callback gets a CloudConfigReturn. */
    @SuppressWarnings("unchecked")
    public void fetchConfig(Context context, String gamePackage, JsonCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action", "vtouch_getconfig");
        params.put("package", gamePackage);
        params.put("device", DeviceModel.getDeviceName() == null ? "" : DeviceModel.getDeviceName());
        params.put("width", String.valueOf(Math.max(ConfigUtil.screenWidth, ConfigUtil.screenHeight)));
        params.put("height", String.valueOf(Math.min(ConfigUtil.screenWidth, ConfigUtil.screenHeight)));
        callback.setType(CloudConfigReturn.class);
        OkHttpUtils.post().url(CLIENT_API).params(params).build().execute(callback);
    }
}
