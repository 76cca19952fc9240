/*
 * Subscribes to SMSSDK events while the activity exists and hands each event, result and data to
 * onSmsEvent on the main thread. afterEvent packs the three values into a Message for
 * eventHandler, which unpacks them again.
 */
package com.zenverex.gameworld.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.zenverex.gameworld.view.SmsEventListener;
import com.zenverex.gwlibrary.base.BaseActivity;

public abstract class SmsHandleActivity extends BaseActivity implements SmsEventListener {
    private static String phoneNumber = "";
    private static String countryCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 注册一个事件回调，把SDK事件转发给Handler
        SMSSDK.registerEventHandler(new EventHandler() {
            @Override
            public void afterEvent(int event, int result, Object data) {
                Message msg = new Message();
                msg.arg1 = event;
                msg.arg2 = result;
                msg.obj = data;
                eventHandler.sendMessage(msg);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes every registered SMSSDK handler, not only the one added in onCreate.
        SMSSDK.unregisterAllEventHandler();
    }

    // 在Handler中处理SDK事件
    private Handler eventHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            onSmsEvent(msg.arg1, msg.arg2,msg.obj);
        }
    };

}
