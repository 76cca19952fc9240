package com.zenverex.ota;

import android.content.Context;

/**
 * The signed-in user's session for the share screens; the same store as UserPrefs.
 */
public class UserSession {
    private static UserSession instance;
    private final UserPrefs prefs;

    private UserSession(Context context) {
        prefs = UserPrefs.getInstance(context);
    }

    public static synchronized UserSession getInstance(Context context) {
        if (instance == null) {
            instance = new UserSession(context);
        }
        return instance;
    }

    public long getUid() {
        return prefs.getUid();
    }

    public String getSession() {
        return prefs.getSession();
    }

    public String getToken() {
        return prefs.getToken();
    }

    public boolean isLoggedIn() {
        return prefs.isLoggedIn();
    }

    public void logout() {
        prefs.clear();
    }
}
