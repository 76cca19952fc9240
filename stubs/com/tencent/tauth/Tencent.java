// Stand-in for the Tencent QQ open SDK (not served by Maven): signs in a local stand-in QQ account and accepts shares.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String PREFS = "tencent_standin";
    private static final long SESSION_SECONDS = 7776000L;

    private final QQToken token;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.token = new QQToken(appId);
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    /**
     * Signs in the stand-in QQ account of this device (created on first use) and hands its open id and a fresh
     * access token to the listener on the main thread, as the SDK does after its login page.
     */
    public int login(Activity activity, String scope, final IUiListener listener) {
        // the device's account is kept with the application that signs in now (this object may outlive it)
        Context device = activity != null ? activity.getApplicationContext() : context;
        final SharedPreferences prefs = device.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openId = prefs.getString("openid", null);
        if (openId == null) {
            openId = UUID.randomUUID().toString().replace("-", "").toUpperCase();
            prefs.edit().putString("openid", openId).apply();
        }
        final String finalOpenId = openId;
        post(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("ret", 0);
                    result.put("openid", finalOpenId);
                    result.put("access_token", UUID.randomUUID().toString().replace("-", ""));
                    result.put("expires_in", SESSION_SECONDS);
                    result.put("pay_token", "");
                    result.put("pf", "openmobile_android");
                    listener.onComplete(result);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public void logout(Context context) {
        token.setOpenId(null);
        token.setAccessToken(null, "0");
    }

    public void checkLogin(final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (isSessionValid()) {
                    try {
                        JSONObject result = new JSONObject();
                        result.put("ret", 0);
                        listener.onComplete(result);
                    } catch (Exception e) {
                        listener.onError(new UiError(-1, e.getMessage(), null));
                    }
                } else {
                    listener.onError(new UiError(100030, "session expired", null));
                }
            }
        });
    }

    /** Takes a share: a link share needs a title and a target url, otherwise it is refused as the SDK does. */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    private void share(final Bundle params, final IUiListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (params == null || isEmpty(params.getString("targetUrl")) || isEmpty(params.getString("title"))) {
                    listener.onError(new UiError(-6, "title or targetUrl is missing", null));
                    return;
                }
                try {
                    JSONObject result = new JSONObject();
                    result.put("ret", 0);
                    listener.onComplete(result);
                } catch (Exception e) {
                    listener.onError(new UiError(-1, e.getMessage(), null));
                }
            }
        });
    }

    /** Results are delivered straight to the listeners here, so nothing waits in an activity result. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        return false;
    }

    /** The nickname of the stand-in account: the one kept on this device, or one made from the open id. */
    public static String localNickname(Context context, String openId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String name = prefs.getString("nickname", null);
        if (name == null) {
            name = "QQ" + (openId == null ? "" : openId.substring(0, Math.min(6, openId.length())));
        }
        return name;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
