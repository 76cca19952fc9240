package com.zenverex.ota;

import android.content.Context;

import com.zenverex.gwlibrary.account.AccountData;

/**
 * The signed-in user as the config screens see it: the same account store that the login writes
 * (uid, session that keys the request signature, token, name).
 */
public class UserPrefs {
    private static UserPrefs instance;
    private final Context context;

    private UserPrefs(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized UserPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new UserPrefs(context);
        }
        return instance;
    }

    private AccountData account() {
        return AccountData.getInstance(context);
    }

    public long getUid() {
        return account().getUid();
    }

    public String getSession() {
        return account().getSession();
    }

    public String getToken() {
        return account().getToken();
    }

    public boolean isLoggedIn() {
        return account().isLoggedIn();
    }

    public void setName(String name) {
        account().setUsername(name);
    }

    /**
     * Signs out (the server said the session expired).
     */
    public void clear() {
        account().clear();
    }

    public void logout() {
        clear();
    }
}
