// Stand-in for the old WeChat SDK com.tencent.mm.sdk (Maven serves only com.tencent.mm.opensdk): the WeChat client API.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean isWXAppInstalled();

    boolean sendReq(BaseReq req);

    /** Hands WeChat's answer in the intent that started the app's wxapi.WXEntryActivity to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
