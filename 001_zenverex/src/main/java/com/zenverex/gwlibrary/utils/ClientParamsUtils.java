package com.zenverex.gwlibrary.utils;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "clientparams" value sent with every client-API request: a JSON object that says which
 * app build on which device sends it.
 */
public class ClientParamsUtils {

    public static String getClientParams(Context context) {
        JSONObject o = new JSONObject();
        try {
            o.put("package", context.getPackageName());
            o.put("version", ActivityHelper.getVersionName(context, context.getPackageName()));
            o.put("versioncode", ActivityHelper.getVersionCode(context, context.getPackageName()));
            o.put("channel", AppUtils.getChannelId(context));
            o.put("deviceid", DeviceUtils.getDeviceId(context));
            o.put("model", Build.MODEL);
            o.put("brand", Build.BRAND);
            o.put("os", "android");
            o.put("osversion", Build.VERSION.RELEASE);
            o.put("lang", LocaleUtils.getLanguage(context));
        } catch (JSONException ignored) {
        }
        return o.toString();
    }
}
