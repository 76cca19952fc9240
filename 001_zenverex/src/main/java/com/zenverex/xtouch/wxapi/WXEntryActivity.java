package com.zenverex.xtouch.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenverex.gameworld.ui.login.LoginViewModel;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Call;

/**
 * WeChat answers the app here (<application id>.wxapi.WXEntryActivity). A sign-in's code is traded at WeChat's
 * OAuth API for the openid, access token and user info, which the login screen that asked signs in with.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String API = "https://api.weixin.qq.com/sns/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true).handleIntent(getIntent(), this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) { // WeChat answers shares here too
            if (resp.errStr != null) {
                Toast.makeText(this, resp.errStr, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        OkHttpUtils.get().url(API + "oauth2/access_token").addParams("appid", "YOUR_WECHAT_APP_ID")
                .addParams("secret", "YOUR_WECHAT_APP_SECRET").addParams("code", ((SendAuth.Resp) resp).code)
                .addParams("grant_type", "authorization_code").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                Toast.makeText(WXEntryActivity.this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject token = new JSONObject(response);
                    final String openid = token.optString("openid");
                    final String accessToken = token.optString("access_token");
                    if (openid.isEmpty() || accessToken.isEmpty()) {
                        Toast.makeText(WXEntryActivity.this.getApplicationContext(), token.optString("errmsg", response),
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    OkHttpUtils.get().url(API + "userinfo").addParams("access_token", accessToken)
                            .addParams("openid", openid).build().execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(WXEntryActivity.this.getApplicationContext(), e.toString(), Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(String userinfo, int id) {
                            LoginViewModel.wechatLogin.loginWithOpenPlatform("wechat", openid, accessToken, userinfo);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
