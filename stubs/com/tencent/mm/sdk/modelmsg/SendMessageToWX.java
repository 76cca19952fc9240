// Stand-in for the old WeChat SDK com.tencent.mm.sdk (Maven serves only com.tencent.mm.opensdk): the share request.
package com.tencent.mm.sdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final int WXSceneFavorite = 2;

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return 2;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt("_wxapi_sendmessagetowx_req_scene", scene);
            if (message != null) {
                message.toBundle(bundle);
            }
        }

        @Override
        public boolean checkArgs() {
            return message != null && (message.mediaObject == null || message.mediaObject.checkArgs());
        }
    }
}
