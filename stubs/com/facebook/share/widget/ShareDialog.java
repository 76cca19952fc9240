// Stand-in for facebook-share (16.3.0 not served by Maven): shares a link through Facebook's web share page in the
// browser.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;

public class ShareDialog {
    static final String WEB_SHARE_URL = "https://www.facebook.com/sharer/sharer.php";

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareLinkContent.class.isAssignableFrom(contentType);
    }

    public static void show(Activity activity, ShareContent content) {
        if (content == null || content.getContentUrl() == null) {
            throw new IllegalArgumentException("a link share needs a content url");
        }
        Uri page = Uri.parse(WEB_SHARE_URL).buildUpon()
                .appendQueryParameter("u", content.getContentUrl().toString())
                .build();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, page));
    }
}
