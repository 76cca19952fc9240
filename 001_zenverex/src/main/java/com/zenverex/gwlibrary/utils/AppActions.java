package com.zenverex.gwlibrary.utils;

/**
 * Names of the app's own broadcasts.
 */
public class AppActions {

    public static class BroadcastActions {
        /** Sign-in, sign-out or profile change. */
        public static final String ACCOUNT_CHANGED = "com.zenverex.xtouch.action.ACCOUNT_CHANGED";
        /** Asks for the sign-in screen. */
        public static final String ACTION_LOGIN = "com.zenverex.xtouch.action.LOGIN";
        /** A sign-in has finished. */
        public static final String ACTION_LOGIN_SUCCESS = "com.zenverex.xtouch.action.LOGIN_SUCCESS";
        /** Stored data changed; lists reload it. */
        public static final String REFRESH_MEMORY = "com.zenverex.xtouch.action.REFRESH_MEMORY";
    }
}
