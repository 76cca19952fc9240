package com.zenverex.virtualtouchutil1.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.zenverex.sdk.bluetooth.manager.BTDeviceManager;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.vtouch.interaction.IZenveRexInterface;

/**
 * Binder 2 of the pool: injection state. The injection link itself is EventInjectUtil's
 * controller; the per-game choices (enhanced mapping, inject mode), the inject-to-login flag and
 * the last firmware version read are kept in the "inject_state" preferences.
 */
public class InjectInterfaceBinder extends IZenveRexInterface.Stub {
    private static final String TAG = "InjectInterfaceBinder";
    private static final String PREFS = "inject_state";

    private final Context context;
    private final SharedPreferences prefs;

    public InjectInterfaceBinder(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void GInit() {
        try {
            EventInjectUtil.init(context);
        } catch (Exception e) {
            Log.e(TAG, "GInit: no injection controller", e);
        }
    }

    @Override
    public void init() {
        try {
            EventInjectUtil.connectSocket();
        } catch (Exception e) {
            Log.e(TAG, "init: no injection controller", e);
        }
    }

    /**
     * Starts the game's launcher activity (or the named class when it has none). Returns 0 when
     * started, -1 when the package cannot be started.
     */
    @Override
    public int startApk(String packageName, String clsName, int pid) {
        if (TextUtils.isEmpty(packageName)) {
            return -1;
        }
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent == null) {
            if (TextUtils.isEmpty(clsName) || !clsName.contains(".")) {
                return -1;
            }
            intent = new Intent();
            intent.setClassName(packageName, clsName);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return 0;
        } catch (Exception e) {
            Log.e(TAG, "startApk " + packageName + " failed", e);
            return -1;
        }
    }

    @Override
    public void setEnhanceInject(String pkg, boolean enhanced) {
        prefs.edit().putBoolean("enhanced_" + pkg, enhanced).apply();
    }

    @Override
    public boolean getEnhanced(String pkg) {
        return prefs.getBoolean("enhanced_" + pkg, false);
    }

    @Override
    public boolean injectStatus() {
        try {
            return EventInjectUtil.isReady();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The pad itself touches (G-Touch) when it is joined over BLE.
     */
    @Override
    public boolean GTouchSupportStatus() {
        return BTDeviceManager.getCurrentDevice().type == BTDeviceManager.ConnectType.BLE;
    }

    @Override
    public void restartInject() {
        try {
            EventInjectUtil.shutdown();
            EventInjectUtil.init(context);
            EventInjectUtil.connectSocket();
        } catch (Exception e) {
            Log.e(TAG, "restartInject: no injection controller", e);
        }
    }

    @Override
    public int getInjectMode(String pkg) {
        return prefs.getInt("mode_" + pkg, -1);
    }

    @Override
    public void setInjectMode(String pkg, int mode) {
        prefs.edit().putInt("mode_" + pkg, mode).apply();
    }

    @Override
    public boolean isInject2Login() {
        return prefs.getBoolean("inject2login", false);
    }

    @Override
    public void setInject2Login(boolean inject2Login) {
        prefs.edit().putBoolean("inject2login", inject2Login).apply();
    }

    @Override
    public String getDeviceFirmwareVer() {
        return prefs.getString("firmware_ver", "");
    }

    @Override
    public void setDeviceFirmwareVer(String ver) {
        prefs.edit().putString("firmware_ver", ver).apply();
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
