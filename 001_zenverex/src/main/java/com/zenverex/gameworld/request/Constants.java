package com.zenverex.gameworld.request;

/**
 * Constants for request module.
 */
public class Constants {

    public static class Placeholder {
    }

    /**
     * Constants defined for FileProvider.
     */
    public static class FileProvider2 {
        /**
         * Must equal the FileProvider authority declared in the manifest.
         */
        public final static String AUTHORITY = "com.zenverex.xtouch.fileprovider";
    }
}
