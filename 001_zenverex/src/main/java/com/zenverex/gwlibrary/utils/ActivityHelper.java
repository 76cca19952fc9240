package com.zenverex.gwlibrary.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Screen helpers (immersive full screen for activities, dialogs and overlay views, dp to px),
 * package facts, the request signature, and tracking of the resumed activity.
 */
public class ActivityHelper {

    private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private static Context appContext;
    private static WeakReference<Activity> currentActivity = new WeakReference<>(null);

    // ---- immersive full screen

    /** Hides the status and navigation bars on the window that holds this view. */
    public static void applyImmersive(View view) {
        if (view != null) {
            view.setSystemUiVisibility(IMMERSIVE_FLAGS);
        }
    }

    public static void applyFullScreen(View view) {
        applyImmersive(view);
    }

    public static void setImmersive(View view) {
        applyImmersive(view);
    }

    public static void setupDecorView(View view) {
        applyImmersive(view);
    }

    public static void adaptView(View view) {
        applyImmersive(view);
    }

    public static void applyTo(View view) {
        applyImmersive(view);
    }

    public static void init(View view) {
        applyImmersive(view);
    }

    public static void init(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            applyImmersive(activity.getWindow().getDecorView());
        }
    }

    public static void setup(Activity activity) {
        init(activity);
    }

    public static void setupActivity(Activity activity) {
        init(activity);
    }

    // ---- context and activity tracking

    public static void initContext(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static void release(Context context) {
        if (appContext != null && context != null
                && (appContext == context || appContext == context.getApplicationContext())) {
            appContext = null;
        }
    }

    /** Tracks the activity in front, so getCurrentActivity can answer. */
    public static void setupApplication(Application application) {
        initContext(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (currentActivity.get() == activity) {
                    currentActivity = new WeakReference<>(null);
                }
            }
        });
    }

    public static Activity getCurrentActivity() {
        return currentActivity.get();
    }

    // ---- sizes

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    // ---- language

    /** "zh", "zh-tw", "ja" or "en". */
    public static String getLanguage(Context context) {
        return LocaleUtils.getLanguage(context);
    }

    /** Chinese UIs show a gamepad's friendly (key) name instead of its driver name. */
    public static boolean useKeyName(Context context) {
        return getLanguage(context).startsWith("zh");
    }

    public static boolean shouldResolveName(Context context) {
        return useKeyName(context);
    }

    // ---- permissions and packages

    public static boolean isOverlayEnabled(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    /** The ApplicationInfo flags of a package, 0 when it is not installed. */
    public static int getAppFlags(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.flags;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private static PackageInfo packageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context, String packageName) {
        PackageInfo info = packageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    /** The version code as text, as the update check sends it. */
    public static String getPackageVersion(Context context, String packageName) {
        return String.valueOf(getVersionCode(context, packageName));
    }

    /** A meta-data value of this app's manifest, null when it is not set. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // ---- data

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        if (needRecycle) {
            bmp.recycle();
        }
        return out.toByteArray();
    }

    /**
     * Request signature: MD5 (lower-case hex) of the parameters sorted by name as
     * "k1=v1&k2=v2..." followed by the session id. A "sign" parameter is left out.
     */
    public static String getSign(Map<String, String> params, String sessionId) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(e.getKey())) continue;
            if (sb.length() > 0) sb.append('&');
            sb.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
        }
        sb.append(sessionId == null ? "" : sessionId);
        return md5(sb.toString());
    }

    public static String md5(String text) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
