// Stand-in for the old WeChat SDK com.tencent.mm.sdk (Maven serves only com.tencent.mm.opensdk): hands requests to
// the WeChat app (package com.tencent.mm) by an explicit intent, when that app is installed. For a sign-in it also
// plays that app's answer: the device's stand-in WeChat user agrees (or refuses), and WeChat starts the asking app's
// <package>.wxapi.WXEntryActivity with a code for WeChat's OAuth API (the stub server's WeChatApiServer).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.UUID;

public class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_HANDLE_REQ = "com.tencent.mm.sdk.HANDLE_REQ";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registeredAppId = appId;

            @Override
            public boolean registerApp(String id) {
                registeredAppId = id;
                return isWXAppInstalled();
            }

            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (req == null || !req.checkArgs() || !isWXAppInstalled()) {
                    return false;
                }
                Bundle bundle = new Bundle();
                req.toBundle(bundle);
                Intent intent = new Intent(ACTION_HANDLE_REQ);
                intent.setPackage(WECHAT_PACKAGE);
                intent.putExtras(bundle);
                intent.putExtra("_mmessage_appPackage", context.getPackageName());
                intent.putExtra("_wxapi_appid", registeredAppId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    context.startActivity(intent);
                } catch (Exception e) {
                    return false;
                }
                if (req instanceof SendAuth.Req) {
                    answer(context, (SendAuth.Req) req);
                }
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                if (extras == null || extras.getInt("_wxapi_command_type") != 1) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }

    /** The open id of this device's stand-in WeChat user (made on first use). */
    public static String localOpenId(Context context) {
        SharedPreferences prefs = user(context);
        if (!prefs.contains("openid")) {
            prefs.edit().putString("openid", "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 27)).apply();
        }
        return prefs.getString("openid", null);
    }

    /** This device's stand-in WeChat user: its openid and its answer to sign-ins. */
    private static SharedPreferences user(Context context) {
        return context.getApplicationContext().getSharedPreferences("wechat_standin", Context.MODE_PRIVATE);
    }

    /** What this device's stand-in WeChat user answers to the next sign-ins (agrees unless told otherwise). */
    public static void userAgrees(Context context, boolean agrees) {
        user(context).edit().putBoolean("agrees", agrees).apply();
    }

    /** WeChat's answer to a sign-in: a one-time code naming the user, as WeChat's OAuth API issues it, or a refusal. */
    private static void answer(final Context context, SendAuth.Req req) {
        SendAuth.Resp resp = new SendAuth.Resp();
        boolean agrees = user(context).getBoolean("agrees", true);
        resp.errCode = agrees ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_AUTH_DENIED;
        resp.transaction = req.transaction;
        resp.state = req.state;
        resp.code = agrees ? localOpenId(context) + "." + UUID.randomUUID().toString().replace("-", "") : null;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        final Intent answer = new Intent().setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity")
                .putExtras(bundle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.startActivity(answer);
            }
        });
    }
}
