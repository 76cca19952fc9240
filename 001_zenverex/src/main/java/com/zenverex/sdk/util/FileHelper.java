package com.zenverex.sdk.util;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Process;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.WindowManager;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.sdk.bluetooth.util.DeviceModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Files, the foreground app and the overlay state for the key-mapping side: which package is in
 * front (from the usage stats, else from the injection helper's report), whether the game is, and
 * the listeners told when the overlay comes to the front or goes back.
 */
public class FileHelper {

    /** Told when the game's overlay comes to the front and when it goes back. */
    public interface ForegroundListener {
        void toForeground();

        void toBackGround();
    }

    private static final long USAGE_WINDOW = 60 * 60 * 1000L;
    private static final List<ForegroundListener> listeners = new CopyOnWriteArrayList<>();
    private static volatile String foregroundPackage = "";
    private static volatile boolean foreground = false;
    private static volatile boolean floatingEnabled = false;
    private static volatile boolean rotated = false;
    private static volatile boolean injectStarted = false;
    private static volatile int serverVersion = -1;

    public static void addForegroundListener(ForegroundListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void removeForegroundListener(ForegroundListener listener) {
        listeners.remove(listener);
    }

    /** The package in front: the last one the usage stats saw come forward, else the helper's. */
    public static String getForegroundPackage(Context context) {
        String pkg = null;
        try {
            UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
            if (usm != null) {
                long now = System.currentTimeMillis();
                UsageEvents events = usm.queryEvents(now - USAGE_WINDOW, now + 1000);
                UsageEvents.Event event = new UsageEvents.Event();
                while (events != null && events.hasNextEvent()) {
                    events.getNextEvent(event);
                    if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                        pkg = event.getPackageName();
                    }
                }
            }
        } catch (Exception e) {
            pkg = null;
        }
        if (pkg == null || pkg.isEmpty()) {
            pkg = ServiceInfo.getTopPackage();
        }
        foregroundPackage = pkg == null ? "" : pkg;
        return foregroundPackage;
    }

    public static void setTopPackage(String pkg) {
        ServiceInfo.setTopPackage(pkg);
    }

    public static void setServerVersion(int version) {
        serverVersion = version;
        ServiceInfo.setServiceVersion(version);
    }

    public static int getVersion() {
        return serverVersion;
    }

    /** Whether the game is the package in front; remembered for isForeground(). */
    public static boolean isForegroundGame(Context context, String gamePackage) {
        foreground = gamePackage != null && !gamePackage.isEmpty() && gamePackage.equals(getForegroundPackage(context));
        return foreground;
    }

    public static boolean isForeground() {
        return foreground;
    }

    public static boolean isForegroundActive() {
        return foreground && floatingEnabled;
    }

    public static boolean isFloatingEnabled() {
        return floatingEnabled;
    }

    /** Turns the overlay for the game on or off and tells the listeners when that changes. */
    public static void setFloatingEnabled(boolean enabled) {
        boolean changed = floatingEnabled != enabled;
        floatingEnabled = enabled;
        if (!changed) {
            return;
        }
        for (ForegroundListener listener : listeners) {
            if (enabled) {
                listener.toForeground();
            } else {
                listener.toBackGround();
            }
        }
    }

    public static void setRotated(boolean isRotated) {
        rotated = isRotated;
    }

    public static boolean isRotated() {
        return rotated;
    }

    public static void setInjectStarted(boolean started) {
        injectStarted = started;
    }

    public static boolean isInjectStarted() {
        return injectStarted;
    }

    /** Bit 0: a pad is connected (over Bluetooth, or seen as a gamepad input device). */
    public static int readState() {
        boolean pad = false;
        try {
            pad = DeviceModel.isConnected();
        } catch (Exception e) {
            pad = false;
        }
        if (!pad) {
            int[] ids = InputDevice.getDeviceIds();
            for (int id : ids) {
                InputDevice device = InputDevice.getDevice(id);
                if (device != null && ((device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
                        || (device.getSources() & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK)) {
                    pad = true;
                    break;
                }
            }
        }
        return pad ? 1 : 0;
    }

    /** The privileged injection helper has said it is there. */
    public static boolean isInjectAvailable() {
        return ServiceInfo.getServiceVersion() >= 0 || EventInjectUtil.getController().isConnected();
    }

    public static boolean isRooted() {
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    public static String getAppName(Context context, String packageName) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return packageName;
        }
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services == null) {
            return false;
        }
        for (ActivityManager.RunningServiceInfo info : services) {
            if (info.service != null && className.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static String getProcessName(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return android.app.Application.getProcessName();
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return context.getPackageName();
    }

    /** Params of an overlay window over other apps. */
    public static WindowManager.LayoutParams createWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        return params;
    }

    /** Params of a full-screen overlay window. */
    public static WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = createWindowParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        return params;
    }

    public static void vibrate(long millis) {
        Context context = BaseApplication.getAppContext();
        Vibrator vibrator = context == null ? null : (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            vibrator.vibrate(millis);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static String readFile(File file) {
        if (file == null || !file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean writeFile(String content, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean copyFile(String src, String dst) {
        File from = new File(src);
        if (!from.exists()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from)) {
            return writeBytes(readAll(in), dst);
        } catch (IOException e) {
            return false;
        }
    }

    public static String readAsset(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static boolean copyAsset(Context context, String name, String dst) {
        try (InputStream in = context.getAssets().open(name)) {
            return writeBytes(readAll(in), dst);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean writeBytes(byte[] data, String dst) {
        File file = new File(dst);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
