/*
 * Starts ShareActivity from the given context, passing the text, image and link as Intent extras;
 * shareTitledLink adds a title extra as well. Nothing is checked or returned, so null values are
 * passed on as they are.
 */
package com.zenverex.gameworld.request;

import android.content.Context;
import android.content.Intent;

import com.zenverex.gameworld.activity.ShareActivity;

public class ShareLauncher {
    public static void shareTextImageLink(Context context, String text, String link, String image) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("extras_share_text", text);
        intent.putExtra("extras_share_image", image);
        intent.putExtra("extras_share_link", link);
        context.startActivity(intent);
    }

    public static void shareTitledLink(Context context, String title, String text, String link, String image) {
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("extras_share_text", text);
        intent.putExtra("extras_share_title", title);
        intent.putExtra("extras_share_image", image);
        intent.putExtra("extras_share_link", link);
        context.startActivity(intent);
    }
}
