package com.zenverex.ota.device;

import android.net.Uri;

import com.zenverex.ota.HelpUrls;

/**
 * Address of a pad's help document on the help site: one page per topic number, in the reader's language.
 */
public class DeviceDocs {

    public static String buildDocUrl(String language, String device, int topic) {
        return Uri.parse(HelpUrls.HELP_BASE_URL + "doc").buildUpon()
                .appendQueryParameter("lang", language == null ? "" : language)
                .appendQueryParameter("device", device == null ? "" : device)
                .appendQueryParameter("topic", String.valueOf(topic))
                .build().toString();
    }
}
