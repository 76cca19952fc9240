/*
 * Opens the destination of a Generalize item according to its action. "url" opens an in-app web
 * view, "game" opens a game detail screen and "new_url" goes to an external viewer; any other
 * action does nothing.
 */
package com.zenverex.gameworld.request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.zenverex.gameworld.activity.GameDetailActivity;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.entity.Generalize;

public class GeneralizeNavigator {

    public static void navigate(Context context, Generalize generalize) {
        switch (generalize.getAction()) {
            case "url":
                WebViewActivity.startWebView(context, generalize.getTitle(), generalize.getTarget());
                break;
            case "game":
                // The target must parse as a long here, or Long.valueOf throws
                // NumberFormatException.
                GameDetailActivity.start(context, generalize.getTitle(), Long.valueOf(generalize.getTarget()));
                break;
            case "new_url":
                try {
                    Uri uri = Uri.parse(generalize.getTarget());
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                    WebViewActivity.startWebView(context, generalize.getTitle(), generalize.getTarget());
                }
                break;
            default:
                break;
        }
    }
}
