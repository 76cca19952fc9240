package com.zenverex.sdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;
import android.os.SystemClock;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.utils.FileUtils;
import com.zenverex.sdk.bluetooth.manager.G5TouchBtnsManager;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.bluetooth.util.InputDispatcher;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.config.JSONConfigEntry;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.model.ButtonGroupParams;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConfigUtil {
    private static String TAG = "ConfigUtil";

    /**
     * Starts empty and changes only through setGamePackage or setGamePackage2. getConfigPath
     * derives the prefs and config names from it, updateDeviceInfo records it, and several
     * defaults (the over-delays) compare it with one hard-coded package, so it must be set before
     * any load or save.
     */
    private static String gamePackage = "";

    private static boolean enhanced = false;
    
    /**
     * Default text until setDescription or setAppName replaces it; updateDeviceInfo copies it into
     * the config descriptor on every save.
     */
    private static String description = "testName";

    /**
     * Package-name patterns, most ending in ".*" or a bare "*". This class only holds the array;
     * setGamePackages swaps in a new one, and the field is public, so other code can read or
     * replace it directly.
     */
    public static String[] gamePackages = new String[]{
            "com.tencent.cqsj", "com.tencent.freestyle", "com.tencent.game.*", "com.tencent.hexkog", "com.tencent.KiHan", "com.tencent.killer",
            "com.tencent.lian", "com.tencent.pao", "com.tencent.peng", "com.tencent.tmgp.*", "com.tencent.WeFire", "com.tencent.xhzs",
            "com.trinitigame.*", "com.ubisoft.*", "com.uplayonline.*", "com.vectorunit.*", "com.wanmei.*", "com.wb.goog.*", "com.yinhan.*", "com.youai.*", "com.yoyogames.*",
            "com.ztgame.*", "com.zynga.*", "com.sy4399.*", "com.ea.*", "com.shouyou.*", "com.silvertree.*", "com.sinyee.*", "com.skymoons.*", "com.snailgame.*",
            "com.woniu.*", "com.9you.*", "com.snk*", "com.jiuyou.*", "com.konami.*", "com.kongzhong.*", "com.ledo.*", "com.lego.*", "com.locojoy.*",
            "com.soco.*", "com.rovio.*", "com.seacow.*", "com.sega.*", "air.com.*", "air.jp.globalgear.*", "air.timuzsolutions.*", "at.ner.*",
            "at.nerbrothers.*", "cn.catcap.*", "cn.gloud.*", "cn.konami.*", "com.aceviral.*", "com.activision.*", "com.alawar.*", "com.Alper.*",
            "com.angrymobgames.*", "com.animoca.*", "com.artofbytes.*", "com.Beltheva.*", "com.bigbluebubble.*", "com.bigfishgames.*", "com.brother7.*",
            "com.bscotch.*", "com.btl.*", "com.bulkypix.*", "com.centurysoft.*", "com.chillingo.*", "com.com2us.*", "com.crescentmoongames.*", "com.cyou.*",
            "com.deceasedpixel.*", "com.digitalchocolate.*", "com.disney.*", "com.distinctivegames.*", "com.djinnworks.*", "com.dotemu.*", "com.doublefine.*",
            "com.droidhen.*", "com.dumadugames.*", "com.eabmobile.*", "com.elevenbitstudios.*", "com.erfolg.*", "com.ezjoynetwork.*", "com.ezone.*",
            "com.feelingtouch.*", "com.firemaplegames.*", "com.g5e.*", "com.galapagossoft.*", "com.game.*", "com.gamehivecorp.*", "com.gameinsight.*",
            "com.gamelion.*", "com.gameloft.*", "com.gamevil*", "com.gipnetix.*", "com.glu.*", "com.halfbrick.*", "com.hg.*", "com.inxile.*", "com.jingmo.*",
            "com.lonedwarfgames.*", "com.longtugame.*", "com.lsgvgames.*", "com.madfingergames.*", "com.miniclip*", "com.mtvn*", "com.namcobandaigames.*",
            "com.netease.*", "com.noodlecake.*", "com.NostaticSoftware.*", "com.orangepixel.*", "com.pigoutproductions.*", "com.pixelbite.*", "com.playmous.*",
            "com.polarbit.*", "com.radiangames.*", "com.rainbow.*", "com.ratrodstudio.*", "com.rayark.*", "com.rayjoy.*", "com.realtechvr.*", "com.robotinvader.*",
            "com.rockstar.*", "com.rockstargames.*", "com.softstar.*", "com.square_enix.*", "com.squareenix.*", "com.studioevil.*", "com.sxiaoao.*",
            "jp.co.ateam.*", "jp.co.capcom.*", "jp.konami.*", "jp.mages.*", "jp.seec.*", "jp.shade.*", "jp.whrp.*", "net.fishlabs.*", "net.hexage.*", "org.cocos2d*",
            "com.dotgears.*"
    };

    /**
     * Holds whichever SharedPreferences file a deprecated helper opened last. Every read or write
     * reassigns it, so it is never tied to one file and says nothing on its own about which config
     * is current.
     */
    private static SharedPreferences prefs = null;
    /**
     * Live map for the plan in use. Loaders fill it with clones or freshly built params, so edits
     * made through the setBtn* methods stay out of the ConfigManager plan until writeScreenSizeTo
     * copies the entries back.
     */
    private static ConcurrentHashMap<ButtonIds, BtnParams> keyButtons = new ConcurrentHashMap<>();
    /**
     * Mix buttons, keyed by their mix code string. Codes read from legacy prefs pass through
     * convertMixCode and so have the "a_b" form, while JSON plans supply their stored code as is.
     */
    private static ConcurrentHashMap<String, BtnParams> mixButtons = new ConcurrentHashMap<>();
    /**
     * Parsed from its own prefs file by loadShootingPlans; it is null when that file holds no
     * value or its JSON cannot be read.
     */
    private static ButtonGroupParams shootingPlans = null;
    /**
     * A code's position in the list gives its remapped value: the keycode at index i is reported
     * as i + 1001 by mapMouseKey. Loaders replace the whole list, and saveMouseMapList writes it
     * back to the current plan.
     */
    public static ArrayList<Integer> mouseMapList = new ArrayList<>();

    /**
     * Raised by every setter that finds its button and by the JSON and prefs loaders. It is
     * cleared by reloadConfig and by a writeScreenSizeTo that finishes without an exception.
     */
    private static boolean dirty = false;

    /**
     * These stay -1 until detectScreenSize stores the display size. That method queries the
     * display only while either value is not positive, so the first detected size is kept
     * afterwards. The values are stored as reported, not normalised to short and long sides.
     */
    public static int screenWidth = -1;
    public static int screenHeight = -1;
    /**
     * Cached from the resources each time scale factors are computed. getLogicalWidth and
     * getLogicalHeight fall back to the raw screen size while it is -1 or any value other than
     * portrait or landscape.
     */
    public static int orientation = -1;

    /**
     * Base scales map the config's screen to this device. scaleX/scaleY map the template's (or a
     * loaded prefs file's) screen and are the ones applied during scaling.
     */
    private static float baseScaleX = 1.0F;
    private static float baseScaleY = 1.0F;
    /**
     * scaleButtonParams copies the base scales into these two fields when both are exactly 1.0.
     * After a reloadConfig they therefore hold the base scales, and rescaleScript and
     * rescaleAllPlans then apply those same values.
     */
    private static float scaleX = 1.0F;
    private static float scaleY = 1.0F;

    /**
     * Replaced by loadTouchBtnsManager whenever a load decides to read it again; callers see this
     * initial empty manager only before any load.
     */
    private static G5TouchBtnsManager touchBtnsManager = new G5TouchBtnsManager();

    private static Gson gson = new Gson();

    /**
     * MODE_MULTI_PROCESS makes Android recheck the file on each getSharedPreferences call, so
     * values written by another process are picked up. Every deprecated reader and writer below
     * opens its file through here.
     */
    @Deprecated
    private static SharedPreferences openPrefs(Context context, String filename) {
        return context.getSharedPreferences(filename, Context.MODE_MULTI_PROCESS);
    }

    public static void setGamePackage2(Context context, String pkg) {
        gamePackage = pkg;
    }

    public static void setGamePackage(Context context, String pkg) {
        setGamePackage2(context, pkg);
    }

    public static String getGamePackage() {
        return gamePackage;
    }

    public static void setAppName(String name) {
        setDescription(name);
    }

    private static boolean cloudApp = false;
    private static int cloudVersionCode = 0;

    /** The config was opened for a cloud-gaming app rather than a local game. */
    public static void setCloudApp(boolean isCloudApp) {
        cloudApp = isCloudApp;
    }

    public static boolean isCloudApp() {
        return cloudApp;
    }

    public static void setCloudVersionCode(int versionCode) {
        cloudVersionCode = versionCode;
    }

    public static int getCloudVersionCode() {
        return cloudVersionCode;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }

    /** The mode (m) of a button's mapping. */
    public static int getKeyType(ButtonIds button) {
        return getBtnM(button);
    }

    /** The flag bits a button's mapping keeps in its step-change value (0x100: gyro). */
    public static int getKeyFlags(ButtonIds button) {
        return getBtnStepChange(button);
    }

    /** Stores the in-memory key map into the current plan and saves the game's JSON config. */
    public static void saveConfig(Context context) {
        writeScreenSizeTo(context);
    }

    public static void setDescription(String description) {
        ConfigUtil.description = description;
    }

    public static boolean isEnhanced() {
        return enhanced;
    }

    public static void setEnhanced(boolean enhanced) {
        ConfigUtil.enhanced = enhanced;
    }

    public static String getDescription() {
        return description;
    }

    /**
     * Name of the game's legacy prefs file. The template copy used by readIntTemplate,
     * readStringTemplate and openPrefsFor is this name with "_template" appended.
     */
    public static String getConfigPath() {
        return ConfigHelper.getPrefsName(gamePackage);
    }

    private static boolean loaded = false;
    /**
     * Returns the boxed flag. The flag changes only through setLoaded, never from the loaders in
     * this class.
     */
    public static Boolean isLoaded() {
        return loaded;
    }

    public static void setLoaded(boolean loaded) {
        ConfigUtil.loaded = loaded;
    }

    private static int layoutMode = 0;
    public static int getLayoutMode() {
        return layoutMode;
    }

    public static void setLayoutMode(int layoutMode) {
        ConfigUtil.layoutMode = layoutMode;
    }

    /**
     * An empty list leaves the current array in place, so the array cannot be emptied this way. A
     * null list throws on size().
     */
    public static void setGamePackages(List<String> gPackages){
        if(gPackages.size()>0){
            gamePackages = gPackages.toArray(new String[gPackages.size()]);
        }
    }

    /**
     * Opens the game's prefs afresh on every call and leaves that file in prefs; the default is
     * returned when the key is missing.
     */
    @Deprecated
    public static int readIntPref(Context context, String name, int defaultVal) {
        prefs = openPrefs(context, getConfigPath());
        return prefs.getInt(name, defaultVal);
    }

    @Deprecated
    private static int readIntFromPrefs(Context context, String filename, String name, int defaultVal) {
        prefs = openPrefs(context, filename);
        return prefs.getInt(name, defaultVal);
    }

    @Deprecated
    private static int readIntValue(SharedPreferences p, String name, int defaultVal) {
        return p.getInt(name, defaultVal);
    }

    /**
     * Reads from the "<config path>_template" file, the same file that the template loaders and
     * openPrefsFor use.
     */
    @Deprecated
    private static int readIntTemplate(Context context, String name, int defaultVal) {
        return readIntFromPrefs(context, getConfigPath() + "_template", name, defaultVal);
    }

    @Deprecated
    public static void writeIntPref(Context context, String name, int value) {
        prefs = openPrefs(context, getConfigPath());
        prefs.edit().putInt(name, value).apply();
    }

    @Deprecated
    public static Editor openEditor(Context context) {
        prefs = openPrefs(context, getConfigPath());
        return prefs.edit();
    }

    @Deprecated
    public static void putIntTo(Editor editor, String name, int value) {
        editor.putInt(name, value);
    }

    @Deprecated
    public static void putStringTo(Editor editor, String name, String value) {
        editor.putString(name, value);
    }

    @Deprecated
    public static void writeStringPref(Context context, String name, String value) {
        prefs = openPrefs(context, getConfigPath());
        prefs.edit().putString(name, value).apply();
    }

    @Deprecated
    public static String readStringPref(Context context, String name, String defaultVal) {
        prefs = openPrefs(context, getConfigPath());
        return prefs.getString(name, defaultVal);
    }

    @Deprecated
    private static String readStringFromPrefs(Context context, String filename, String name, String defaultVal) {
        prefs = openPrefs(context, filename);
        return prefs.getString(name, defaultVal);
    }

    @Deprecated
    private static String readStringValue(SharedPreferences p, String name, String defaultVal) {
        return p.getString(name, defaultVal);
    }

    @Deprecated
    private static String readStringTemplate(Context context, String name, String defaultVal) {
        return readStringFromPrefs(context, getConfigPath() + "_template", name, defaultVal);
    }

    /**
     * Used by the legacy prefs loaders. screenWidth and screenHeight must already hold the device
     * size, because both the fallback values and the dividends come from them. Orientation values
     * other than portrait or landscape leave scaleX and scaleY as they were, and the base scales
     * are never touched here.
     */
    public static void computeScaleFromPrefs(Context context, String filename) {
        orientation = context.getResources().getConfiguration().orientation;

        // Both sizes are normalised to short side (w) and long side (h) so that the stored
        // orientation does not matter. The file's own recorded size is used; when it stores none,
        // the defaults are the current screen, giving a scale of 1.0.
        float wTemplate = Math.min(readWidthFrom(context, filename, screenWidth), readHeightFrom(context, filename, screenHeight));
        float hTemplate = Math.max(readWidthFrom(context, filename, screenWidth), readHeightFrom(context, filename, screenHeight));

        float wCur = Math.min(readWidth(context, screenWidth), readHeight(context, screenHeight));
        float hCur = Math.max(readWidth(context, screenWidth), readHeight(context, screenHeight));

        float width = Math.min(screenWidth, screenHeight);
        float height = Math.max(screenWidth, screenHeight);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // portrait
            Logger.e(TAG, "dvc___wh--" + readWidthFrom(context, filename, screenWidth) + ":" + readHeightFrom(context, filename, screenHeight));
            // In portrait, X follows the short side. Example: file 1080x1920, screen 1440x2560
            // portrait gives scaleX = 1440/1080 = 1.333 and scaleY = 2560/1920 = 1.333.
            scaleX = width / wTemplate;
            scaleY = height / hTemplate;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// landscape
            Logger.e(TAG, "dvc___wh--" + readHeightFrom(context, filename, screenHeight) + ":" + readWidthFrom(context, filename, screenWidth));
            scaleX = height / hTemplate;
            scaleY = width / wTemplate;
        }
    }
    
    /**
     * Compares the screen stored in the loaded ConfigManager config with this device, after
     * normalising both to short and long sides. With withTemplate true the result goes to
     * scaleX/scaleY. With false it goes to baseScaleX/baseScaleY and scaleX/scaleY stay at 1.0,
     * the state scaleButtonParams checks before substituting the base scales. Must run after
     * ConfigManager.load, so the config's screen belongs to the file just loaded.
     */
    public static void updateScaleFactors(Context context, boolean withTemplate) {
        orientation = context.getResources().getConfiguration().orientation;
        scaleX = 1.0f;
        scaleY = 1.0f;
        float wTemplate = 0;
        float hTemplate = 0;
        float wOriginal = 0;
        float hOriginal = 0;
        float wCur = 0;
        float hCur = 0;
        // If the config or its screen entry is missing, the exception is swallowed and the scales
        // keep the 1.0 set just above.
        try {
            float screenWide = com.zenverex.sdk.config.ConfigManager.getInstance().getConfig().getScreen().getWidth();
            float screenHigh = com.zenverex.sdk.config.ConfigManager.getInstance().getConfig().getScreen().getHeight();
            wTemplate = wOriginal = Math.min(screenWide, screenHigh);
            hTemplate = hOriginal = Math.max(screenWide, screenHigh);
            wCur = wOriginal;
            hCur = hOriginal;
        } catch (Exception ex) {
            scaleX = 1.0f;
            scaleY = 1.0f;
        }

        // This device's short and long sides, independent of the order in which screenWidth and
        // screenHeight were reported.
        float width = Math.min(screenWidth, screenHeight);
        float height = Math.max(screenWidth, screenHeight);

        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // portrait
            if (withTemplate) {
                Logger.e(TAG, "dvc___wh--" + readWidthTemplate(context, screenWidth) + ":" + readHeightTemplate(context, screenHeight));
                scaleX = width / wTemplate;
            } else {
                Logger.e(TAG, "dvc___wh--" + readWidth(context, screenWidth) + ":" + readHeight(context, screenHeight));
                baseScaleX = width / wCur;
            }

            if (withTemplate) {
                scaleY = height / hTemplate;
            } else {
                // Example: config screen 1080x2400 and a device of 1440x3200 in portrait with
                // withTemplate false give baseScaleX = 1440/1080 = 1.333 and baseScaleY =
                // 3200/2400 = 1.333.
                baseScaleY = height / hCur;
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// landscape
            if (withTemplate) {
                Logger.e(TAG, "dvc___wh--" + readHeightTemplate(context, screenHeight) + ":" + readWidthTemplate(context, screenWidth));
                scaleX = height / hTemplate;
            } else {
                Logger.e(TAG, "dvc___wh--" + readWidth(context, screenWidth) + ":" + readHeight(context, screenHeight));
                baseScaleX = height / hCur;
            }

            if (withTemplate) {
                scaleY = width / wTemplate;
            } else {
                baseScaleY = width / wCur;
            }
        }
    }

    /**
     * Width as seen in the current orientation: the short side in portrait and the long side in
     * landscape. Example: a 1080x2400 screen in landscape returns 2400. Before orientation is
     * cached (still -1) it returns screenWidth unchanged.
     */
    public static int getLogicalWidth() {
        int width = Math.min(screenWidth, screenHeight);
        int height = Math.max(screenWidth, screenHeight);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // portrait
            return width;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// landscape
            return height;
        } else {
            return screenWidth;
        }
    }

    /**
     * Mirror of getLogicalWidth: for the same 1080x2400 screen in landscape it returns 1080, and
     * in portrait 2400.
     */
    public static int getLogicalHeight() {
        int width = Math.min(screenWidth, screenHeight);
        int height = Math.max(screenWidth, screenHeight);
        if (orientation == Configuration.ORIENTATION_PORTRAIT) { // portrait
            return height;
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {// landscape
            return width;
        } else {
            return screenHeight;
        }
    }

    /**
     * Returns true at once when the game's JSON config file does not exist. Otherwise it already
     * performs the reload, which replaces the button maps and clears dirty. It then returns true
     * only when ConfigManager marks the config as new and no button has a row position.
     */
    public static boolean shouldReloadConfig(Context context) {
        if (!ConfigHelper.getConfigFile(context, false).exists()) {
            return true;
        }

        reloadConfig(context);

        return com.zenverex.sdk.config.ConfigManager.getInstance().isNewConfig() && isConfigEmpty();
    }

    /**
     * Queries the display only while the stored size is not positive. API 17 and later use
     * getRealSize, which includes the system bars; API 13 to 16 use getSize, which excludes them;
     * older versions use getWidth/getHeight. Both branches recompute the base scales, so calling
     * this after a config load refreshes baseScaleX and baseScaleY against that config's screen.
     */
    @SuppressLint("NewApi")
    public static void detectScreenSize(Context context) {
        if (screenWidth <= 0 || screenHeight <= 0) {
            //创建WindowManager对象
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int ScreenWidth = 0;
            int ScreenHeight = 0;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR1) {
                ScreenWidth = windowManager.getDefaultDisplay().getWidth();
                ScreenHeight = windowManager.getDefaultDisplay().getHeight();
            } else {
                Point point = new Point();
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    windowManager.getDefaultDisplay().getRealSize(point);
                }else{
                    windowManager.getDefaultDisplay().getSize(point);
                }
                ScreenWidth = point.x;
                ScreenHeight = point.y;
            }

            // Kept in the current rotation's order; every user of these fields applies min/max
            // first.
            ConfigUtil.screenWidth = ScreenWidth;
            ConfigUtil.screenHeight = ScreenHeight;

            ConfigUtil.updateScaleFactors(context, false);
        } else {
            ConfigUtil.updateScaleFactors(context, false);
        }
    }

    /**
     * Synchronized on the class, so two reloads cannot interleave their clear and refill; the
     * other methods that touch the maps are not synchronized. Loads the game's own (non-template)
     * JSON config, takes plan 0 and computes base scales only. When plan 0 has no button list, it
     * returns with both maps empty and leaves the touch manager, mouse map and dirty untouched.
     */
    public static synchronized void reloadConfig(Context context) {
        keyButtons.clear();
        mixButtons.clear();

        ConfigManager configManager = ConfigManager.getInstance();
        configManager.load(ConfigHelper.getConfigFile(context, false));
        JSONConfigEntry.PlansBean plansBean = configManager.getPlan(0);

        updateScaleFactors(context, false);

        if (plansBean == null || plansBean.getBtns() == null) {
            return;
        }

        // Buttons with row_x <= 0 are treated as unplaced and are not loaded. rescaleScript
        // changes the scaled clones that the map receives, while rescaleAllPlans scales the
        // plan's own params.
        for (BtnParams params : plansBean.getBtns()) {
            if (params == null || params.getRow_x() <= 0) {
                continue;
            }

            BtnParams scaled = scaleButtonParams(params);
            rescaleScript(scaled);
            if (params.isMix()) {
                mixButtons.put(params.getCode(), scaled);
            } else {
                // A non-mix code must parse as an integer. Otherwise NumberFormatException ends
                // the reload with the maps only partly filled.
                keyButtons.put(ButtonIds.fromCode(Integer.parseInt(params.getCode())), scaled);
            }
        }

        // Scales every plan held by ConfigManager in place, using the same scaleX/scaleY the map
        // clones received. The plans then hold device coordinates like the maps, and
        // writeScreenSizeTo can store map clones back next to them.
        rescaleAllPlans();
        loadShootingPlans(context);

        // The current plan's mouse map and touch-button data are read after the maps are filled.
        // applyButtonData runs last, so it works on the manager just installed.
        mouseMapList = parseMouseMapList();
        InputDispatcher.setTouchBtnsManager(getTouchBtnsManager());

        touchBtnsManager.applyButtonData();

        // These values are copied straight into the fields rather than through the setters, so
        // loading never raises dirty. dirty is then cleared because memory now matches the file.
        enableFuzzyClick = plansBean.isEnableFuzzyClick();
        injectMode = plansBean.getInjectMode();
        dirty = false;
    }

    /**
     * The value lives in the EventInjectUtil controller, not in this class; updateDeviceInfo
     * copies it into the device info on save.
     */
    public static boolean isInjectEnabled() {
        return EventInjectUtil.getController().isEnhanceInject();
    }

    /**
     * Only a real change reaches the controller and marks the config dirty, so setting the current
     * value again does nothing.
     */
    public static void setInjectEnabled(boolean injectEnabled) {
        if (isInjectEnabled() != injectEnabled) {
            EventInjectUtil.getController().setEnhanceInject(injectEnabled);
            setDirty(true);
        }
    }

    private static boolean enableFuzzyClick = true;

    public static boolean isEnableFuzzyClick() {
        return enableFuzzyClick;
    }

    /**
     * Marks dirty only on a real change. writeScreenSizeTo stores the value in the current plan,
     * and reloadConfig restores it from plan 0.
     */
    public static void setEnableFuzzyClick(boolean enableFuzzyClick) {
        if (ConfigUtil.enableFuzzyClick != enableFuzzyClick) {
            ConfigUtil.enableFuzzyClick = enableFuzzyClick;
            setDirty(true);
        }
    }

    private static int injectMode = -1;
    public static int getInjectMode() {
        return injectMode;
    }

    /**
     * A change marks dirty unless the new value is -1, which is also the initial value.
     */
    public static void setInjectMode(int injectMode) {
        if (ConfigUtil.injectMode != injectMode) {
            ConfigUtil.injectMode = injectMode;
            if (ConfigUtil.injectMode != -1) {
                setDirty(true);
            }
        }
    }

    /**
     * Applies plan id to the live injection state, rebinding only what differs; -1 is ignored. The
     * current plan is set before the checks below. If plan id or plan 0 has no button list, the
     * current plan has still changed while the maps and bindings stay as they were.
     */
    public static void switchPlan(int id) {
        if (id == -1) {
            return;
        }

        ConfigManager.getInstance().setCurrentPlan(id);

        ConfigManager configManager = ConfigManager.getInstance();
        JSONConfigEntry.PlansBean mainPlan = configManager.getPlan(0);
        JSONConfigEntry.PlansBean plansBean = configManager.getPlan(id);
        if (plansBean == null || plansBean.getBtns() == null) {
            return;
        }

        if (mainPlan == null || mainPlan.getBtns() == null) {
            return;
        }

        // Both plan-switch key codes are sent before any button is cleared or bound.
        EventInjectUtil.sendObject(Integer.valueOf(ButtonIds.PLAN_SWITCH_KEY_1.getCode()));
        EventInjectUtil.sendObject(Integer.valueOf(ButtonIds.PLAN_SWITCH_KEY_2.getCode()));

        // With mergeMain, plan 0's buttons that this plan lacks (by BtnParams.equals) are appended
        // to this plan's own list. The merge therefore stays in the plan object and is saved with
        // it later.
        if (plansBean.isMergeMain()) {
            for (BtnParams btn : mainPlan.getBtns()) {
                if (plansBean.getBtns().contains(btn)) {
                    continue;
                }
                plansBean.getBtns().add(btn);
            }
        }

        // For each button there are three cases. One not yet in the maps is only bound. One whose
        // bound params are realEquals is left alone. One that differs is first cleared by sending
        // its code and then bound again. Mix codes are sent as strings and key codes as Integer.
        for (BtnParams btnParams : plansBean.getBtns()) {
            boolean needClear = true;
            boolean needChange = true;
            if (btnParams.isMix()) {
                if (!mixButtons.containsKey(btnParams.getCode())) {
                    needClear = false;
                    needChange = false;
                } else {
                    BtnParams bound = mixButtons.get(btnParams.getCode());
                    if (btnParams.realEquals(bound)) {
                        needClear = false;
                        needChange = true;
                    } else {
                        needChange = false;
                    }
                }
            } else {
                if (!keyButtons.containsKey(ButtonIds.fromCode(Integer.parseInt(btnParams.getCode())))) {
                    needClear = false;
                    needChange = false;
                } else {
                    BtnParams bound = keyButtons.get(ButtonIds.fromCode(Integer.parseInt(btnParams.getCode())));
                    if (btnParams.realEquals(bound)) {
                        needClear = false;
                        needChange = true;
                    } else {
                        needChange = false;
                    }
                }
            }

            if (needClear) {
                if (btnParams.isMix()) {
                    EventInjectUtil.sendObject(btnParams.getCode());
                } else {
                    EventInjectUtil.sendObject(Integer.valueOf(Integer.parseInt(btnParams.getCode())));
                }
            }

            if (!needChange) {
                EventInjectUtil.bindButton(btnParams.getCode(), btnParams);
            }
        }

        // These two loops must run before the maps are cleared below. Any key or mix button of the
        // old maps that the new plan lacks is cleared and bound to empty params.
        for (ConcurrentHashMap.Entry<ButtonIds, BtnParams> entry : keyButtons.entrySet()) {
            // The probe BtnParams carries only a code, so whether a button counts as present
            // depends on how BtnParams.equals compares it with full entries.
            if (!plansBean.getBtns().contains(new BtnParams(String.valueOf(entry.getKey().getCode())))) {
                EventInjectUtil.sendObject(Integer.valueOf(entry.getKey().getCode()));
                EventInjectUtil.bindButton(entry.getKey(), new BtnParams());
            }
        }

        for (ConcurrentHashMap.Entry<String, BtnParams> entry : mixButtons.entrySet()) {
            if (!plansBean.getBtns().contains(new BtnParams(entry.getKey()))) {
                EventInjectUtil.sendObject(entry.getKey());
                EventInjectUtil.bindButton(entry.getKey(), new BtnParams());
            }
        }

        // The maps are rebuilt from plain clones of the plan's entries; unlike reloadConfig and
        // loadPlan, no scaling is applied here.
        keyButtons.clear();
        mixButtons.clear();
        for (BtnParams params : plansBean.getBtns()) {
            if (params.isMix()) {
                mixButtons.put(params.getCode(), cloneButtonParams(params));
            } else {
                keyButtons.put(ButtonIds.fromCode(Integer.parseInt(params.getCode())), cloneButtonParams(params));
            }
        }

        mouseMapList = parseMouseMapList();
        InputDispatcher.setTouchBtnsManager(getTouchBtnsManager());

        touchBtnsManager.applyButtonData();
    }

    /**
     * Refills the maps from plan id with the current scale factors and sends nothing to
     * EventInjectUtil. The maps are cleared before the plan is checked. An unknown id or a plan
     * without buttons therefore leaves them empty and the current plan unchanged.
     */
    public static void loadPlan(int id) {
        if (id == -1) {
            return;
        }

        keyButtons.clear();
        mixButtons.clear();

        JSONConfigEntry.PlansBean plansBean = com.zenverex.sdk.config.ConfigManager.getInstance().getPlan(id);
        if (plansBean == null || plansBean.getBtns() == null) {
            return;
        }

        ConfigManager.getInstance().setCurrentPlan(id);

        for (BtnParams params : plansBean.getBtns()) {
            if (params.isMix()) {
                mixButtons.put(params.getCode(), scaleButtonParams(params));
            } else {
                keyButtons.put(ButtonIds.fromCode(Integer.parseInt(params.getCode())), scaleButtonParams(params));
            }
        }

        mouseMapList = parseMouseMapList();
        InputDispatcher.setTouchBtnsManager(getTouchBtnsManager());

        touchBtnsManager.applyButtonData();
    }

    /**
     * Plan 0 cannot be deleted. Entry id is removed from the config's plan list and the file is
     * saved at once. The maps are cleared and not refilled, so a reload or loadPlan is needed
     * before the buttons are used again.
     */
    public static void deletePlan(Context context, int id) {
        if (id == 0) {
            return;
        }

        keyButtons.clear();
        mixButtons.clear();

        com.zenverex.sdk.config.ConfigManager.getInstance().getConfig().getPlans().remove(id);

        com.zenverex.sdk.config.ConfigManager.getInstance().save(ConfigHelper.getConfigFile(context, false));

        EventInjectUtil.getController().refresh();
    }

    public static void clearButtons() {
        keyButtons.clear();
        mixButtons.clear();
    }

    /**
     * Codes that already contain "_" are returned unchanged, so running the method twice on one
     * code is harmless. Otherwise the code is an integer bitmask. The masks of COMBO_KEY_5 to
     * COMBO_KEY_14 are tested first, then COMBO_KEY_1 to COMBO_KEY_4, and the first two matches
     * form "code_code". A mask matching fewer than two keys makes list.get throw.
     */
    public static String convertMixCode(String code, Context context, String filename) {
        if (code.contains("_")) {
            return code;
        }

        // split a combined bitmask code into the codes of its first two buttons
        int mixValue = Integer.parseInt(code);
        List<ButtonIds> list = new ArrayList<ButtonIds>();
        if ((ButtonIds.COMBO_KEY_5.getMask() & mixValue) == ButtonIds.COMBO_KEY_5.getMask()) {
            list.add(ButtonIds.COMBO_KEY_5);
        }
        if ((ButtonIds.COMBO_KEY_6.getMask() & mixValue) == ButtonIds.COMBO_KEY_6.getMask()) {
            list.add(ButtonIds.COMBO_KEY_6);
        }
        if ((ButtonIds.COMBO_KEY_7.getMask() & mixValue) == ButtonIds.COMBO_KEY_7.getMask()) {
            list.add(ButtonIds.COMBO_KEY_7);
        }
        if ((ButtonIds.COMBO_KEY_8.getMask() & mixValue) == ButtonIds.COMBO_KEY_8.getMask()) {
            list.add(ButtonIds.COMBO_KEY_8);
        }
        if ((ButtonIds.COMBO_KEY_9.getMask() & mixValue) == ButtonIds.COMBO_KEY_9.getMask()) {
            list.add(ButtonIds.COMBO_KEY_9);
        }
        if ((ButtonIds.COMBO_KEY_10.getMask() & mixValue) == ButtonIds.COMBO_KEY_10.getMask()) {
            list.add(ButtonIds.COMBO_KEY_10);
        }
        if ((ButtonIds.COMBO_KEY_11.getMask() & mixValue) == ButtonIds.COMBO_KEY_11.getMask()) {
            list.add(ButtonIds.COMBO_KEY_11);
        }
        if ((ButtonIds.COMBO_KEY_12.getMask() & mixValue) == ButtonIds.COMBO_KEY_12.getMask()) {
            list.add(ButtonIds.COMBO_KEY_12);
        }
        if ((ButtonIds.COMBO_KEY_13.getMask() & mixValue) == ButtonIds.COMBO_KEY_13.getMask()) {
            list.add(ButtonIds.COMBO_KEY_13);
        }
        if ((ButtonIds.COMBO_KEY_14.getMask() & mixValue) == ButtonIds.COMBO_KEY_14.getMask()) {
            list.add(ButtonIds.COMBO_KEY_14);
        }
        if ((ButtonIds.COMBO_KEY_1.getMask() & mixValue) == ButtonIds.COMBO_KEY_1.getMask()) {
            list.add(ButtonIds.COMBO_KEY_1);
        }
        if ((ButtonIds.COMBO_KEY_2.getMask() & mixValue) == ButtonIds.COMBO_KEY_2.getMask()) {
            list.add(ButtonIds.COMBO_KEY_2);
        }
        if ((ButtonIds.COMBO_KEY_3.getMask() & mixValue) == ButtonIds.COMBO_KEY_3.getMask()) {
            list.add(ButtonIds.COMBO_KEY_3);
        }
        if ((ButtonIds.COMBO_KEY_4.getMask() & mixValue) == ButtonIds.COMBO_KEY_4.getMask()) {
            list.add(ButtonIds.COMBO_KEY_4);
        }

        // Example: a mask holding the bits of COMBO_KEY_1 and COMBO_KEY_7 puts COMBO_KEY_7's code
        // first, because keys 5 to 14 are tested before keys 1 to 4.
        code = list.get(0).getCode() + "_" + list.get(1).getCode();

        File file = new File(ConfigHelper.getConfigFilePath(context, getGamePackage()));
        String content = FileHelper.readFile(file);
        // The lookahead requires "_" and a lowercase letter after the old prefix. So with mask 12,
        // "sp_12_x" becomes "sp_<new>_x", while "sp_123_x" is left alone because a digit follows
        // "sp_12". The whole file is read, rewritten and written back.
        String oldPrefix = "sp" + "_" + mixValue;
        String newPrefix = "sp" + "_" + code;
        String newContent = content.replaceAll(oldPrefix + "(?=_[a-z])", newPrefix);
        FileHelper.writeFile(newContent, file.getAbsolutePath());

        return code;
    }

    /**
     * Legacy path that rebuilds the maps from the template prefs file. Scale factors come from the
     * default prefs file, the ConfigManager plan list is emptied, and every ButtonIds is read
     * through loadButtonParams. It ends with dirty set, so the next writeScreenSizeTo stores the
     * result as JSON.
     */
    @Deprecated
    public static void loadDefaultConfig(Context context) {
        keyButtons.clear();
        mixButtons.clear();

        computeScaleFromPrefs(context, ConfigHelper.getDefaultPrefsName(gamePackage));
        ConfigManager.getInstance().getConfig().setPlans(new ArrayList<JSONConfigEntry.PlansBean>());

        for (ButtonIds btn : ButtonIds.all()) {
            String[] mixArr;
            // Splitting even an empty string yields one element, so for code 100 this branch is
            // always taken and that button gets no key-map entry; empty pieces are skipped below.
            if (btn.getCode() == 100 && (mixArr = readStringTemplate(context, "mix_values", "").split(":")).length > 0) {
                boolean needHintRebuild = false;
                // The first pass only converts codes, and each conversion rewrites the config
                // file. When any code changed, the thread sleeps one second before the second pass
                // reads the params.
                for (String code : mixArr) {
                    if (code == null || code.length() <= 0) {
                        continue;
                    }

                    String finalCode = convertMixCode(code, context, null);
                    needHintRebuild = needHintRebuild || !finalCode.equals(code);
                }

                if (needHintRebuild) {
                    FileHelper.sleep(1000L);
                }

                for (String code : mixArr) {
                    if (code == null || code.length() <= 0) {
                        continue;
                    }

                    String finalCode = convertMixCode(code, context, null);

                    // The button gets code 666 and the converted mix code before loadButtonParams,
                    // which builds its pref keys through btn's key methods.
                    btn.setCode(666);
                    btn.setMixCode(finalCode);

                    mixButtons.put(finalCode, loadButtonParams(context, btn, true, null));
                }
            } else {
                keyButtons.put(btn, loadButtonParams(context, btn, true, null));
            }
        }

        mouseMapList = loadMouseMapList(context);
        InputDispatcher.setTouchBtnsManager(loadTouchBtnsManager(context, true, null));

        touchBtnsManager.applyButtonData();

        dirty = true;
    }

    /**
     * Same flow as reloadConfig, but reads the template JSON file with withTemplate true, so the
     * config's screen sets scaleX/scaleY directly. Unlike reloadConfig it keeps buttons without a
     * row position and does not read the fuzzy-click or inject-mode values. It ends with dirty
     * set, so the template gets saved as the game's own config.
     */
    public static void loadJsonConfig(Context context) {
        keyButtons.clear();
        mixButtons.clear();

        ConfigManager configManager = ConfigManager.getInstance();
        configManager.load(ConfigHelper.getConfigFile(context, true));
        JSONConfigEntry.PlansBean plansBean = configManager.getPlan(0);

        updateScaleFactors(context, true);

        if (plansBean == null || plansBean.getBtns() == null) {
            return;
        }

        for (BtnParams params : plansBean.getBtns()) {
            BtnParams scaled = scaleButtonParams(params);
            rescaleScript(scaled);
            if (params.isMix()) {
                mixButtons.put(params.getCode(), scaled);
            } else {
                keyButtons.put(ButtonIds.fromCode(Integer.parseInt(params.getCode())), scaled);
            }
        }

        rescaleAllPlans();
        loadShootingPlans(context);

        mouseMapList = parseMouseMapList();
        InputDispatcher.setTouchBtnsManager(getTouchBtnsManager());

        touchBtnsManager.applyButtonData();

        dirty = true;
    }

    /**
     * Scales every plan's params in place with scaleX/scaleY and rescales their scripts. Negative
     * values, the -1 of an unset position, are left alone. Casts truncate, so a row of 1001 with a
     * scale of 0.75 becomes 750.
     */
    private static void rescaleAllPlans() {
        for (JSONConfigEntry.PlansBean bean : com.zenverex.sdk.config.ConfigManager.getInstance().getConfig().getPlans()) {
            for (BtnParams params : bean.getBtns()) {
                rescaleScript(params);
                if (params == null) {
                    return;
                }

                if (params.getR() >= 0) {
                    params.setR((int) (params.getR() * scaleX));
                }
                if (params.getRowX() >= 0) {
                    params.setRowX((int) (params.getRowX() * scaleX));
                }
                if (params.getRowY() >= 0) {
                    params.setRowY((int) (params.getRowY() * scaleY));
                }
                if (params.getUpRowX() >= 0) {
                    params.setUpRowX((int) (params.getUpRowX() * scaleX));
                }
                params.setUpRowY(params.getUpRowY());
                if (params.getUpRowY() >= 0) {
                    params.setUpRowY((int) (params.getUpRowY() * scaleY));
                }
            }
        }
    }

    /**
     * Rewrites "Action" lines with exactly four comma-separated fields, scaling the second by
     * scaleX and the third by scaleY. "Action" lines with any other field count are left out of
     * the result. Other lines are copied, and each written line gets a newline. Example:
     * "Action,100,200,50" with scales 1.5 and 1.25 becomes "Action,150.0,250.0,50". A non-numeric
     * field throws NumberFormatException.
     */
    private static void rescaleScript(BtnParams params) {
        if (params == null || params.getScript() == null || params.getScript().isEmpty()) {
            return;
        }

        String script = params.getScript();
        StringBuilder builder = new StringBuilder();
        String array[] = script.split("\n");
        for (String txt : array) {
            if (txt.startsWith("Action")) {
                String arr[] = txt.split(",");
                if (arr.length == 4) {
                    builder.append(arr[0]); // action
                    builder.append(",");
                    builder.append(Float.parseFloat(arr[1]) * scaleX);
                    builder.append(",");
                    builder.append(Float.parseFloat(arr[2]) * scaleY);
                    builder.append(",");
                    builder.append(arr[3]);
                    builder.append("\n");
                }
            } else {
                builder.append(txt);
                builder.append("\n");
            }
        }
        params.setScript(builder.toString());
    }

    /**
     * Imports a config named by path. A ".json" path is handled by loadJsonConfig, which reads the
     * template JSON file from ConfigHelper, and the given file is then deleted. Any other path is
     * taken as a SharedPreferences name and read like loadDefaultConfig, but with scales and
     * values from that file.
     */
    public static void loadConfigFile(Context context, String filepath) {
        keyButtons.clear();
        mixButtons.clear();

        if (filepath.endsWith(".json")) {
            loadJsonConfig(context);

            FileUtils.deleteFile(filepath);

            return;
        }

        ConfigManager.getInstance().getConfig().setPlans(new ArrayList<JSONConfigEntry.PlansBean>());

        computeScaleFromPrefs(context, filepath);
        for (ButtonIds btn : ButtonIds.all()) {
            String[] mixArr;
            if (btn.getCode() == 100 && (mixArr = readStringFromPrefs(context, filepath, "mix_values", "").split(":")).length > 0) {
                boolean needHintRebuild = false;
                for (String code : mixArr) {
                    if (code == null || code.length() <= 0) {
                        continue;
                    }

                    String finalCode = convertMixCode(code, context, null);
                    needHintRebuild = needHintRebuild || !finalCode.equals(code);
                }

                if (needHintRebuild) {
                    FileHelper.sleep(1000L);
                }

                for (String code : mixArr) {
                    if (code == null || code.length() <= 0) {
                        continue;
                    }

                    String finalCode = convertMixCode(code, context, filepath);

                    btn.setCode(666);
                    btn.setMixCode(finalCode);

                    mixButtons.put(finalCode, loadButtonParams(context, btn, true, filepath));
                }
            } else {
                keyButtons.put(btn, loadButtonParams(context, btn, true, filepath));
            }
        }

        mouseMapList = loadMouseMapListFrom(context, filepath);
        InputDispatcher.setTouchBtnsManager(loadTouchBtnsManager(context, true, filepath));

        touchBtnsManager.applyButtonData();

        dirty = true;

        // Deleting the template JSON after a prefs import means a later loadJsonConfig cannot load
        // an older template over this import.
        File jsonFile = ConfigHelper.getJsonFile(context, true);
        FileUtils.deleteFile(jsonFile.getAbsolutePath());
    }

    /**
     * button1 must already have an entry, while button2 gets an empty one if missing. replace acts
     * only on present keys, and both are present by then, so the two params objects trade places.
     */
    public static void swapButtons(ButtonIds button1, ButtonIds button2) {
        if (!keyButtons.containsKey(button2)) {
            addKeyButton(button2);
        }

        BtnParams temp = ConfigUtil.keyButtons.get(button1);
        BtnParams params = ConfigUtil.keyButtons.get(button2);
        ConfigUtil.keyButtons.replace(button1, params);
        ConfigUtil.keyButtons.replace(button2, temp);
    }

    /**
     * Moves the params stored under ButtonIds.MIX into the mix map under mixCode and drops the MIX
     * entry; ButtonIds.MIX must have an entry. An absent mix code first gets an empty entry, so
     * replace finds a key to replace.
     */
    public static void moveToMix(String mixCode) {
        if (!ConfigUtil.hasMixButton(mixCode)) {
            addMixButton(mixCode);
        }

        BtnParams params = keyButtons.get(ButtonIds.MIX);
        keyButtons.remove(ButtonIds.MIX);
        mixButtons.replace(mixCode, params);
    }

    /**
     * Reads one button from legacy prefs in the file chosen by openPrefsFor. With the template
     * flag, positions are scaled by scaleX/scaleY, and both inner branches do the same; without
     * it, by the base scales. x and y are kept unscaled, while r, rowX, rowY, upRowX and upRowY
     * are scaled unless negative. Example: a stored rowX of 540 with scaleX 1.5 becomes 810.
     */
    @Deprecated
    private static BtnParams loadButtonParams(Context context, ButtonIds btn, boolean resacleWithTemplate, String filename) {
        SharedPreferences pref = openPrefsFor(context, resacleWithTemplate, filename);
        BtnParams btnParams = new BtnParams();
        if (resacleWithTemplate) {
            if (filename != null && filename.length() > 0) {
                btnParams.setX(readIntValue(pref, btn.keyX(), -1));
                btnParams.setY(readIntValue(pref, btn.keyY(), -1));
                btnParams.setR(readIntValue(pref, btn.keyR(), -1));
                if (btnParams.getR() >= 0)
                    btnParams.setR((int) (btnParams.getR() * scaleX));

                btnParams.setM(readIntValue(pref, btn.keyM(), 0));

                btnParams.setRowX(readIntValue(pref, btn.keyRowX(), -1));
                if (btnParams.getRowX() >= 0) {
                    btnParams.setRowX((int) (btnParams.getRowX() * scaleX));
                }
                btnParams.setRowY(readIntValue(pref, btn.keyRowY(), -1));
                if (btnParams.getRowY() >= 0) {
                    btnParams.setRowY((int) (btnParams.getRowY() * scaleY));
                }

                // Defaults when the file lacks a key: steps are 100 where
                // DeviceModel.usesLargeStep is true, else 10; f 15, combo speed 5, radius ratio 20
                // and max steps 0. Over-delays are 55 for one hard-coded game package and 0
                // otherwise.
                btnParams.setStep_x(readIntValue(pref, btn.keyStepX(), DeviceModel.usesLargeStep() ? 100 : 10));
                btnParams.setStep_y(readIntValue(pref, btn.keyStepY(), DeviceModel.usesLargeStep() ? 100 : 10));
                btnParams.setStepChage(readIntValue(pref, btn.keyStepChange(), 0));

                btnParams.setF(readIntValue(pref, btn.keyF(), 15));
                btnParams.setCombospeed(readIntValue(pref, btn.keyComboSpeed(), 5));
                btnParams.setRadiusratio(readIntValue(pref, btn.keyRadiusRatio(), 20));

                btnParams.setScript(readStringValue(pref, btn.keyScript(), ""));

                btnParams.setReverse(readStringValue(pref, btn.keyReverse(), ""));

                btnParams.setUpRowX(readIntValue(pref, btn.keyUpRowX(), -1));
                if (btnParams.getUpRowX() >= 0) {
                    btnParams.setUpRowX((int) (btnParams.getUpRowX() * scaleX));
                }

                btnParams.setUpRowY(readIntValue(pref, btn.keyUpRowY(), -1));
                if (btnParams.getUpRowY() >= 0) {
                    btnParams.setUpRowY((int) (btnParams.getUpRowY() * scaleY));
                }

                btnParams.setMapR(readIntValue(pref, btn.keyMapR(), -1));

                btnParams.setFpointdelay(readIntValue(pref, btn.keyFpointDelay(), 0));

                btnParams.setMaxstep_x(readIntValue(pref, btn.keyMaxStepX(), 0));
                btnParams.setMaxstep_y(readIntValue(pref, btn.keyMaxStepY(), 0));

                btnParams.setOverXdelay(readIntValue(pref, btn.keyOverXDelay(), getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0));
                btnParams.setOverYdelay(readIntValue(pref, btn.keyOverYDelay(), getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0));
            } else {
                btnParams.setX(readIntValue(pref, btn.keyX(), -1));
                btnParams.setY(readIntValue(pref, btn.keyY(), -1));
                btnParams.setR(readIntValue(pref, btn.keyR(), -1));
                if (btnParams.getR() >= 0)
                    btnParams.setR((int) (btnParams.getR() * scaleX));

                btnParams.setM(readIntValue(pref, btn.keyM(), 0));

                btnParams.setRowX(readIntValue(pref, btn.keyRowX(), -1));
                if (btnParams.getRowX() >= 0) {
                    btnParams.setRowX((int) (btnParams.getRowX() * scaleX));
                }
                btnParams.setRowY(readIntValue(pref, btn.keyRowY(), -1));
                if (btnParams.getRowY() >= 0) {
                    btnParams.setRowY((int) (btnParams.getRowY() * scaleY));
                }

                btnParams.setStep_x(readIntValue(pref, btn.keyStepX(), DeviceModel.usesLargeStep() ? 100 : 10));
                btnParams.setStep_y(readIntValue(pref, btn.keyStepY(), DeviceModel.usesLargeStep() ? 100 : 10));
                btnParams.setStepChage(readIntValue(pref, btn.keyStepChange(), 0));

                btnParams.setF(readIntValue(pref, btn.keyF(), 15));
                btnParams.setCombospeed(readIntValue(pref, btn.keyComboSpeed(), 5));
                btnParams.setRadiusratio(readIntValue(pref, btn.keyRadiusRatio(), 20));

                btnParams.setScript(readStringValue(pref, btn.keyScript(), ""));

                btnParams.setReverse(readStringValue(pref, btn.keyReverse(), ""));

                btnParams.setUpRowX(readIntValue(pref, btn.keyUpRowX(), -1));
                if (btnParams.getUpRowX() >= 0) {
                    btnParams.setUpRowX((int) (btnParams.getUpRowX() * scaleX));
                }

                btnParams.setUpRowY(readIntValue(pref, btn.keyUpRowY(), -1));
                if (btnParams.getUpRowY() >= 0) {
                    btnParams.setUpRowY((int) (btnParams.getUpRowY() * scaleY));
                }

                btnParams.setMapR(readIntValue(pref, btn.keyMapR(), -1));

                btnParams.setFpointdelay(readIntValue(pref, btn.keyFpointDelay(), 0));

                btnParams.setMaxstep_x(readIntValue(pref, btn.keyMaxStepX(), 0));
                btnParams.setMaxstep_y(readIntValue(pref, btn.keyMaxStepY(), 0));

                btnParams.setOverXdelay(readIntValue(pref, btn.keyOverXDelay(), getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0));
                btnParams.setOverYdelay(readIntValue(pref, btn.keyOverYDelay(), getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0));
            }
        } else {
            btnParams.setX(readIntValue(pref, btn.keyX(), -1));
            btnParams.setY(readIntValue(pref, btn.keyY(), -1));
            btnParams.setR(readIntValue(pref, btn.keyR(), -1));
            if (btnParams.getR() >= 0)
                btnParams.setR((int) (btnParams.getR() * baseScaleX));

            btnParams.setM(readIntValue(pref, btn.keyM(), 0));

            btnParams.setRowX(readIntValue(pref, btn.keyRowX(), -1));
            if (btnParams.getRowX() >= 0) {
                btnParams.setRowX((int) (btnParams.getRowX() * baseScaleX));
            }
            btnParams.setRowY(readIntValue(pref, btn.keyRowY(), -1));
            if (btnParams.getRowY() >= 0) {
                btnParams.setRowY((int) (btnParams.getRowY() * baseScaleY));
            }

            btnParams.setStep_x(readIntValue(pref, btn.keyStepX(), DeviceModel.usesLargeStep() ? 100 : 10));
            btnParams.setStep_y(readIntValue(pref, btn.keyStepY(), DeviceModel.usesLargeStep() ? 100 : 10));
            btnParams.setStepChage(readIntValue(pref, btn.keyStepChange(), 0));

            btnParams.setF(readIntValue(pref, btn.keyF(), 15));
            btnParams.setCombospeed(readIntValue(pref, btn.keyComboSpeed(), 5));
            btnParams.setRadiusratio(readIntValue(pref, btn.keyRadiusRatio(), 20));

            btnParams.setScript(readStringValue(pref, btn.keyScript(), ""));

            btnParams.setReverse(readStringValue(pref, btn.keyReverse(), ""));

            btnParams.setUpRowX(readIntValue(pref, btn.keyUpRowX(), -1));
            if (btnParams.getUpRowX() >= 0) {
                btnParams.setUpRowX((int) (btnParams.getUpRowX() * baseScaleX));
            }

            btnParams.setUpRowY(readIntValue(pref, btn.keyUpRowY(), -1));
            if (btnParams.getUpRowY() >= 0) {
                btnParams.setUpRowY((int) (btnParams.getUpRowY() * baseScaleY));
            }

            btnParams.setMapR(readIntValue(pref, btn.keyMapR(), -1));

            btnParams.setFpointdelay(readIntValue(pref, btn.keyFpointDelay(), 0));

            btnParams.setMaxstep_x(readIntValue(pref, btn.keyMaxStepX(), 0));
            btnParams.setMaxstep_y(readIntValue(pref, btn.keyMaxStepY(), 0));

            btnParams.setOverXdelay(readIntValue(pref, btn.keyOverXDelay(), getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0));
            btnParams.setOverYdelay(readIntValue(pref, btn.keyOverYDelay(), getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0));
        }

        return btnParams;
    }

    /**
     * Returns a scaled clone and leaves the plan's own object as it was; if cloning fails, it
     * scales a fresh BtnParams instead.
     */
    private static BtnParams scaleButtonParams(BtnParams params) {
        BtnParams btnParams = new BtnParams();
        try {
            btnParams = (BtnParams) params.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Both scales are 1.0 after updateScaleFactors(..., false), so this is where the base
        // scales computed there take effect. The copy goes into the shared fields and lasts until
        // the next scale computation.
        if ((scaleX == 1.0f && scaleY == 1.0f) && (baseScaleX != 1.0 || baseScaleY != 1.0)) {
            scaleX = baseScaleX;
            scaleY = baseScaleY;
        }

        // Example: with scaleX 1.333 and scaleY 1.5, a row of 300,400 becomes 399,600, because the
        // int cast truncates 399.9; -1 values mean unset and are kept.
        if (btnParams.getR() >= 0) {
            btnParams.setR((int) (btnParams.getR() * scaleX));
        }
        if (btnParams.getRowX() >= 0) {
            btnParams.setRowX((int) (btnParams.getRowX() * scaleX));
        }
        if (btnParams.getRowY() >= 0) {
            btnParams.setRowY((int) (btnParams.getRowY() * scaleY));
        }
        if (btnParams.getUpRowX() >= 0) {
            btnParams.setUpRowX((int) (btnParams.getUpRowX() * scaleX));
        }
        btnParams.setUpRowY(params.getUpRowY());
        if (btnParams.getUpRowY() >= 0) {
            btnParams.setUpRowY((int) (btnParams.getUpRowY() * scaleY));
        }

        return btnParams;
    }

    /**
     * Copy through BtnParams.clone with no scaling; a failed clone yields an empty BtnParams.
     */
    private static BtnParams cloneButtonParams(BtnParams params) {
        BtnParams btnParams = new BtnParams();
        try {
            btnParams = (BtnParams) params.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return btnParams;
    }

    /**
     * An explicit filename wins. Without one, scale selects the "_template" file or the game's
     * main prefs file.
     */
    @Deprecated
    private static SharedPreferences openPrefsFor(Context context, boolean scale, String filename) {
        prefs = openPrefs(context, filename == null ? getConfigPath() + (scale ? "_template" : "") : filename);
        return prefs;
    }

    /**
     * Resets all stored values of a button through the setters, which change nothing when the
     * button has no entry in either map; dirty is set at the end in any case. Reverse is stored as
     * the string "false".
     */
    public static void initDefaultButton(ButtonIds button) {
        if (button == null) {
            return;
        }

        setBtnX(button, -1);
        setBtnY(button, -1);
        setBtnRowX(button, -1);
        setBtnRowY(button, -1);
        setBtnR(button, -1);
        setBtnM(button, 0);
        setBtnStepX(button, DeviceModel.usesLargeStep() ? 100 : 10);
        setBtnStepY(button, DeviceModel.usesLargeStep() ? 100 : 0);
        setBtnStepChange(button, 0);
        setBtnF(button, 15);
        setBtnComboSpeed(button, 5);
        setBtnRadiusRatio(button, 20);
        setBtnScript(button, "");
        setBtnReverse(button, String.valueOf(false));
        setBtnUpRowX(button, -1);
        setBtnUpRowY(button, -1);
        setBtnMapR(button, -1);
        setBtnFpointDelay(button, 0);
        setBtnOverXDelay(button, getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0);
        setBtnOverYDelay(button, getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0);
        setBtnMaxStepX(button, 0);
        setBtnMaxStepY(button, 0);

        dirty = true;
    }

    /**
     * Writes the in-memory state into the current plan and saves the game's JSON config. The
     * plan's button list is cleared and refilled from both maps, the fuzzy-click, inject-mode and
     * mouse-map values are stored, and the device info is refreshed before the save. Any exception
     * is printed and leaves dirty set, so a failed save still shows unsaved changes.
     */
    public static void writeScreenSizeTo(Context context) {
        try {
            JSONConfigEntry.PlansBean plansBean = com.zenverex.sdk.config.ConfigManager.getInstance().getCurrentPlan();
            if (plansBean.getBtns() == null) {
                plansBean.setBtns(new CopyOnWriteArrayList<BtnParams>());
            }
            plansBean.getBtns().clear();
            plansBean.setEnableFuzzyClick(enableFuzzyClick);
            plansBean.setInjectMode(injectMode);
            // Each clone takes its code from the map key, so the stored code matches the key, and
            // mix clones are flagged as mix so loaders route them back to mixButtons. Buttons
            // whose row_x is 0 or less are unplaced and not saved.
            for (ConcurrentHashMap.Entry<ButtonIds, BtnParams> entry : getKeyButtons().entrySet()) {
                BtnParams params = cloneButtonParams(entry.getValue());
                params.setCode(String.valueOf(entry.getKey().getCode()));
                if (params == null || params.getRow_x() <= 0) {
                    continue;
                }

                plansBean.getBtns().add(params);
            }

            for (ConcurrentHashMap.Entry<String, BtnParams> entry : mixButtons.entrySet()) {
                BtnParams params = cloneButtonParams(entry.getValue());
                params.setCode(entry.getKey());
                params.setMix(true);
                if (params == null || params.getRow_x() <= 0) {
                    continue;
                }

                plansBean.getBtns().add(params);
            }

            // Touch-button data is saved as JSON only on devices that support it; otherwise an
            // empty string replaces any earlier value.
            if (DeviceModel.supportsTouchBtns()) {
                com.zenverex.sdk.config.ConfigManager.getInstance().getCurrentPlan().setG5TouchBtnsManager(SdkJsonUtil.toJson(touchBtnsManager));
            } else {
                com.zenverex.sdk.config.ConfigManager.getInstance().getCurrentPlan().setG5TouchBtnsManager("");
            }

            saveMouseMapList(context);

            // Runs just before the save, so the file records this device's size, models and app
            // version.
            updateDeviceInfo(context);
            com.zenverex.sdk.config.ConfigManager.getInstance().save(ConfigHelper.getConfigFile(context, false));

            dirty = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills ConfigManager's device, screen and descriptor records. The screen info keeps width and
     * height as reported, while the descriptor stores the long side as height and the short side
     * as width. Example: a 2400x1080 report gives screen info 2400x1080 and a descriptor 1080 wide
     * and 2400 high.
     */
    public static void updateDeviceInfo(Context context) {
        // This also recomputes the base scales as a side effect, so every save refreshes
        // baseScaleX and baseScaleY.
        detectScreenSize(context);

        com.zenverex.sdk.config.ConfigManager configManager = com.zenverex.sdk.config.ConfigManager.getInstance();
        configManager.getDeviceInfo().setMPhoneModel(Build.MODEL);
        configManager.getDeviceInfo().setMPhoneBrand(Build.BRAND);
        configManager.getDeviceInfo().setMVersionName(ActivityHelper.getVersionName(context, context.getPackageName()));
        configManager.getDeviceInfo().setMVersionCode(String.valueOf(ActivityHelper.getVersionCode(context, context.getPackageName())));
        configManager.getDeviceInfo().setMGamePackageName(getGamePackage());
        configManager.getDeviceInfo().setEnhanceInject(EventInjectUtil.getController().isEnhanceInject());

        configManager.getScreenInfo().setHeight(screenHeight);
        configManager.getScreenInfo().setWidth(screenWidth);

        configManager.getDescriptor().setGamePackage(getGamePackage());
        configManager.getDescriptor().setScreenHeight(Math.max(screenHeight, screenWidth));
        configManager.getDescriptor().setScreenWidth(Math.min(screenHeight, screenWidth));
        configManager.getDescriptor().getModels().clear();
        // The model list always holds exactly one entry: "G6", else "FPS-DOCK", else an empty
        // string.
        configManager.getDescriptor().getModels().add(DeviceModel.isG6() ? "G6" : (DeviceModel.isFpsDock(DeviceModel.getDeviceName()) ? "FPS-DOCK" : ""));
        configManager.getDescriptor().setDesc(getDescription());
    }

    /**
     * The legacy files keep the size under "mScreenWidth" and "mScreenHeight"; the given default
     * is returned when the file has none.
     */
    @Deprecated
    public static int readWidth(Context context, int dftVal) {
        return readIntPref(context, "mScreenWidth", dftVal);
    }

    @Deprecated
    public static int readHeight(Context context, int dftVal) {
        return readIntPref(context, "mScreenHeight", dftVal);
    }

    /**
     * Template variants read the same keys from the "_template" file, and the From variants read
     * them from a named file.
     */
    @Deprecated
    public static int readWidthTemplate(Context context, int dftVal) {
        return readIntTemplate(context, "mScreenWidth", dftVal);
    }
    @Deprecated
    public static int readWidthFrom(Context context, String filename, int dftVal) {
        return readIntFromPrefs(context, filename, "mScreenWidth", dftVal);
    }
    @Deprecated
    public static int readHeightTemplate(Context context, int dftVal) {
        return readIntTemplate(context, "mScreenHeight", dftVal);
    }
    @Deprecated
    public static int readHeightFrom(Context context, String filename, int dftVal) {
        return readIntFromPrefs(context, filename, "mScreenHeight", dftVal);
    }

    /**
     * Only puts the raw current size on the editor; the caller must apply or commit it.
     */
    @Deprecated
    public static void writeScreenSize(Editor editor) {
        putIntTo(editor, "mScreenWidth", screenWidth);
        putIntTo(editor, "mScreenHeight", screenHeight);
    }

    /**
     * Returns the live map, not a copy. A reference taken before resetButtons keeps pointing at
     * the old map.
     */
    public static ConcurrentHashMap<ButtonIds, BtnParams> getKeyButtons() {
        return keyButtons;
    }

    public static ConcurrentHashMap<String, BtnParams> getMixButtons() {
        return mixButtons;
    }

    /**
     * Adds empty params for a new code, or replaces an existing entry that has no row position,
     * returning true in both cases. A placed mix button is kept and false is returned. dirty is
     * not changed here.
     */
    public static boolean addMixButton(String mixCode) {
        if (!hasMixButton(mixCode)) {
            mixButtons.put(mixCode, new BtnParams());
            return true;
        } else if (mixButtons.get(mixCode).getRow_x() <= 0) {
            mixButtons.replace(mixCode, new BtnParams());
            return true;
        }

        return false;
    }

    public static boolean hasMixButton(String mixCode) {
        return mixButtons.containsKey(mixCode);
    }

    /**
     * Reports whether an entry was removed; dirty is left to callers such as removeButton.
     */
    public static boolean removeMixButton(String mixCode) {
        if (hasMixButton(mixCode)) {
            mixButtons.remove(mixCode);
            return true;
        }

        return false;
    }

    /**
     * Returns the same live map as getMixButtons.
     */
    public static ConcurrentHashMap<String, BtnParams> getMixButtonTable() {
        return mixButtons;
    }

    /**
     * Puts empty params unconditionally, overwriting any existing entry for the key, and does not
     * raise dirty.
     */
    public static void addKeyButton(ButtonIds button) {
        keyButtons.put(button, new BtnParams());
    }

    /** Takes a button out of the key map (a mix button by its mix code); its place is freed. */
    public static void removeButton(ButtonIds button) {
        if (button == null) {
            return;
        }
        // For code 100 the mix map is tried first. If that mix code is absent, the method falls
        // through and removes the entry keyed by the ButtonIds itself. dirty is raised only when
        // something was removed.
        if (button.getCode() == 100 && removeMixButton(button.getMixCode())) {
            dirty = true;
            return;
        }
        if (keyButtons.remove(button) != null) {
            dirty = true;
        }
    }

    /** A key that already has a placed button of its own cannot also be part of a mix. */
    public static boolean isMixConflict(ButtonIds button) {
        // hasKeyButton is checked first, so get cannot return null here.
        return button != null && hasKeyButton(button) && keyButtons.get(button).getRow_x() > 0;
    }

    /** A cloud answer that holds the config itself as JSON rather than a link to it. */
    public static boolean isJsonContent(String content) {
        if (content == null) {
            return false;
        }
        String text = content.trim();
        return text.startsWith("{") || text.startsWith("[");
    }

    /**
     * Writes the current config also as the device layout file that BaseOverlayView.loadConfig
     * reads, and hands it to the injection controller.
     */
    public static void exportConfig(Context context, boolean template) {
        com.zenverex.sdk.config.ConfigManager.getInstance().save(ConfigHelper.getDeviceLayoutFile(context, template));
        EventInjectUtil.getController().refresh();
    }

    public static boolean hasKeyButton(ButtonIds button) {
        return keyButtons.containsKey(button);
    }

    /**
     * Installs new empty maps instead of clearing the old ones. References obtained earlier from
     * getKeyButtons or getMixButtons keep the old contents.
     */
    public static void resetButtons() {
        keyButtons = new ConcurrentHashMap<ButtonIds, BtnParams>();
        mixButtons = new ConcurrentHashMap<String , BtnParams>();
    }

    /**
     * Reads JSON from the prefs file "shooting_plans_<package>" under "gson_string". Gson returns
     * null for an empty string, so a missing value leaves shootingPlans null, as does a parse
     * error. The enabled flag is not taken from the file but recomputed: it is on exactly when at
     * least one plan entry exists.
     */
    public static void loadShootingPlans(Context context) {
        String json = readStringFromPrefs(context, "shooting_plans_" + getGamePackage(), "gson_string", "");
        try {
            shootingPlans = gson.fromJson(json, ButtonGroupParams.class);
        } catch (Exception ex) {
            ex.printStackTrace();
            shootingPlans = null;
        }
        if (shootingPlans != null) {
            shootingPlans.setEnabled(hasShootingPlanEntries());
        }
    }

    /**
     * Writes the current object as JSON, the text "null" when none is set, which loads back as
     * null. apply writes to disk asynchronously.
     */
    public static void saveShootingPlans(Context context) {
        openPrefs(context, "shooting_plans_" + getGamePackage()).edit().putString("gson_string", gson.toJson(shootingPlans)).apply();
        if (shootingPlans != null) {
            shootingPlans.setEnabled(hasShootingPlanEntries());
        }
    }

    /**
     * False for a null object, a null plan list or an empty plan list.
     */
    private static boolean hasShootingPlanEntries() {
        if (shootingPlans == null) return false;

        if (shootingPlans.getPlans() == null) return false;

        return !shootingPlans.getPlans().isEmpty();
    }

    public static ButtonGroupParams getShootingPlans() {
        return shootingPlans;
    }

    public static void setShootingPlans(ButtonGroupParams shootingPlans) {
        ConfigUtil.shootingPlans = shootingPlans;
    }

    /**
     * Colon-separated codes from the template prefs. Empty pieces from a trailing colon are
     * skipped, so "1500:1600:" gives [1500, 1600], and a non-numeric piece throws
     * NumberFormatException.
     */
    @Deprecated
    private static ArrayList<Integer> loadMouseMapList(Context context) {
        String val = ConfigUtil.readStringTemplate(context, "m_mouse_map_list", "");
        if (val == null) {
            val = "";
        }
        String[] map = val.split(":");

        ArrayList<Integer> list = new ArrayList<>();
        for (String mapCode : map) {
            if (mapCode.isEmpty()) {
                continue;
            }

            list.add(Integer.parseInt(mapCode));
        }

        return list;
    }

    /**
     * Reads the current plan's string and, unlike the legacy readers, skips any piece that is not
     * a number, so "1500:x:1600" gives [1500, 1600].
     */
    private static ArrayList<Integer> parseMouseMapList() {
        String val = ConfigManager.getInstance().getCurrentPlan().getM_mouse_map_list();
        if (val == null) {
            val = "";
        }
        String[] map = val.split(":");

        ArrayList<Integer> list = new ArrayList<>();
        for (String mapCode : map) {
            try {
                if (mapCode.isEmpty()) {
                    continue;
                }

                list.add(Integer.parseInt(mapCode));
            } catch (NumberFormatException ex) {
            }
        }

        return list;
    }

    /**
     * Same parsing as loadMouseMapList but from a named file; a missing key gives the default ""
     * and thus an empty list.
     */
    @Deprecated
    private static ArrayList<Integer> loadMouseMapListFrom(Context context, String filename) {
        String val = ConfigUtil.readStringFromPrefs(context, filename, "m_mouse_map_list", "");
        String[] map = val.split(":");

        ArrayList<Integer> list = new ArrayList<>();
        for (String mapCode : map) {
            if (mapCode.isEmpty()) {
                continue;
            }

            list.add(Integer.parseInt(mapCode));
        }

        return list;
    }

    /**
     * Each code is followed by a colon, so [1500, 1600] is stored as "1500:1600:", and the readers
     * skip the trailing empty piece. Only the current plan object is updated; the caller's save
     * writes the file.
     */
    private static void saveMouseMapList(Context context) {
        StringBuilder builder = new StringBuilder();
        for (Integer code : mouseMapList) {
            builder.append(code).append(":");
        }

        ConfigManager.getInstance().getCurrentPlan().setM_mouse_map_list(builder.toString());
    }

    /**
     * Codes below 1000 are returned unchanged, and a known code maps to its list index plus 1001.
     * With setup, an unknown code is appended and gets the same value, since the new size + 1000
     * equals the new index + 1001. Example: with list [2000, 2005], 2005 maps to 1002, and 3000
     * with setup maps to 1003. Without setup, 3000 is returned unchanged.
     */
    public static Integer mapMouseKey(int keycode, boolean setup) {
        if (keycode < 1000) {
            return keycode;
        }

        for (int i = 0; i < mouseMapList.size(); i++) {
            if (keycode == mouseMapList.get(i)) {
                return i + 1000 + 1;
            }
        }

        if (setup) {
            mouseMapList.add(keycode);
            return mouseMapList.size() + 1000;
        }

        return keycode;
    }

    /**
     * Lookup used by every getter below. For code 100 the mix map is searched first under the
     * button's mix code; then every button falls back to the key map under the ButtonIds itself.
     * An absent button yields the getter's default, -1 here.
     */
    public static int getBtnX(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getX();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getX();
            }
        }

        return -1;
    }

    /**
     * Pattern used by every setter below. The stored params object is changed in place, so the
     * replace call puts back the same object, and dirty is raised only when an entry was found. A
     * button absent from both maps is ignored and no entry is created.
     */
    public static void setBtnX(ButtonIds button, int x) {
        Logger.debug(TAG, "setBtnPositionX() called with: btn = [" + button + "], x = [" + x + "]");
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setX(x);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setX(x);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnY(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getY();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getY();
            }
        }

        return -1;
    }

    public static void setBtnY(ButtonIds button, int y) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setY(y);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setY(y);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnRowX(ButtonIds button) {
        Logger.debug(TAG, "getBtnRowX() called with: btn = [" + button + (button == null ? "" : button.getMixCode()) + "]");
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getRowX();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getRowX();
            }
        }

        return -1;
    }

    public static void setBtnRowX(ButtonIds button, int x) {
        Logger.debug(TAG, "setBtnRowX() called with: btn = [" + button + (button == null ? "" : button.getMixCode()) + "], x = [" + x + "]");
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setRowX(x);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setRowX(x);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnRowY(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getRowY();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getRowY();
            }
        }

        return -1;
    }

    public static void setBtnRowY(ButtonIds button, int y) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setRowY(y);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setRowY(y);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnR(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getR();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getR();
            }
        }

        return -1;
    }

    public static void setBtnR(ButtonIds button, int r) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setR(r);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setR(r);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnM(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getM();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getM();
            }
        }

        return -1;
    }

    public static void setBtnM(ButtonIds button, int m) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setM(m);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setM(m);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * Looks only in the key map, so a mix button's sMode reads as -1 unless the key map holds the
     * same ButtonIds.
     */
    public static int getBtnSMode(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getSMode();
            }
        }

        return -1;
    }

    /**
     * Key map only, like getBtnSMode; a mix entry is never changed here.
     */
    public static void setBtnSMode(ButtonIds button, int sMode) {
        if (button == null) {
            return;
        }

        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setSMode(sMode);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * Scripts starting with "ihml" are hidden here and returned by getIhmlScript instead;
     * getBtnScriptRaw returns every script unfiltered.
     */
    public static String getBtnScript(ButtonIds button) {
        if (button == null) {
            return "";
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                String script = mixButtons.get(button.getMixCode()).getScript();
                if (script.startsWith("ihml")) {
                    return "";
                }
                return script;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                String script = keyButtons.get(button).getScript();
                if (script.startsWith("ihml")) {
                    return "";
                }
                return script;
            }
        }

        return "";
    }

    public static String getBtnScriptRaw(ButtonIds button) {
        if (button == null) {
            return "";
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getScript();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getScript();
            }
        }

        return "";
    }

    /**
     * Returns the script only when it starts with "ihml", else "". The button must have an entry
     * in one of the maps, because the key-map branch reads it without a check.
     */
    public static String getIhmlScript(ButtonIds button) {
        if (button == null) {
            return "";
        }

        if (keyButtons != null) {
            keyButtons.containsKey(button);
        }

        String script = null;
        if (button.getCode() == 100 && mixButtons != null && mixButtons.containsKey(button.getMixCode())) {
            script = mixButtons.get(button.getMixCode()).getScript();
        } else {
            script = keyButtons.get(button).getScript();
        }

        if (script.startsWith("ihml")) {
            return script;
        }

        return "";
    }

    /**
     * Same as getIhmlScript but for scripts starting with "muti", with the same need for an
     * existing entry.
     */
    public static String getMutiScript(ButtonIds button) {
        if (button == null) {
            return "";
        }

        if (keyButtons != null) {
            keyButtons.containsKey(button);
        }

        String script = null;
        if (button.getCode() == 100 && mixButtons != null && mixButtons.containsKey(button.getMixCode())) {
            script = mixButtons.get(button.getMixCode()).getScript();
        } else {
            script = keyButtons.get(button).getScript();
        }

        if (script.startsWith("muti")) {
            return script;
        }

        return "";
    }

    public static void setBtnScript(ButtonIds button, String script) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setScript(script);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setScript(script);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static String getBtnReverse(ButtonIds button) {
        if (button == null) {
            return "";
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getIsReverse();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getIsReverse();
            }
        }

        return "";
    }

    public static void setBtnReverse(ButtonIds button, String reverse) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setReverse(reverse);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setReverse(reverse);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * A null or unmapped button gets the same default the legacy loaders use: 100 on large-step
     * devices, else 10.
     */
    public static int getBtnStepX(ButtonIds button) {
        if (button == null) {
            return DeviceModel.usesLargeStep() ? 100 : 10;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getStep_x();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getStep_x();
            }
        }

        return DeviceModel.usesLargeStep() ? 100 : 10;
    }

    public static void setBtnStepX(ButtonIds button, int x) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setStep_x(x);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setStep_x(x);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnStepY(ButtonIds button) {
        if (button == null) {
            return DeviceModel.usesLargeStep() ? 100 : 10;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getStep_y();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getStep_y();
            }
        }

        return DeviceModel.usesLargeStep() ? 100 : 10;
    }

    public static void setBtnStepY(ButtonIds button, int y) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setStep_y(y);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setStep_y(y);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * Returns -1 for a null or unmapped button; getKeyFlags reads its flag bits through here.
     */
    public static int getBtnStepChange(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getStepChage();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getStepChage();
            }
        }

        return -1;
    }

    public static void setBtnStepChange(ButtonIds button, int stepChange) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setStepChage(stepChange);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setStepChage(stepChange);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnF(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getF();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getF();
            }
        }

        return -1;
    }

    public static void setBtnF(ButtonIds button, int f) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setF(f);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setF(f);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnComboSpeed(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getCombospeed();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getCombospeed();
            }
        }

        return -1;
    }

    public static void setBtnComboSpeed(ButtonIds button, int combospeed) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setCombospeed(combospeed);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setCombospeed(combospeed);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnRadiusRatio(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getRadiusratio();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getRadiusratio();
            }
        }

        return -1;
    }

    public static void setBtnRadiusRatio(ButtonIds button, int radiusRatio) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setRadiusratio(radiusRatio);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setRadiusratio(radiusRatio);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnUpRowX(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getUpRowX();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getUpRowX();
            }
        }

        return -1;
    }

    public static void setBtnUpRowX(ButtonIds button, int upRowX) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setUpRowX(upRowX);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setUpRowX(upRowX);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnUpRowY(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getUpRowY();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getUpRowY();
            }
        }

        return -1;
    }

    public static void setBtnUpRowY(ButtonIds button, int upRowY) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setUpRowY(upRowY);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setUpRowY(upRowY);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnMapR(ButtonIds button) {
        if (button == null) {
            return -1;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getMapR();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getMapR();
            }
        }

        return -1;
    }

    public static void setBtnMapR(ButtonIds button, int mapR) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setMapR(mapR);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setMapR(mapR);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * Unlike most getters, the default here is 0, which matches the value the loaders use when the
     * key is absent.
     */
    public static int getBtnFpointDelay(ButtonIds button) {
        if (button == null) {
            return 0;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getFpointdelay();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getFpointdelay();
            }
        }

        return 0;
    }

    public static void setBtnFpointDelay(ButtonIds button, int fpointDelay) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setFpointdelay(fpointDelay);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setFpointdelay(fpointDelay);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnMaxStepX(ButtonIds button) {
        if (button == null) {
            return 0;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getMaxstep_x();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getMaxstep_x();
            }
        }

        return 0;
    }

    public static void setBtnMaxStepX(ButtonIds button, int maxStep) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setMaxstep_x(maxStep);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setMaxstep_x(maxStep);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnMaxStepY(ButtonIds button) {
        if (button == null) {
            return 0;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getMaxstep_y();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getMaxstep_y();
            }
        }

        return 0;
    }

    public static void setBtnMaxStepY(ButtonIds button, int maxStep) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setMaxstep_y(maxStep);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setMaxstep_y(maxStep);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * The default for a null or unmapped button depends on the game: 55 for one hard-coded package
     * and 0 for the rest, the same rule as loadButtonParams and initDefaultButton.
     */
    public static int getBtnOverXDelay(ButtonIds button) {
        if (button == null) {
            return getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getOverXdelay();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getOverXdelay();
            }
        }

        return getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0;
    }

    public static void setBtnOverXDelay(ButtonIds button, int overXDelay) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setOverXdelay(overXDelay);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setOverXdelay(overXDelay);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static int getBtnOverYDelay(ButtonIds button) {
        if (button == null) {
            return getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getOverYdelay();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getOverYdelay();
            }
        }

        return getGamePackage().equals("com.tencent.tmgp.pubgm") ? 55 : 0;
    }

    public static void setBtnOverYDelay(ButtonIds button, int overYDelay) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setOverYdelay(overYDelay);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setOverYdelay(overYDelay);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * Returns "" for a null or unmapped button, otherwise the stored associate string unchanged.
     */
    public static String getBtnAssociate(ButtonIds button) {
        if (button == null) {
            return "";
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getAssociate();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getAssociate();
            }
        }

        return "";
    }

    public static void setBtnAssociate(ButtonIds button, String associate) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setAssociate(associate);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setAssociate(associate);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    /**
     * With requestTemplate the manager is always rebuilt: from the named prefs file's
     * "g5TouchBtnsManager" value when a filename is given, otherwise from the current plan's JSON.
     * Without it, the cached manager is kept while the current package contains its recorded
     * packages string, and is rebuilt from the current plan otherwise. A failed parse yields a new
     * empty manager. The result is stamped with the current package, so the next non-template call
     * keeps it.
     */
    private static G5TouchBtnsManager loadTouchBtnsManager(Context context, boolean requestTemplate, String filename) {
        long start = SystemClock.uptimeMillis();
        if (requestTemplate) {
            if (filename != null && !filename.isEmpty() && filename.length() != 0) {
                touchBtnsManager = (G5TouchBtnsManager) SdkJsonUtil.fromJson(readStringFromPrefs(context, filename, "g5TouchBtnsManager", ""));
            } else {
                touchBtnsManager = (G5TouchBtnsManager) SdkJsonUtil.fromJson(com.zenverex.sdk.config.ConfigManager.getInstance().getCurrentPlan().getG5TouchBtnsManager());
            }

            if (touchBtnsManager == null) {
                touchBtnsManager = new G5TouchBtnsManager();
            }
        } else {
            boolean needReload = true;
            try {
                // A null packages string makes contains throw NullPointerException; it is caught,
                // and the initial true forces a rebuild.
                needReload = !getGamePackage().contains(touchBtnsManager.getPackages());
            } catch (NullPointerException npe) {
            }
            if (needReload) {
                touchBtnsManager = (G5TouchBtnsManager) SdkJsonUtil.fromJson(com.zenverex.sdk.config.ConfigManager.getInstance().getCurrentPlan().getG5TouchBtnsManager());
                Logger.e(TAG, "getG5TouchBtnsManager: " + touchBtnsManager);
                if (touchBtnsManager == null) {
                    touchBtnsManager = new G5TouchBtnsManager();
                }
            }
        }

        touchBtnsManager.setPackages(getGamePackage());
        return touchBtnsManager;
    }

    /**
     * Not a plain getter: it may rebuild the manager from the current plan. It passes a null
     * context, which the non-template path never uses.
     */
    public static G5TouchBtnsManager getTouchBtnsManager() {
        return loadTouchBtnsManager(null, false, null);
    }

    /**
     * The manager is taken as given, marked dirty so the next writeScreenSizeTo stores it, and
     * handed to InputDispatcher at once.
     */
    public static void setTouchBtnsManager(G5TouchBtnsManager touchBtnsManager) {
        ConfigUtil.touchBtnsManager = touchBtnsManager;
        setDirty(true);

        InputDispatcher.setTouchBtnsManager(touchBtnsManager);
    }

    public static boolean debugMode;

    public static boolean swapPorts;
    public static boolean reverseLayout;
    public static boolean showHints;
    public static boolean fullScreen;

    /**
     * Reads the game's legacy prefs as raw XML from the shared_prefs directory beside the app's
     * files directory, where Android keeps SharedPreferences files. Each line gets a newline. A
     * missing file or an I/O error returns whatever was read, at worst "".
     */
    public static String readSharedPrefsXml(Context context) {
        StringBuffer buffer = new StringBuffer("");

        String src = context.getFilesDir().getAbsolutePath() + "/../shared_prefs";
        String path = getConfigPath() + ".xml";
        File file = new File(src + "/" + path);
        if(file.exists()){

            try {
                FileInputStream fIn=new FileInputStream(file);
                InputStreamReader isr=new InputStreamReader(fIn,"utf-8");
                BufferedReader br=new BufferedReader(isr);
                String line= "";
                while((line=br.readLine())!=null){
                    buffer.append(line);
                    buffer.append("\n");

                }
                fIn.close();
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch(IOException e1){
                e1.printStackTrace();
            }
        }
        return buffer.toString();
    }

    /**
     * Returns false for a null or unmapped button; getBtnVibrate returns null in the same cases.
     */
    public static boolean isBtnVibrateEnable(ButtonIds button) {
        if (button == null) {
            return false;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).isVibrateEnable();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).isVibrateEnable();
            }
        }

        return false;
    }

    public static void setBtnVibrateEnable(ButtonIds button, boolean enable) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setVibrateEnable(enable);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setVibrateEnable(enable);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static BtnParams.VibrateMode getBtnVibrate(ButtonIds button) {
        if (button == null) {
            return null;
        }

        //mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                return mixButtons.get(button.getMixCode()).getVibrate();
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                return keyButtons.get(button).getVibrate();
            }
        }

        return null;
    }

    public static void setBtnVibrate(ButtonIds button, BtnParams.VibrateMode vibrate) {
        if (button == null) {
            return;
        }

        // mixButtons
        if (button.getCode() == 100 && mixButtons != null) {
            if (mixButtons.containsKey(button.getMixCode())) {
                BtnParams params = mixButtons.get(button.getMixCode());
                params.setVibrate(vibrate);
                mixButtons.replace(button.getMixCode(), params);
                dirty = true;

                return;
            }
        }

        // keyButtons
        if (keyButtons != null) {
            if (keyButtons.containsKey(button)) {
                BtnParams params = keyButtons.get(button);
                params.setVibrate(vibrate);
                keyButtons.replace(button, params);

                dirty = true;
            }
        }
    }

    public static boolean isDirty() {
        return dirty;
    }

    public static void setDirty(boolean dirty) {
        ConfigUtil.dirty = dirty;
    }

    /**
     * True when no ButtonIds and no mix entry has a row other than -1. Only -1 counts as unset
     * here, so a row of 0 makes the config non-empty even though writeScreenSizeTo would not save
     * that button.
     */
    public static boolean isConfigEmpty() {
        ButtonIds[] ids = ButtonIds.all();
        for (ButtonIds btn : ids) {
            if (getBtnRowX(btn) != -1) {
                return false;
            }
        }

        ConcurrentHashMap<String, BtnParams> map = ConfigUtil.getMixButtonTable();
        for (ConcurrentHashMap.Entry<String, BtnParams> entry : map.entrySet()) {
            // fromMixCode builds an id for the mix key, so getBtnRowX can find the entry through
            // its mix-map path.
            if (getBtnRowX(ButtonIds.fromMixCode(entry.getKey())) != -1) {
                return false;
            }
        }

        return true;
    }

    /**
     * Checks only for the "<?xml" prefix, without the trimming isJsonContent does, so leading
     * whitespace gives false; null input throws.
     */
    public static boolean isXmlContent(String content) {
        return content.startsWith("<?xml");
    }

    /**
     * A mix key "a_b" is split, and each part is resolved with ButtonIds.fromValue and joined
     * again with toMixCode before the lookup. A key without "_" or with non-numeric parts throws.
     * Non-mix keys are also resolved with fromValue, and null is returned when absent.
     */
    public static BtnParams getBtnParamsByKey(String key, boolean isMix) {
        if (isMix) {
            String[] codes = key.split("_");
            String mixKey = ButtonIds.toMixCode(ButtonIds.fromValue(Integer.parseInt(codes[0])), ButtonIds.fromValue(Integer.parseInt(codes[1])));
            return mixButtons.get(mixKey);
        }

        return keyButtons.get(ButtonIds.fromValue(Integer.parseInt(key)));
    }
}
