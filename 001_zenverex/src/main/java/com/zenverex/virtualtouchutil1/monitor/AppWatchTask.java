package com.zenverex.virtualtouchutil1.monitor;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.zenverex.gwlibrary.BaseApplication;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.GamesirDetector;
import com.zenverex.sdk.config.CloudConfigManager;
import com.zenverex.sdk.config.entity.CloudConfigReturn;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.EventInjectUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.virtualtouchutil1.InjectService;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.util.AppTools;
import com.zenverex.virtualtouchutil1.util.SignatureTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.regex.Pattern;

import okhttp3.Call;

/**
 * Timer task run once per period. Each run refreshes the controller state, works out which game
 * package is in front, then either sets up event injection for it or stops injection and hides the
 * overlay. The two maps only use their keys (values are always ""), caching pattern results per
 * package for the life of this task.
 */
public class AppWatchTask extends TimerTask {

    protected HashMap<String, String> matchedPackages = new HashMap<>(); // 已匹配过规则的包
    protected HashMap<String, String> unmatchedPackages = new HashMap<>(); // 从头到尾都无法匹配的包
    protected ArrayList<AppInfo> games = new ArrayList<>();
    protected String lastPackage = "";
    protected Context context;
    protected CloudConfigManager configManager;

    public AppWatchTask() {

        // lastPackage starts empty, so the first game seen in run() counts as a new game and gets
        // the full setup below.
        context = BaseApplication.getAppContext();
        configManager = CloudConfigManager.getInstance(context);

        refreshGames();
        setLastPackage("");
    }

    public void refreshGames() {
        games = AppTools.getMygames(context);

        // Icons are dropped because run() only reads the package and app name of each entry, and
        // the list is kept for the life of the task.
        for(AppInfo app: games) {
            app.setIcon(null); // 释放图标
        }
    }

    public void setLastPackage(String packageName) {
        lastPackage = packageName;
    }

    @Override
    public void run() {

        // Refreshed first so hasGamepad() below sees the current state.
        EventInjectUtil.getController().refresh(FileHelper.readState());

        // 如果屏幕方向变化那么重新start
        if(ConfigUtil.orientation!=context.getResources().getConfiguration().orientation) {
            ConfigUtil.updateScaleFactors(context, false);
            EventInjectUtil.connectSocket();
        }

        if(!DeviceModel.isDeviceIdentified() && !DeviceModel.isThumbKeyboard()) {
            GamesirDetector.detectConnectedGamepad(context);
        }

        // In inverted mode the rest of the run goes ahead even with no gamepad.
        if (!EventInjectUtil.getController().hasGamepad() && !BleCommandSender.getInverted()) {
            return; // 没有手柄则不往下执行
        }

        // Foreground matching happens only in non-inverted mode. In inverted mode the stored game
        // package is used as it is.
        if(!BleCommandSender.getInverted()) {
            boolean inGameList = false;
            for (AppInfo appInfo : games) {
                // An exact match against the user's game list takes priority over the cached and
                // pattern matches below.
                if (FileHelper.getForegroundPackage(context).equals(appInfo.getPackageName())) {
                    inGameList = true;
                    ConfigUtil.setGamePackage2(context, appInfo.getPackageName());
                    ConfigUtil.setDescription(appInfo.getAppName());
                    break;
                }
            }
            // Below API 21, an empty foreground package keeps the overlay enabled and ends this
            // run before any stop or start.
            if (FileHelper.getForegroundPackage(context).isEmpty() && Build.VERSION.SDK_INT < 21) {
                if (!FileHelper.isFloatingEnabled()) {
                    FileHelper.setFloatingEnabled(true);
                }

                return;
            }

            // 匹配游戏列表
            if (!inGameList) {
                // Already matched by a pattern, so the regex is not run again. The signature check
                // still runs on every tick.
                if(matchedPackages.get(FileHelper.getForegroundPackage(context)) != null) {
                    if (SignatureTool.isZenverexSign(context, FileHelper.getForegroundPackage(context))) {
                        ConfigUtil.setLoaded(true);
                    }

                    ConfigUtil.setGamePackage2(context, FileHelper.getForegroundPackage(context));
                    ConfigUtil.setDescription(FileHelper.getAppName(context, FileHelper.getForegroundPackage(context)));
                }
                else if(unmatchedPackages.get(FileHelper.getForegroundPackage(context)) == null) {
                    // Each pattern matches the whole package name, ignoring case. "." is literal
                    // and "*" matches anything, so "com.foo.*" matches "COM.FOO.game" but not
                    // "com.foobar". A package is recorded as unmatched only when the last pattern
                    // fails. With an empty pattern list it is never recorded and is retried on
                    // every run.
                    for (int i = 0; i < ConfigUtil.gamePackages.length; i++) {
                        if (Pattern.compile(ConfigUtil.gamePackages[i].replace(".", "\\.").replace("*", ".*"), Pattern.CASE_INSENSITIVE).matcher(FileHelper.getForegroundPackage(context)).matches()) {
                            if (SignatureTool.isZenverexSign(context, FileHelper.getForegroundPackage(context))) {
                                ConfigUtil.setLoaded(true);
                            }

                            ConfigUtil.setGamePackage2(context, FileHelper.getForegroundPackage(context));
                            ConfigUtil.setDescription(FileHelper.getAppName(context, FileHelper.getForegroundPackage(context)));

                            matchedPackages.put(FileHelper.getForegroundPackage(context), "");
                            break;
                        }
                        else if(i == ConfigUtil.gamePackages.length-1) {
                            // 到最后一个了，之前没有匹配上，记入从头到尾无法匹配的列表
                            unmatchedPackages.put(FileHelper.getForegroundPackage(context), "");
                        }
                    }
                }
            }
        }

        // This is the stored game package, which can still hold an earlier game rather than the
        // current foreground app.
        final String gamePackage = ConfigUtil.getGamePackage();
        // Enhanced mode always takes the else branch, so injection is stopped and the overlay
        // hidden.
        if(FileHelper.isForegroundGame(context, gamePackage) && !ConfigUtil.isEnhanced()) {
            // 只有前台游戏以及可用状态才调用

            if(!BleCommandSender.getInverted()) {
                FileHelper.setFloatingEnabled(true);
            }

            try {
                // && binds tighter than ||, so injection stops when any one holds: the keyboard
                // view is visible and not in mouse mode, the signature check passes, or the window
                // is showing while injection is ready.
                if (KeyboardManager.getInstance().getKeyboardViewVisibility() == View.VISIBLE &&
                        !KeyboardManager.getInstance().getKeyboardView().isMouseMode() ||
                        SignatureTool.isZenverexSign(context, gamePackage) ||
                        KeyboardManager.getInstance().isWindowShowing() && EventInjectUtil.isReady()) {
                    // 悬浮窗显示 并且不是鼠标状态
                    EventInjectUtil.stop();
                } else {
                    EventInjectUtil.start();
                    ConfigUtil.setLoaded(false);
                }
            }catch (NullPointerException e) {
                // 悬浮窗服务不在时重新启动
                Intent intent = new Intent(context, InjectService.class);
                intent.setAction("com.zenverex.eventmonitor.action.ACTION_BIND_SERVICE");
                context.startService(intent);
                EventInjectUtil.stop();
            }

            // Setup runs only when the game changes. lastPackage is updated only at the end of
            // this block, so returning to the same game after leaving it does not repeat setup
            // unless setLastPackage() is called.
            if(!lastPackage.equals(gamePackage)) {
                // enter other game

                if(ConfigUtil.shouldReloadConfig(context)) {
                    // The fetch is asynchronous. The setup below does not wait for it, and the
                    // callback reloads the config when the download arrives.
                    configManager.fetchConfig(context, gamePackage, new JsonCallback() {

                        @Override
                        public void onResponse(Object response, int id) {
                            handleConfig((CloudConfigReturn) response, id);
                        }

                        // 云端配置写入本地
                        public void handleConfig(CloudConfigReturn cloudConfig, int id) {
                            // A null response or status "-1" leaves the local config untouched.
                            if (cloudConfig != null && !cloudConfig.getStatus().equals("-1")) {
                                String fileName = ConfigHelper.getConfigFileName(ConfigHelper.getConfigKey(gamePackage));
                                // getFilesDir() is <app data>/files, so "/../" puts the file
                                // directly in the app data directory.
                                String path = AppWatchTask.this.context.getFilesDir().getAbsolutePath() + "/../" + fileName;
                                // Game configs go to the per-package file and are reloaded right
                                // away. Any other content replaces the general config file, which
                                // the injection then reloads.
                                if (ConfigUtil.isXmlContent(cloudConfig.getContent())) {
                                    FileHelper.writeFile(cloudConfig.getContent(), path);
                                    ConfigUtil.loadConfigFile(AppWatchTask.this.context, ConfigUtil.getConfigPath());
                                    ConfigUtil.saveConfig(AppWatchTask.this.context);
                                } else {
                                    FileHelper.writeFile(cloudConfig.getContent(), ConfigHelper.getConfigFile(AppWatchTask.this.context, false).getAbsolutePath());
                                    ConfigUtil.reloadConfig(AppWatchTask.this.context);
                                }
                            }
                        }

                        // Errors are ignored, and whatever config is already on disk stays in use.
                        @Override
                        public void onError(Call call, Exception e, int id) {

                        }
                    });
                }

                // refresh config
                ConfigUtil.detectScreenSize(context);
                ConfigUtil.setTouchBtnsManager(new G5TouchBtnsManager());
                EventInjectUtil.init(context);
                if(BleCommandSender.getInverted()) {
                    EventInjectUtil.sendDeviceConfig(context, false, null);
                }
                EventInjectUtil.connectSocket();

                Intent intent = new Intent(context, InjectService.class);
                intent.setAction("com.zenverex.eventmonitor.action.OPEN_INJECTION");
                context.startService(intent);

                lastPackage = gamePackage;
            }
        } else {

            // not in game list
            EventInjectUtil.stop();
            // This branch runs on every tick while no game is in front, so stop and hide are
            // repeated each period.
            FileHelper.setFloatingEnabled(false); // 去掉悬浮窗

            // Exceptions are swallowed because the keyboard window may not exist here.
            try{
                if(KeyboardManager.getInstance().isWindowShowing()) {
                    KeyboardManager.getInstance().setWindowVisible(false);
                }
            }catch (Exception e ) {}
        }

    }

}
