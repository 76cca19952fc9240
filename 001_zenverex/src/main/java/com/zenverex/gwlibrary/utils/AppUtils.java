package com.zenverex.gwlibrary.utils;

import android.content.Context;

/**
 * App-level facts: channel, locale code and the store's list mode.
 */
public class AppUtils {

    public static String getChannelId(Context context) {
        String channel = ChannelUtils.getChannel(context);
        return channel == null ? "" : channel;
    }

    public static String getLocaleCode(Context context) {
        return LocaleUtils.getLanguage(context);
    }

    /**
     * The store shows "recommended / other games" tabs when the "other_games_mode" setting is on.
     */
    public static boolean isOtherGamesMode(Context context) {
        return context.getSharedPreferences("app_settings", Context.MODE_PRIVATE)
                .getBoolean("other_games_mode", false);
    }
}
