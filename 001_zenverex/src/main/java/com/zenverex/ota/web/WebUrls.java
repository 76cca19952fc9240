package com.zenverex.ota.web;

/** The addresses of the pads' help pages on the documentation site. */
public final class WebUrls {
    private static final String DOC_URL = "http://doc.vendor.example/single.html";

    private WebUrls() {
    }

    /** The page of the given kind for a pad family (see DeviceTypes), in the given language. */
    public static String buildUrl(String language, int deviceType, int type) {
        return DOC_URL + "?lang=" + language + "&device=" + deviceType + "&platform=gsw&type=" + type;
    }
}
