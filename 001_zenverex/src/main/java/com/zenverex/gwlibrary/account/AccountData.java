package com.zenverex.gwlibrary.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zenverex.gameworld.activity.MyApplication;
import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.account.NetUtil;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

/**
 * The signed-in user's data, kept in the "account" SharedPreferences file so that every screen
 * and process reads the same values. A user counts as signed in while the stored uid is above 0;
 * signing out stores uid 0 (or calls clear).
 */
public class AccountData {

    private static final String PREFS = "account";

    private static final String KEY_UID = "uid";
    private static final String KEY_SESSION = "session";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_TICKET = "ticket";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_MOBILE = "mobile";
    private static final String KEY_EMAIL = "email";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_SEX = "sex";
    private static final String KEY_BIRTHDAY = "birthday";
    private static final String KEY_PROHIBITED = "prohibited";
    private static final String KEY_DEFAULT_PASSWORD = "default_password";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_NEED_USERNAME = "need_set_username";
    private static final String KEY_NEED_PASSWORD = "need_set_password";
    private static final String KEY_NEED_MOBILE = "need_set_mobile";
    private static final String KEY_BIND_STATUS = "bind_status";

    private static AccountData instance;

    private final Context context;
    private final SharedPreferences prefs;

    private AccountData(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.prefs = this.context.getSharedPreferences(PREFS, Context.MODE_MULTI_PROCESS);
    }

    /**
     * The store of the running application: bound to BaseApplication's instance where there is one (a
     * holder of an older context, e.g. another singleton, then still reaches the current application's store).
     */
    public static synchronized AccountData getInstance(Context context) {
        Context app = BaseApplication.getContext();
        if (instance == null || (app != null && app != instance.context)) {
            instance = new AccountData(app != null ? app : context);
        }
        return instance;
    }

    public static AccountData getAccount(Context context) {
        return getInstance(context);
    }

    private String str(String key) {
        return prefs.getString(key, "");
    }

    private void put(String key, String value) {
        prefs.edit().putString(key, value == null ? "" : value).apply();
    }

    private void put(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    // ---- login state

    public boolean isLogin() {
        return getUid() > 0;
    }

    public boolean isLoggedIn() {
        return isLogin();
    }

    /**
     * Signs out: removes every stored value, so uid reads 0 again, and the app's token rows, as its other logout does.
     */
    public void clear() {
        prefs.edit().clear().apply();
        if (context instanceof MyApplication) { // the app's own store; the ota library runs without it too
            ((MyApplication) context).getDatabase().getTokenDao().deleteAll();
        }
    }

    // ---- identity

    public long getUid() {
        return prefs.getLong(KEY_UID, 0L);
    }

    public long getUserId() {
        return getUid();
    }

    public void setUid(long uid) {
        prefs.edit().putLong(KEY_UID, uid).apply();
    }

    public String getSession() {
        return str(KEY_SESSION);
    }

    public void setSession(String session) {
        put(KEY_SESSION, session);
    }

    /** The client API's token of the signed-in user: its session (the store calls it "clientsession"). */
    public String getToken() {
        return str(KEY_SESSION);
    }

    public void setToken(String token) {
        put(KEY_TOKEN, token);
    }

    public String getTicket() {
        return str(KEY_TICKET);
    }

    public void setTicket(String ticket) {
        put(KEY_TICKET, ticket);
    }

    public void setLoginTicket(String ticket) {
        setTicket(ticket);
    }

    public void setAuthTicket(String ticket) {
        setTicket(ticket);
    }

    // ---- profile

    public String getUsername() {
        return str(KEY_USERNAME);
    }

    public void setUsername(String username) {
        put(KEY_USERNAME, username);
    }

    public void setUserName(String username) {
        setUsername(username);
    }

    public void setAccountName(String username) {
        setUsername(username);
    }

    public String getAccount() {
        return str(KEY_NICKNAME);
    }

    /** The account page's inline edit stores the nickname it set on the server here. */
    public void setAccount(String nickname) {
        setNickName(nickname);
    }

    public String getNickname() {
        return getUsername();
    }

    /** The name screen (EditNameActivity) stores the user name it set on the server here. */
    public void setNickname(String username) {
        setUsername(username);
    }

    public void setNickName(String nickname) {
        put(KEY_NICKNAME, nickname);
    }

    public String getPhone() {
        return str(KEY_MOBILE);
    }

    public String getMobile() {
        return getPhone();
    }

    public void setPhone(String phone) {
        put(KEY_MOBILE, phone);
    }

    public void setMobile(String mobile) {
        setPhone(mobile);
    }

    public boolean isBindingPhoneEmpty() {
        return TextUtils.isEmpty(getPhone());
    }

    public String getEmail() {
        return str(KEY_EMAIL);
    }

    public void setEmail(String email) {
        put(KEY_EMAIL, email);
    }

    public String getAvatar() {
        return str(KEY_AVATAR);
    }

    public String getAvatarUrl() {
        return getAvatar();
    }

    public void setAvatar(String avatar) {
        put(KEY_AVATAR, avatar);
    }

    public void setAvatarUrl(String avatar) {
        setAvatar(avatar);
    }

    public String getSex() {
        return str(KEY_SEX);
    }

    public void setSex(String sex) {
        put(KEY_SEX, sex);
    }

    public String getBirthday() {
        return str(KEY_BIRTHDAY);
    }

    public void setBirthday(String birthday) {
        put(KEY_BIRTHDAY, birthday);
    }

    public boolean isProhibited() {
        return prefs.getBoolean(KEY_PROHIBITED, false);
    }

    public void setProhibited(boolean prohibited) {
        put(KEY_PROHIBITED, prohibited);
    }

    /**
     * The account was made by a third-party sign-in and still has the server's default password.
     */
    public boolean isDefaultPassword() {
        return prefs.getBoolean(KEY_DEFAULT_PASSWORD, false);
    }

    public void setDefaultPassword(boolean defaultPassword) {
        put(KEY_DEFAULT_PASSWORD, defaultPassword);
    }

    public String getPassword() {
        return str(KEY_PASSWORD);
    }

    /** Keeps the password's MD5 digest (the value the sign-in sends), never the password itself. */
    public void setPassword(String password) {
        try {
            put(KEY_PASSWORD, TextUtils.isEmpty(password) ? password : NetUtil.md5(password));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        if (!TextUtils.isEmpty(password)) {
            setDefaultPassword(false);
        }
    }

    /**
     * True while the account still carries the default password: the account page then shows "(none)" and sets one.
     */
    public boolean hasPassword() {
        return isDefaultPassword();
    }

    public boolean isNeedSetUsername() {
        return prefs.getBoolean(KEY_NEED_USERNAME, false);
    }

    public void setNeedSetUsername(boolean need) {
        put(KEY_NEED_USERNAME, need);
    }

    public boolean isNeedSetPassword() {
        return prefs.getBoolean(KEY_NEED_PASSWORD, false);
    }

    public void setNeedSetPassword(boolean need) {
        put(KEY_NEED_PASSWORD, need);
    }

    public boolean isNeedSetMobile() {
        return prefs.getBoolean(KEY_NEED_MOBILE, false);
    }

    public void setNeedSetMobile(boolean need) {
        put(KEY_NEED_MOBILE, need);
    }

    /** The server sends the need_set_* flags as 0 or 1. */
    public void setNeedSetMobile(int need) {
        setNeedSetMobile(need != 0);
    }

    public void setNeedSetUsername(int need) {
        setNeedSetUsername(need != 0);
    }

    public void setNeedSetPassword(int need) {
        setNeedSetPassword(need != 0);
    }

    public String getBindStatus() {
        return str(KEY_BIND_STATUS);
    }

    public void setBindStatus(String status) {
        put(KEY_BIND_STATUS, status);
    }

    /**
     * The nickname can be changed by a signed-in user whose account is not prohibited.
     */
    public boolean canModifyNickname() {
        return isLogin() && !isProhibited();
    }

    /**
     * The mine page's avatar (its binding loads this as the image): the avatar's address while signed in, else empty.
     */
    public String getSubtitle() {
        return isLogin() ? getAvatarUrl() : "";
    }

    /**
     * This app's version name, shown with the account.
     */
    public String getVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
