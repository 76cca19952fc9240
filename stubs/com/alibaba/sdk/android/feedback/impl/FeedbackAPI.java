// Stand-in for Alibaba's feedback SDK (com.alibaba.sdk feedback, not served by Maven): keeps the settings; the feedback page of the service is not available, so opening it only logs.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.util.Log;

public class FeedbackAPI {

    private static final String TAG = "FeedbackAPI";
    private static Application application;
    private static String userNick;
    private static int backIcon;

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    public static void setUserNick(String nick) {
        userNick = nick;
    }

    public static void setBackIcon(int resId) {
        backIcon = resId;
    }

    public static void openFeedbackActivity() {
        Log.w(TAG, "feedback service not available (user " + userNick + ")");
    }

    public static String getUserNick() {
        return userNick;
    }
}
