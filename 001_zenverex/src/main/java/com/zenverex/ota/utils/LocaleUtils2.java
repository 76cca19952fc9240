package com.zenverex.ota.utils;

import android.content.Context;
import android.location.LocationManager;

import java.util.Locale;

/**
 * The language and country the app shows, as the server and help pages take them.
 */
public class LocaleUtils2 {

    public static String getLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale.getLanguage();
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    /**
     * True when GPS or network location is on (BLE scans find nothing without it from Android 6.0).
     */
    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }
}
