package com.zenverex.sdk.common;

import android.content.Context;

/** The application context for the SDK's parts started outside the app's own start. */
public class SdkContext {

    private static Context context;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
