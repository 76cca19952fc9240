/*
 * Opens a URL in an in-app web view activity chosen by fixed class name, doing nothing for a null
 * context.
 */
package com.zenverex.ota.utils;

import android.content.Context;
import android.content.Intent;

public class BrowserUtils {

    public static void openWebView(Context ctx, String latestUrl) {
        if(ctx == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClassName(ctx, "com.zenverex.gameworld.activity.WebViewActivity");
        intent.putExtra("title", "");
        intent.putExtra("url", latestUrl);
        // Needed when ctx is not an Activity, since starting an activity from other contexts
        // without it throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Failures such as no matching activity are only printed and not passed on.
        try {
            ctx.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

}
