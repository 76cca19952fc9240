/*
 * Shared constants for OTA requests: parameter keys, language codes, the flag value "1" and four
 * numbered status codes.
 */
package com.zenverex.ota.ota;

public class OtaKeys {
    public static final String KEY_NAME = "name";
    public static final String KEY_VERSION = "ver";
    public static final String KEY_APP_VERSION = "appver";
    public static final String KEY_LANG = "lang";
    public static final String KEY_BETA = "beta";
    public static final String KEY_NEW_VERSION = "new_version";


    public static final String LANG_EN = "en";
    public static final String LANG_JA = "ja";
    public static final String LANG_ZH = "zh";

    public static final String FLAG_TRUE = "1";

    public static final int STATUS_0 = 0;
    public static final int STATUS_1 = 1;
    public static final int STATUS_2 = 2;
    public static final int STATUS_3 = 3;

}
