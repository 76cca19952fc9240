/*
 * Holds the static lookup data for configuring controllers and keyboard-style devices: device-name
 * strings, request action names, preset key-mapping records, and tables that turn two-character
 * hex codes into text labels or drawable icons. getKeyLabels and normalizeKeyCode take a device
 * name, and for some names a mode, and apply the same device test, so the full keyboard label
 * table and the code remapping cover the same devices. Icon tables are looked up by an integer
 * device code instead of a name. Each of the four cached tables is built into a static field on
 * first use and returned directly, so all callers share one mutable instance, and the key-label
 * map is cleared and refilled on every call. Smaller helpers build storage keys, '&'-joined field
 * strings and normalized AimBox display names.
 */
package com.zenverex.ota.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.zenverex.ota.R;
import com.zenverex.ota.entity.KeyBoardMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and the class keeps no instance state; once built, its cached maps stay
 * for the life of the process.
 */
public class KeyMapConfig {
    /**
     * Device names are matched as substrings of a connected device's name. getKeyLabels and
     * normalizeKeyCode mostly use plain contains(), which is case-sensitive, so values that differ
     * only in capitalization, as the two brand spellings among these constants do, match different
     * devices. Only the VX2 branch of getKeyLabels and the three AimBox helpers lower-case both
     * sides before comparing.
     */
    public static final String DEVICE_VX2 = "GameSir-VX2";
    public static final String DEVICE_G4PRO = "Gamesir-G4pro";
    public static final String DEVICE_G4PRO_OTA = "Gamesir-G4pro_OTA";
    /**
     * The AimBox helpers near the end search for this same text, but they repeat it as a literal
     * instead of reading this constant, so editing the value here alone does not change what they
     * match.
     */
    public static final String DEVICE_VX_BOX_PREFIX = "Gamesir-vx box_";
    public static final String DEVICE_VX_BOX_OTA = "GameSir-VX Box_OTA";
    public static final String DEVICE_AIMBOX_FULL = "GameSir VX AimBox";
    public static final String DEVICE_AIMBOX = "VX AimBox";
    public static final String DEVICE_G4PRO_PREFIX = "Gamesir-G4pro_";
    public static final String DEVICE_X2_TYPEC = "GameSir-X2 Type-C";
    public static final String DEVICE_DFU = "GAMESIR DFU";
    public static final String DEVICE_X2_PREFIX = "Gamesir-X2_";
    public static final String DEVICE_X2 = "Gamesir-X2";
    public static final String DEVICE_X2_OTA = "Gamesir-X2_OTA";
    public static final String DEVICE_X2_G = "GameSir-X2_G";
    public static final String DEVICE_VX2_PREFIX = "GameSir-VX2_";
    public static final String DEVICE_VX_BOX = "GameSir-VX Box";
    public static final String DEVICE_DFU_T6 = "Gamesir-DFU-T6";
    public static final String DEVICE_G3 = "Gamesir-G3";
    public static final String DEVICE_G3S = "Gamesir-G3s";
    public static final String DEVICE_G4 = "Gamesir-G4";
    public static final String DEVICE_G4S = "Gamesir-G4s";
    public static final String DEVICE_T1 = "Gamesir-T1";
    public static final String DEVICE_T4PRO = "Gamesir-T4pro";
    public static final String DEVICE_T1S = "Gamesir-T1s";
    public static final String DEVICE_DELUX_S2 = "DELUX-S2";
    public static final String DEVICE_GS_B05 = "GS-B05";
    public static final String EXTRA_KEY_CODE_FROM_SERVICE = "KEY_CODE_FROM_SERVICE";
    public static final String ACTION_CHECK_SMS_CODE = "checksmscode";
    public static final String ACTION_REGISTER = "register";
    public static final String ACTION_LOGIN = "login";
    public static final String ACTION_SEND_MAIL = "send_mail";
    public static final String ACTION_BIND_MOBILE = "bind_mobile";
    public static final String ACTION_FIND_PASSWORD = "findpassword";
    public static final String ACTION_MODIFY_NICKNAME = "modifynickname";
    public static final String ACTION_VTOUCH_GET_CLOUD_CONFIG_LIST = "vtouch_getcloudconfiglist";
    public static final String ACTION_VTOUCH_UPLOAD_CONFIG = "vtouch_uploadconfig";
    public static final String ACTION_VTOUCH_DEL_CONFIG = "vtouch_delconfig";
    public static final String ACTION_BIND_LOGIN = "bindlogin";
    public static final String ACTION_SET_PASSWORD = "set_password";
    public static final String ACTION_SET_USERNAME = "set_username";
    public static final int MODE_134 = 134;
    public static final int MODE_130 = 130;
    public static final boolean FLAG_DISABLED = false;
    public static final String ID_A001 = "A001";
    public static final String ID_A001_ALT = "A001";
    public static final String PICO = "PICO";
    public static final String DEVICE_BRAND = "Gamesir";
    public static final String DEVICE_SKY_001 = "SKY-001";
    /**
     * loadIconMaps keys its tables by the literal integers 1 to 5 and 23 to 25, which equal these
     * constants' values, but it does not reference the constants. Changing a value here therefore
     * does not move an icon table to the new code.
     */
    public static final int DEVICE_TYPE_1 = 1;
    public static final int DEVICE_TYPE_2 = 2;
    public static final int DEVICE_TYPE_3 = 3;
    public static final int DEVICE_TYPE_4 = 4;
    public static final int DEVICE_TYPE_5 = 5;
    public static final int DEVICE_TYPE_17 = 17;
    public static final int DEVICE_TYPE_18 = 18;
    public static final int DEVICE_TYPE_19 = 19;
    public static final int DEVICE_TYPE_20 = 20;
    public static final int DEVICE_TYPE_21 = 21;
    public static final int DEVICE_TYPE_22 = 22;
    public static final int DEVICE_TYPE_23 = 23;
    public static final int DEVICE_TYPE_24 = 24;
    public static final int DEVICE_TYPE_25 = 25;
    public static final String ACTION_VX_LIST = "vx_list";
    public static final String ACTION_VX_UPLOAD = "vx_upload";
    public static final String ACTION_USER_VX_UPLOAD = "user_vx_upload";
    public static final String ACTION_VX_USER_SHARE_LIST = "vx_user_share_list";
    public static final String ACTION_CHECK_MY_REMOVED = "check_my_removed";
    public static final String ACTION_GET_MY_REMOVED_LIST = "get_my_removed_list";
    public static final String ACTION_USER_VX_DELETE = "user_vx_delete";
    public static final String ACTION_VTOUCH_REVOKE = "vtouch_revoke";
    public static final String ACTION_USERINFO = "userinfo";
    public static final String ACTION_UNBIND_MOBILE = "unbind_mobile";
    public static final String KEY_CODE = "KEY_CODE";
    public static final String KEY_3D = "KEY_3D";
    public static final String KEY_TOUCH = "KEY_TOUCH";
    public static final String KEY_MAC = "KEY_MAC";
    public static final String KEY_INDEX = "KEY_INDEX";
    public static final String KEY_CODE_FROM_SERVICE = "KEY_CODE_FROM_SERVICE";
    public static final String POWER_FROM_DEVICE = "POWER_FROM_DEVICE";
    public static final String KEY_CODE_FROM_SERVICE_STATE_DATA = "KEY_CODE_FROM_SERVICE_STATE_DATA";
    public static final String STATE_VERSION = "STATE_VERSION";
    public static final String STATE_POWER = "STATE_POWER";
    public static final String DEVICE_G5 = "Gamesir-G5";
    public static final String DEVICE_G6 = "Gamesir-G6";
    public static final String DEVICE_G6_A_PREFIX = "Gamesir-G6_A_";
    public static final String DEVICE_G6_OTA = "Gamesir-G6_OTA";
    public static final String DEVICE_X1 = "Gamesir-X1";
    public static final String DEVICE_FPS_DOCK_PREFIX = "FPS-DOCK_";
    public static final String DEVICE_FPS_DOCK1_PREFIX = "FPS-DOCK1_";
    public static final String DEVICE_FPS_DOCK2_PREFIX = "FPS-DOCK2_";
    public static final String DEVICE_S2_DOCK = "S2-DOCK";
    public static final String DEVICE_Z1 = "Gamesir-Z1";
    public static final String DEVICE_Z2 = "Gamesir-Z2";
    public static final String DEVICE_T6 = "Gamesir-T6";
    public static final String DEVICE_VX = "Gamesir-VX";
    /**
     * Because this value ends in an underscore, getKeyLabels' contains() test matches only names
     * that have text after it. A bare DEVICE_VX name does not reach the VX branch, and a VX2 name
     * does not either, because its '2' comes before the underscore.
     */
    public static final String DEVICE_VX_PREFIX = "Gamesir-VX_";
    public static final String DEVICE_Z3 = "GameSir-Z3";
    /**
     * These entries are literal copies of constant values above, not references to them, so
     * renaming or editing a constant leaves the list unchanged. 'Gamesir-VX_' is the prefix form,
     * so a caller testing membership needs a substring or prefix test, not equality.
     */
    public static final String[] SUPPORTED_DEVICES = {"Gamesir-X1", "GS-B05", "Gamesir-G5", "Gamesir-G6", "Gamesir-T6", "Gamesir-Z1",
            "Gamesir-Z2", "DELUX-S2", "Gamesir-VX_"};
    /**
     * Holds the same nine entries as SUPPORTED_DEVICES in a different order, plus the VX2 prefix
     * and the VX Box name at the end.
     */
    public static final String[] SUPPORTED_DEVICES_EXTENDED = {"Gamesir-X1", "GS-B05", "Gamesir-Z1", "Gamesir-Z2", "Gamesir-T6", "Gamesir-G5",
            "DELUX-S2", "Gamesir-VX_", "Gamesir-G6", "GameSir-VX2_", "GameSir-VX Box"};
    /**
     * Created on the first getRefreshRateLabels call and kept for the process. Its default label
     * is resolved from whichever Context made that first call.
     */
    private static LinkedHashMap<Integer, String> REFRESH_RATE_LABELS;
    /**
     * Outer keys are integer device codes. Several codes point at one shared inner map, so a
     * change made through one code is seen through the others.
     */
    private static HashMap<Integer, LinkedHashMap<String, Integer>> ICON_MAP_BY_DEVICE;
    /**
     * Keys are the decimal strings '0' to '43', not integers.
     */
    private static Map<String, String> ACTION_LABEL_CACHE;
    /**
     * A single map instance reused by every getKeyLabels call. Once created it is cleared and
     * refilled in place and never replaced, so every caller holds the same object.
     */
    private static Map<String, String> KEY_LABEL_CACHE;

    /**
     * Returns a new one-element list on each call, so a caller may add to it or reorder it without
     * affecting other callers. The single record carries the fixed game fields from
     * buildPubgConfig, with this method's string stored as its json_config. Presets B through G
     * are built the same way and differ only in the string passed.
     */
    public static List<KeyBoardMap.DataBean> getPresetConfigA() {
        return wrapInList("2c 01 06 02 1d 03 35 04 f1 06 f0 07 15 08 05 09 10 0a 29 0b 1e 0c 1f 0d 15 0e 09 0f e1 10 26 11 21 12 1d 13 06 14 1a 15 16 16 04 17 07 18 08 19 14 1a 1b 1b 1d 1c e1 1d 2c 1e 2c 1f 2e 20 2e 21 20 22 14 23 08 24 0b 25 e2 26 2b 27 3b 28 22 29 0a 2a 3a 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    public static List<KeyBoardMap.DataBean> getPresetConfigB() {
        return wrapInList("f1 06 f0 07 2c 01 06 02 1d 03 e0 04 15 08 05 09 10 0a 29 0b 1e 0c 1f 0d 15 0e 4b 0f e1 10 19 11 22 12 1d 13 06 14 1a 15 16 16 04 17 07 18 08 19 14 1a 1b 1b 1d 1c e1 1d 2c 1e 2c 1f 4e 20 4e 21 20 22 14 23 08 24 17 25 e2 26 2b 27 26 28 09 29 0a 2a 25 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    public static List<KeyBoardMap.DataBean> getPresetConfigC() {
        return wrapInList("2c 01 06 02 1d 03 e0 04 f1 06 f0 07 15 08 05 09 10 0a 29 0b 1e 0c 1f 0d 15 0e 19 0f e1 10 21 11 22 12 1d 13 06 14 1a 15 16 16 04 17 07 18 08 19 14 1a 1b 1b 1d 1c e1 1d 2c 1e 2c 1f 24 20 24 21 20 22 14 23 08 24 17 25 e2 26 2b 27 3a 28 09 29 0a 2a 3b 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    public static List<KeyBoardMap.DataBean> getPresetConfigD() {
        return wrapInList("ce 00 01 cd 00 02 cb 00 03 bb b0 04 be 00 06 bf 00 07 cc 00 08 ca 00 09 bd 00 0a ba b1 0b c3 00 0c c4 00 0d cc 00 0e c0 00 0f ba bb 10 bb 00 11 c6 00 12 be bb 13 be bf 14 b0 00 15 b1 00 16 b2 00 17 b3 00 18 be b0 19 be b1 1a c9 00 1b cb 00 1c bf 00 1d ce 00 1e ce 00 1f c6 00 20 bf 00 21 c5 00 22 ba b2 23 ba b3 24 c8 00 25 ba 00 26 bc 00 27 bb b2 28 c7 00 29 c7 00 2a bb b3 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    public static List<KeyBoardMap.DataBean> getPresetConfigE() {
        return wrapInList("ba 00 01 bd 00 02 bc 00 03 c0 00 04 be 00 06 bb 00 07 b7 00 08 b8 00 0c b4 00 0d b0 00 15 b1 00 16 b2 00 17 b3 00 18 b5 00 27 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    public static List<KeyBoardMap.DataBean> getPresetConfigF() {
        return wrapInList("ba 00 06 be 00 07 b5 00 12 b4 00 27 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    public static List<KeyBoardMap.DataBean> getPresetConfigG() {
        return wrapInList("2c 00 01 06 00 02 1d 00 03 35 00 04 f1 00 06 f0 00 07 15 00 08 05 00 09 10 00 0a 29 00 0b 1e 00 0c 1f 00 0d 15 00 0e 09 00 0f e1 00 10 26 00 11 21 00 12 1d 00 13 06 00 14 1a 00 15 16 00 16 04 00 17 07 00 18 08 00 19 14 00 1a 1b 00 1b 1d 00 1c e1 00 1d 2c 00 1e 2c 00 1f 2e 00 20 2e 00 21 20 00 22 14 00 23 08 00 24 0b 00 25 e2 00 26 2b 00 27 3b 00 28 22 00 29 0a 00 2a 3a 00 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00");
    }

    /**
     * Always returns a list holding exactly one record; no path here returns an empty or null
     * list.
     */
    private static List<KeyBoardMap.DataBean> wrapInList(String config) {
        ArrayList<KeyBoardMap.DataBean> result = new ArrayList<>();
        result.add(buildPubgConfig(config));
        return result;
    }

    /**
     * Every preset shares id '1', one fixed package name, one fixed game name and the device tag
     * 'not_vx'. Passing null as configId makes the final id fall back to '1'.
     */
    private static KeyBoardMap.DataBean buildPubgConfig(String config) {
        return buildBean("1", "com.tencent.tmgp.pubgmhd", "绝地求生 刺激战场", "not_vx", config, null);
    }

    /**
     * Copies the arguments into a new DataBean through its setters. No argument is checked here,
     * so a null is stored as given.
     */
    private static KeyBoardMap.DataBean buildBean(String id, String packageX, String gameName, String device, String config, String configId) {
        KeyBoardMap.DataBean data = new KeyBoardMap.DataBean();
        data.setId(id);
        data.setPackageX(packageX);
        data.setGame_name(gameName);
        data.setDevice(device);
        data.setJson_config(config);
        // This runs after the first setId, so the id that remains is configId when it is non-null
        // and id otherwise. For example, buildBean('1', ..., '7') ends with id '7', and
        // buildBean('1', ..., null) ends with '1'.
        data.setId(configId != null ? configId : id);
        return data;
    }

    /**
     * LinkedHashMap keeps insertion order, so iteration yields keys 0, 1 and 2 in that order, with
     * the localized default label first. Only key 0 comes from resources; the other two labels are
     * fixed text. After the first call the context argument is ignored, so a later locale change
     * does not reach these labels.
     */
    public static LinkedHashMap<Integer, String> getRefreshRateLabels(Context context) {
        if (REFRESH_RATE_LABELS == null) {
            REFRESH_RATE_LABELS = new LinkedHashMap<>();
            REFRESH_RATE_LABELS.put(0, context.getString(R.string.Default_60HZ));
            REFRESH_RATE_LABELS.put(1, "30HZ");
            REFRESH_RATE_LABELS.put(2, "60HZ");
        }
        return REFRESH_RATE_LABELS;
    }

    /**
     * Returns null for any code without a table, which is every code other than 1 to 5 and 23 to
     * 25. The returned map is the cached instance, so changes a caller makes persist and also
     * appear under any code that shares it. For example, getIconMapForDevice(1) and
     * getIconMapForDevice(5) return the same object.
     */
    public static Map<String, Integer> getIconMapForDevice(int deviceCode) {
        return loadIconMaps().get(deviceCode);
    }

    /**
     * Builds all six inner maps in one pass the first time it runs, then returns the cached outer
     * map on every call. The inner maps are LinkedHashMaps, so iterating one follows the order of
     * the put calls below.
     */
    private static Map<Integer, LinkedHashMap<String, Integer>> loadIconMaps() {
        if (ICON_MAP_BY_DEVICE == null) {
            ICON_MAP_BY_DEVICE = new HashMap<>();
            // Registered under codes 1 and 5. Keys are lowercase two-character hex strings, so a
            // lookup must use the same form: 'B0' would miss 'b0'. This map and the one under code
            // 4 have no 'bf' key, while the maps under codes 2 and 3 do. None of the four
            // controller maps has 'b2' or 'b5'.
            LinkedHashMap<String, Integer> xboxMap = new LinkedHashMap<>();
            xboxMap.put("b0", R.drawable.a);
            xboxMap.put("b1", R.drawable.b);
            xboxMap.put("b3", R.drawable.x);
            xboxMap.put("b4", R.drawable.y);
            xboxMap.put("b6", R.drawable.lb);
            xboxMap.put("b7", R.drawable.rb);
            xboxMap.put("b8", R.drawable.lt);
            xboxMap.put("b9", R.drawable.rt);
            xboxMap.put("ba", R.drawable.select);
            xboxMap.put("bb", R.drawable.start);
            xboxMap.put("bc", R.drawable.home);
            xboxMap.put("bd", R.drawable.l3);
            xboxMap.put("be", R.drawable.r3);
            xboxMap.put("c0", R.drawable.up1);
            xboxMap.put("c1", R.drawable.right1);
            xboxMap.put("c2", R.drawable.left1);
            xboxMap.put("c3", R.drawable.down1);
            xboxMap.put("c4", R.drawable.rocker_up);
            xboxMap.put("c5", R.drawable.rocker_down);
            xboxMap.put("c6", R.drawable.rocker_direction_left);
            xboxMap.put("c7", R.drawable.rocker_direction_right);
            // Registered under code 2. It has the same key set as the code-3 map and differs only
            // in which drawables those keys point to.
            LinkedHashMap<String, Integer> psMap = new LinkedHashMap<>();
            psMap.put("b0", R.drawable.x);
            psMap.put("b1", R.drawable.round);
            psMap.put("b3", R.drawable.square);
            psMap.put("b4", R.drawable.triangle);
            psMap.put("b6", R.drawable.l1);
            psMap.put("b7", R.drawable.r1);
            psMap.put("b8", R.drawable.l2);
            psMap.put("b9", R.drawable.r2);
            psMap.put("ba", R.drawable.options);
            psMap.put("bb", R.drawable.touchpad);
            psMap.put("bc", R.drawable.ps);
            psMap.put("bd", R.drawable.l3);
            psMap.put("be", R.drawable.r3);
            psMap.put("bf", R.drawable.btn_share);
            psMap.put("c0", R.drawable.up1);
            psMap.put("c1", R.drawable.right1);
            psMap.put("c2", R.drawable.left1);
            psMap.put("c3", R.drawable.down1);
            psMap.put("c4", R.drawable.rocker_up);
            psMap.put("c5", R.drawable.rocker_down);
            psMap.put("c6", R.drawable.rocker_direction_left);
            psMap.put("c7", R.drawable.rocker_direction_right);
            LinkedHashMap<String, Integer> switchMap = new LinkedHashMap<>();
            switchMap.put("b0", R.drawable.a);
            switchMap.put("b1", R.drawable.b);
            switchMap.put("b3", R.drawable.x);
            switchMap.put("b4", R.drawable.y);
            switchMap.put("b6", R.drawable.l);
            switchMap.put("b7", R.drawable.r);
            switchMap.put("b8", R.drawable.zl);
            switchMap.put("b9", R.drawable.zr);
            switchMap.put("ba", R.drawable.subtract);
            switchMap.put("bb", R.drawable.add);
            switchMap.put("bc", R.drawable.home);
            switchMap.put("bd", R.drawable.l3);
            switchMap.put("be", R.drawable.r3);
            switchMap.put("bf", R.drawable.capture);
            switchMap.put("c0", R.drawable.up1);
            switchMap.put("c1", R.drawable.right1);
            switchMap.put("c2", R.drawable.left1);
            switchMap.put("c3", R.drawable.down1);
            switchMap.put("c4", R.drawable.rocker_up);
            switchMap.put("c5", R.drawable.rocker_down);
            switchMap.put("c6", R.drawable.rocker_direction_left);
            switchMap.put("c7", R.drawable.rocker_direction_right);
            // Registered under code 4. It reuses most of the code-2 map's drawables, but it has no
            // 'bf' key and points 'ba' and 'bb' at different icons.
            LinkedHashMap<String, Integer> blueMap = new LinkedHashMap<>();
            blueMap.put("b0", R.drawable.x);
            blueMap.put("b1", R.drawable.round);
            blueMap.put("b3", R.drawable.square);
            blueMap.put("b4", R.drawable.triangle);
            blueMap.put("b6", R.drawable.l1);
            blueMap.put("b7", R.drawable.r1);
            blueMap.put("b8", R.drawable.l2);
            blueMap.put("b9", R.drawable.r2);
            blueMap.put("ba", R.drawable.select);
            blueMap.put("bb", R.drawable.start);
            blueMap.put("bc", R.drawable.ps);
            blueMap.put("bd", R.drawable.l3);
            blueMap.put("be", R.drawable.r3);
            blueMap.put("c0", R.drawable.up1);
            blueMap.put("c1", R.drawable.right1);
            blueMap.put("c2", R.drawable.left1);
            blueMap.put("c3", R.drawable.down1);
            blueMap.put("c4", R.drawable.rocker_up);
            blueMap.put("c5", R.drawable.rocker_down);
            blueMap.put("c6", R.drawable.rocker_direction_left);
            blueMap.put("c7", R.drawable.rocker_direction_right);
            // Registered under code 23 only. Its keys are keyboard and mouse codes rather than the
            // 'b0' to 'c7' range used by the controller maps.
            LinkedHashMap<String, Integer> keyboardMap = new LinkedHashMap<>();
            keyboardMap.put("3a", R.drawable.f1);
            keyboardMap.put("3b", R.drawable.f2);
            keyboardMap.put("3c", R.drawable.f3);
            keyboardMap.put("3d", R.drawable.f4);
            keyboardMap.put("3e", R.drawable.f5);
            keyboardMap.put("35", R.drawable.waves);
            keyboardMap.put("29", R.drawable.esc);
            keyboardMap.put("1e", R.drawable.pad1);
            keyboardMap.put("1f", R.drawable.pad2);
            keyboardMap.put("20", R.drawable.pad3);
            keyboardMap.put("21", R.drawable.pad4);
            keyboardMap.put("22", R.drawable.pad5);
            keyboardMap.put("24", R.drawable.g1);
            keyboardMap.put("25", R.drawable.g2);
            keyboardMap.put("26", R.drawable.g3);
            keyboardMap.put("27", R.drawable.g4);
            keyboardMap.put("2e", R.drawable.equals_sign);
            keyboardMap.put("2b", R.drawable.tab);
            keyboardMap.put("14", R.drawable.q);
            keyboardMap.put("1a", R.drawable.w);
            keyboardMap.put("08", R.drawable.e);
            keyboardMap.put("15", R.drawable.r);
            keyboardMap.put("17", R.drawable.t);
            keyboardMap.put("04", R.drawable.a);
            keyboardMap.put("16", R.drawable.s);
            keyboardMap.put("07", R.drawable.d);
            keyboardMap.put("09", R.drawable.f);
            keyboardMap.put("0a", R.drawable.g);
            keyboardMap.put("2c", R.drawable.space);
            keyboardMap.put("1d", R.drawable.z);
            keyboardMap.put("1b", R.drawable.x);
            keyboardMap.put("06", R.drawable.c);
            keyboardMap.put("19", R.drawable.v);
            keyboardMap.put("05", R.drawable.b);
            keyboardMap.put("10", R.drawable.m);
            keyboardMap.put("e0", R.drawable.ctrl);
            keyboardMap.put("e1", R.drawable.shift);
            keyboardMap.put("e2", R.drawable.alt);
            keyboardMap.put("f0", R.drawable.mouse_left);
            keyboardMap.put("f1", R.drawable.mouse_right);
            keyboardMap.put("f2", R.drawable.mouse_mid);
            keyboardMap.put("f3", R.drawable.mouse_4);
            keyboardMap.put("f4", R.drawable.mouse_5);
            keyboardMap.put("f5", R.drawable.roler_down);
            keyboardMap.put("f6", R.drawable.roler_up);
            keyboardMap.put("f7", R.drawable.mouse_8);
            // Registered under codes 24 and 25. It holds every entry of the code-23 map plus six
            // more at the end ('23', '39', '52', '51', '50', '4f'). The two maps are built
            // separately, so a key added to the code-23 map is not added here.
            LinkedHashMap<String, Integer> keyboardMap2 = new LinkedHashMap<>();
            keyboardMap2.put("3a", R.drawable.f1);
            keyboardMap2.put("3b", R.drawable.f2);
            keyboardMap2.put("3c", R.drawable.f3);
            keyboardMap2.put("3d", R.drawable.f4);
            keyboardMap2.put("3e", R.drawable.f5);
            keyboardMap2.put("35", R.drawable.waves);
            keyboardMap2.put("29", R.drawable.esc);
            keyboardMap2.put("1e", R.drawable.pad1);
            keyboardMap2.put("1f", R.drawable.pad2);
            keyboardMap2.put("20", R.drawable.pad3);
            keyboardMap2.put("21", R.drawable.pad4);
            keyboardMap2.put("22", R.drawable.pad5);
            keyboardMap2.put("24", R.drawable.g1);
            keyboardMap2.put("25", R.drawable.g2);
            keyboardMap2.put("26", R.drawable.g3);
            keyboardMap2.put("27", R.drawable.g4);
            keyboardMap2.put("2e", R.drawable.equals_sign);
            keyboardMap2.put("2b", R.drawable.tab);
            keyboardMap2.put("14", R.drawable.q);
            keyboardMap2.put("1a", R.drawable.w);
            keyboardMap2.put("08", R.drawable.e);
            keyboardMap2.put("15", R.drawable.r);
            keyboardMap2.put("17", R.drawable.t);
            keyboardMap2.put("04", R.drawable.a);
            keyboardMap2.put("16", R.drawable.s);
            keyboardMap2.put("07", R.drawable.d);
            keyboardMap2.put("09", R.drawable.f);
            keyboardMap2.put("0a", R.drawable.g);
            keyboardMap2.put("2c", R.drawable.space);
            keyboardMap2.put("1d", R.drawable.z);
            keyboardMap2.put("1b", R.drawable.x);
            keyboardMap2.put("06", R.drawable.c);
            keyboardMap2.put("19", R.drawable.v);
            keyboardMap2.put("05", R.drawable.b);
            keyboardMap2.put("10", R.drawable.m);
            keyboardMap2.put("e0", R.drawable.ctrl);
            keyboardMap2.put("e1", R.drawable.shift);
            keyboardMap2.put("e2", R.drawable.alt);
            keyboardMap2.put("f0", R.drawable.mouse_left);
            keyboardMap2.put("f1", R.drawable.mouse_right);
            keyboardMap2.put("f2", R.drawable.mouse_mid);
            keyboardMap2.put("f3", R.drawable.mouse_4);
            keyboardMap2.put("f4", R.drawable.mouse_5);
            keyboardMap2.put("f5", R.drawable.roler_down);
            keyboardMap2.put("f6", R.drawable.roler_up);
            keyboardMap2.put("f7", R.drawable.mouse_8);
            keyboardMap2.put("23", R.drawable.pad6);
            keyboardMap2.put("39", R.drawable.capslock);
            keyboardMap2.put("52", R.drawable.up1);
            keyboardMap2.put("51", R.drawable.down1);
            keyboardMap2.put("50", R.drawable.left1);
            keyboardMap2.put("4f", R.drawable.right1);
            // Codes 1 and 5 receive the same map instance, as do codes 24 and 25; codes 6 to 22
            // get no entry, so lookups for them return null.
            ICON_MAP_BY_DEVICE.put(1, xboxMap);
            ICON_MAP_BY_DEVICE.put(5, xboxMap);
            ICON_MAP_BY_DEVICE.put(2, psMap);
            ICON_MAP_BY_DEVICE.put(3, switchMap);
            ICON_MAP_BY_DEVICE.put(4, blueMap);
            ICON_MAP_BY_DEVICE.put(23, keyboardMap);
            ICON_MAP_BY_DEVICE.put(24, keyboardMap2);
            ICON_MAP_BY_DEVICE.put(25, keyboardMap2);
        }
        return ICON_MAP_BY_DEVICE;
    }

    /**
     * Every call after the first returns the cache, so the labels stay in the language of the
     * first Context passed in. Keys are decimal strings, so a caller holding an int index must
     * convert it, for example with String.valueOf, before the lookup. An index above 43 yields
     * null.
     */
    public static Map<String, String> getActionLabels(Context context) {
        // Reading the field into a local once makes the null check and the early return use the
        // same value.
        Map<String, String> map = ACTION_LABEL_CACHE;
        if (map != null) {
            return map;
        }
        ACTION_LABEL_CACHE = new HashMap<>();
        ACTION_LABEL_CACHE.put("0", context.getString(R.string.Move));
        ACTION_LABEL_CACHE.put("1", context.getString(R.string.Jump));
        ACTION_LABEL_CACHE.put("2", context.getString(R.string.Crouch));
        ACTION_LABEL_CACHE.put("3", context.getString(R.string.Prone));
        ACTION_LABEL_CACHE.put("4", context.getString(R.string.sprint));
        ACTION_LABEL_CACHE.put("5", context.getString(R.string.Turn));
        ACTION_LABEL_CACHE.put("6", context.getString(R.string.ADS));
        ACTION_LABEL_CACHE.put("7", context.getString(R.string.Shoot));
        ACTION_LABEL_CACHE.put("8", context.getString(R.string.Reload));
        ACTION_LABEL_CACHE.put("9", context.getString(R.string.Single_burst));
        ACTION_LABEL_CACHE.put("10", context.getString(R.string.Map_on_off));
        ACTION_LABEL_CACHE.put("11", context.getString(R.string.Turn_of_system_settings));
        ACTION_LABEL_CACHE.put("12", context.getString(R.string.Pull_out_put_away_main_weapon_1));
        ACTION_LABEL_CACHE.put("13", context.getString(R.string.Pull_out_put_away_main_weapon_2));
        ACTION_LABEL_CACHE.put("14", context.getString(R.string.Overhead_underarm_throw));
        ACTION_LABEL_CACHE.put("15", context.getString(R.string.Open_close_door));
        ACTION_LABEL_CACHE.put("16", context.getString(R.string.Auto_sprint));
        ACTION_LABEL_CACHE.put("17", context.getString(R.string.Switch_current_missile));
        ACTION_LABEL_CACHE.put("18", context.getString(R.string.Use_current_medicine));
        ACTION_LABEL_CACHE.put("19", context.getString(R.string.Float_when_swimming));
        ACTION_LABEL_CACHE.put("20", context.getString(R.string.Submerge_when_swimming));
        ACTION_LABEL_CACHE.put("21", context.getString(R.string.Vehicle_going_forward));
        ACTION_LABEL_CACHE.put("22", context.getString(R.string.Brake_back));
        ACTION_LABEL_CACHE.put("23", context.getString(R.string.Turn_left));
        ACTION_LABEL_CACHE.put("24", context.getString(R.string.Turn_right));
        ACTION_LABEL_CACHE.put("25", context.getString(R.string.Motorcycle_front_clip));
        ACTION_LABEL_CACHE.put("26", context.getString(R.string.Motorcycle_back_clip));
        ACTION_LABEL_CACHE.put("27", context.getString(R.string.Get_off));
        ACTION_LABEL_CACHE.put("28", context.getString(R.string.Seat_swap));
        ACTION_LABEL_CACHE.put("29", context.getString(R.string.Rocket_launchers));
        ACTION_LABEL_CACHE.put("30", context.getString(R.string.Trumpet));
        ACTION_LABEL_CACHE.put("31", context.getString(R.string.Peek_Shrink));
        ACTION_LABEL_CACHE.put("32", context.getString(R.string.Parachuting));
        ACTION_LABEL_CACHE.put("33", context.getString(R.string.Open_chute));
        ACTION_LABEL_CACHE.put("34", context.getString(R.string.Pistol));
        ACTION_LABEL_CACHE.put("35", context.getString(R.string.Left_peek));
        ACTION_LABEL_CACHE.put("36", context.getString(R.string.Right_peek));
        ACTION_LABEL_CACHE.put("37", context.getString(R.string.Get_on_passenger));
        ACTION_LABEL_CACHE.put("38", context.getString(R.string.Eye_icon));
        ACTION_LABEL_CACHE.put("39", context.getString(R.string.On_off_backpack));
        ACTION_LABEL_CACHE.put("40", context.getString(R.string.On_off_box));
        ACTION_LABEL_CACHE.put("41", context.getString(R.string.Pick_up_first_object));
        ACTION_LABEL_CACHE.put("42", context.getString(R.string.Drive));
        ACTION_LABEL_CACHE.put("43", context.getString(R.string.On_off_pick_list));
        return ACTION_LABEL_CACHE;
    }

    /**
     * Fills the shared KEY_LABEL_CACHE with hex-code-to-label entries for the named device and
     * returns that same instance. The next call clears it, so a map obtained earlier changes under
     * whoever holds it; copy it if it must outlive the next call. Mode matters only for names
     * containing DEVICE_G5 that get past the four leading branches: a mode equal to
     * BluetoothBLeService.MODE_X1 selects the full keyboard table, and any other value selects the
     * G5 controller table.
     */
    public static Map<String, String> getKeyLabels(String deviceName, Context context, int mode) {
        Map<String, String> map = KEY_LABEL_CACHE;
        if (map != null) {
            // Clearing keeps the same object rather than allocating a new one, and it guarantees
            // that no entries from the previously requested device survive into this device's
            // table.
            map.clear();
        } else {
            KEY_LABEL_CACHE = new HashMap<>();
        }
        // Branches are tried in order with case-sensitive contains(). A name that matches an
        // earlier branch never reaches a later one, so reordering them changes which table a
        // device gets. When no branch fills it, the returned map is empty, never null. A null deviceName
        // throws.
        if (deviceName.contains(DEVICE_Z1)) {
            KEY_LABEL_CACHE.put("29", "Esc");
            KEY_LABEL_CACHE.put("1e", "1");
            KEY_LABEL_CACHE.put("1f", "2");
            KEY_LABEL_CACHE.put("20", "3");
            KEY_LABEL_CACHE.put("21", "4");
            KEY_LABEL_CACHE.put("22", "5");
            KEY_LABEL_CACHE.put("25", "G1");
            KEY_LABEL_CACHE.put("26", "G2");
            KEY_LABEL_CACHE.put("2e", "=");
            KEY_LABEL_CACHE.put("4b", "G3");
            KEY_LABEL_CACHE.put("2b", "Tab");
            KEY_LABEL_CACHE.put("14", "Q");
            KEY_LABEL_CACHE.put("1a", "W");
            KEY_LABEL_CACHE.put("08", "E");
            KEY_LABEL_CACHE.put("15", "R");
            KEY_LABEL_CACHE.put("17", "T");
            KEY_LABEL_CACHE.put("4e", "G4");
            KEY_LABEL_CACHE.put("04", "A");
            KEY_LABEL_CACHE.put("16", "S");
            KEY_LABEL_CACHE.put("07", "D");
            KEY_LABEL_CACHE.put("09", "F");
            KEY_LABEL_CACHE.put("0a", "G");
            KEY_LABEL_CACHE.put("2c", "SPACE");
            KEY_LABEL_CACHE.put("1d", "Z");
            KEY_LABEL_CACHE.put("1b", "X");
            KEY_LABEL_CACHE.put("06", "C");
            KEY_LABEL_CACHE.put("19", "V");
            KEY_LABEL_CACHE.put("05", "B");
            KEY_LABEL_CACHE.put("10", "M");
            KEY_LABEL_CACHE.put("e0", "Ctrl");
            KEY_LABEL_CACHE.put("e1", "Shift");
            KEY_LABEL_CACHE.put("e2", "Alt");
            // Mouse labels are read from resources on every call in each table that has them.
            // Unlike the other caches, this map therefore follows the most recently passed
            // Context.
            KEY_LABEL_CACHE.put("f0", context.getString(R.string.Mouse_left_button));
            KEY_LABEL_CACHE.put("f1", context.getString(R.string.Mouse_right_button));
            KEY_LABEL_CACHE.put("f2", context.getString(R.string.Mouse_middle_button));
            KEY_LABEL_CACHE.put("f3", context.getString(R.string.Mouse_four_button));
            KEY_LABEL_CACHE.put("f4", context.getString(R.string.Mouse_five_button));
            KEY_LABEL_CACHE.put("f6", context.getString(R.string.Mouse_wheel_button_up));
            KEY_LABEL_CACHE.put("f5", context.getString(R.string.Mouse_wheel_button_down));
            KEY_LABEL_CACHE.put("f7", context.getString(R.string.Mouse_eight_button));
        } else if (deviceName.contains(DEVICE_VX_PREFIX)) {
            KEY_LABEL_CACHE.put("3a", "F1");
            KEY_LABEL_CACHE.put("3b", "F2");
            KEY_LABEL_CACHE.put("3c", "F3");
            KEY_LABEL_CACHE.put("3d", "F4");
            KEY_LABEL_CACHE.put("3e", "F5");
            KEY_LABEL_CACHE.put("35", "~");
            KEY_LABEL_CACHE.put("29", "Esc");
            KEY_LABEL_CACHE.put("1e", "1");
            KEY_LABEL_CACHE.put("1f", "2");
            KEY_LABEL_CACHE.put("20", "3");
            KEY_LABEL_CACHE.put("21", "4");
            KEY_LABEL_CACHE.put("22", "5");
            KEY_LABEL_CACHE.put("24", "G1");
            KEY_LABEL_CACHE.put("25", "G2");
            KEY_LABEL_CACHE.put("26", "G3");
            KEY_LABEL_CACHE.put("27", "G4");
            KEY_LABEL_CACHE.put("2e", "=");
            KEY_LABEL_CACHE.put("2b", "Tab");
            KEY_LABEL_CACHE.put("14", "Q");
            KEY_LABEL_CACHE.put("1a", "W");
            KEY_LABEL_CACHE.put("08", "E");
            KEY_LABEL_CACHE.put("15", "R");
            KEY_LABEL_CACHE.put("17", "T");
            KEY_LABEL_CACHE.put("04", "A");
            KEY_LABEL_CACHE.put("16", "S");
            KEY_LABEL_CACHE.put("07", "D");
            KEY_LABEL_CACHE.put("09", "F");
            KEY_LABEL_CACHE.put("0a", "G");
            KEY_LABEL_CACHE.put("2c", "SPACE");
            KEY_LABEL_CACHE.put("1d", "Z");
            KEY_LABEL_CACHE.put("1b", "X");
            KEY_LABEL_CACHE.put("06", "C");
            KEY_LABEL_CACHE.put("19", "V");
            KEY_LABEL_CACHE.put("05", "B");
            KEY_LABEL_CACHE.put("10", "M");
            KEY_LABEL_CACHE.put("e0", "Ctrl");
            KEY_LABEL_CACHE.put("e1", "Shift");
            KEY_LABEL_CACHE.put("e2", "alt");
            KEY_LABEL_CACHE.put("f0", context.getString(R.string.Mouse_left_button));
            KEY_LABEL_CACHE.put("f1", context.getString(R.string.Mouse_right_button));
            KEY_LABEL_CACHE.put("f2", context.getString(R.string.Mouse_middle_button));
            KEY_LABEL_CACHE.put("f3", context.getString(R.string.Mouse_four_button));
            KEY_LABEL_CACHE.put("f4", context.getString(R.string.Mouse_five_button));
            KEY_LABEL_CACHE.put("f6", context.getString(R.string.Mouse_wheel_button_up));
            KEY_LABEL_CACHE.put("f5", context.getString(R.string.Mouse_wheel_button_down));
            KEY_LABEL_CACHE.put("f7", context.getString(R.string.Mouse_eight_button));
        } else if (deviceName.toLowerCase().contains(DEVICE_VX2_PREFIX.toLowerCase())) {
            KEY_LABEL_CACHE.put("3a", "F1");
            KEY_LABEL_CACHE.put("3b", "F2");
            KEY_LABEL_CACHE.put("3c", "F3");
            KEY_LABEL_CACHE.put("3d", "F4");
            KEY_LABEL_CACHE.put("3e", "F5");
            KEY_LABEL_CACHE.put("35", "~");
            KEY_LABEL_CACHE.put("29", "Esc");
            KEY_LABEL_CACHE.put("1e", "1");
            KEY_LABEL_CACHE.put("1f", "2");
            KEY_LABEL_CACHE.put("20", "3");
            KEY_LABEL_CACHE.put("21", "4");
            KEY_LABEL_CACHE.put("22", "5");
            KEY_LABEL_CACHE.put("23", "6");
            KEY_LABEL_CACHE.put("2b", "Tab");
            KEY_LABEL_CACHE.put("14", "Q");
            KEY_LABEL_CACHE.put("1a", "W");
            KEY_LABEL_CACHE.put("08", "E");
            KEY_LABEL_CACHE.put("15", "R");
            KEY_LABEL_CACHE.put("17", "T");
            KEY_LABEL_CACHE.put("39", "CapsLock");
            KEY_LABEL_CACHE.put("04", "A");
            KEY_LABEL_CACHE.put("16", "S");
            KEY_LABEL_CACHE.put("07", "D");
            KEY_LABEL_CACHE.put("09", "F");
            KEY_LABEL_CACHE.put("0a", "G");
            KEY_LABEL_CACHE.put("2c", "SPACE");
            KEY_LABEL_CACHE.put("1d", "Z");
            KEY_LABEL_CACHE.put("1b", "X");
            KEY_LABEL_CACHE.put("06", "C");
            KEY_LABEL_CACHE.put("19", "V");
            KEY_LABEL_CACHE.put("05", "B");
            KEY_LABEL_CACHE.put("10", "M");
            KEY_LABEL_CACHE.put("e0", "Ctrl");
            KEY_LABEL_CACHE.put("e1", "Shift");
            KEY_LABEL_CACHE.put("e2", "alt");
            KEY_LABEL_CACHE.put("52", "UP");
            KEY_LABEL_CACHE.put("51", "DOWN");
            KEY_LABEL_CACHE.put("50", "LEFT");
            KEY_LABEL_CACHE.put("4f", "RIGHT");
            KEY_LABEL_CACHE.put("f0", context.getString(R.string.Mouse_left_button));
            KEY_LABEL_CACHE.put("f1", context.getString(R.string.Mouse_right_button));
            KEY_LABEL_CACHE.put("f2", context.getString(R.string.Mouse_middle_button));
            KEY_LABEL_CACHE.put("f3", context.getString(R.string.Mouse_four_button));
            KEY_LABEL_CACHE.put("f4", context.getString(R.string.Mouse_five_button));
            KEY_LABEL_CACHE.put("f6", context.getString(R.string.Mouse_wheel_button_up));
            KEY_LABEL_CACHE.put("f5", context.getString(R.string.Mouse_wheel_button_down));
            KEY_LABEL_CACHE.put("f7", context.getString(R.string.Mouse_eight_button));
        } else if (deviceName.contains(DEVICE_Z2)) {
            KEY_LABEL_CACHE.put("3a", "F1");
            KEY_LABEL_CACHE.put("3b", "F2");
            KEY_LABEL_CACHE.put("3c", "F3");
            KEY_LABEL_CACHE.put("3d", "F4");
            KEY_LABEL_CACHE.put("3e", "F5");
            KEY_LABEL_CACHE.put("35", "~");
            KEY_LABEL_CACHE.put("29", "Esc");
            KEY_LABEL_CACHE.put("1e", "1");
            KEY_LABEL_CACHE.put("1f", "2");
            KEY_LABEL_CACHE.put("20", "3");
            KEY_LABEL_CACHE.put("21", "4");
            KEY_LABEL_CACHE.put("22", "5");
            KEY_LABEL_CACHE.put("24", "7");
            KEY_LABEL_CACHE.put("25", "8");
            KEY_LABEL_CACHE.put("26", "9");
            KEY_LABEL_CACHE.put("27", "0");
            KEY_LABEL_CACHE.put("2e", "=");
            KEY_LABEL_CACHE.put("2b", "Tab");
            KEY_LABEL_CACHE.put("14", "Q");
            KEY_LABEL_CACHE.put("1a", "W");
            KEY_LABEL_CACHE.put("08", "E");
            KEY_LABEL_CACHE.put("15", "R");
            KEY_LABEL_CACHE.put("17", "T");
            KEY_LABEL_CACHE.put("04", "A");
            KEY_LABEL_CACHE.put("16", "S");
            KEY_LABEL_CACHE.put("07", "D");
            KEY_LABEL_CACHE.put("09", "F");
            KEY_LABEL_CACHE.put("0a", "G");
            KEY_LABEL_CACHE.put("2c", "SPACE");
            KEY_LABEL_CACHE.put("1d", "Z");
            KEY_LABEL_CACHE.put("1b", "X");
            KEY_LABEL_CACHE.put("06", "C");
            KEY_LABEL_CACHE.put("19", "V");
            KEY_LABEL_CACHE.put("05", "B");
            KEY_LABEL_CACHE.put("10", "M");
            KEY_LABEL_CACHE.put("e0", "Ctrl");
            KEY_LABEL_CACHE.put("e1", "Shift");
            KEY_LABEL_CACHE.put("e2", "Alt");
            KEY_LABEL_CACHE.put("f0", context.getString(R.string.Mouse_left_button));
            KEY_LABEL_CACHE.put("f1", context.getString(R.string.Mouse_right_button));
            KEY_LABEL_CACHE.put("f2", context.getString(R.string.Mouse_middle_button));
            KEY_LABEL_CACHE.put("f3", context.getString(R.string.Mouse_four_button));
            KEY_LABEL_CACHE.put("f4", context.getString(R.string.Mouse_five_button));
            KEY_LABEL_CACHE.put("f6", context.getString(R.string.Mouse_wheel_button_up));
            KEY_LABEL_CACHE.put("f5", context.getString(R.string.Mouse_wheel_button_down));
            KEY_LABEL_CACHE.put("f7", context.getString(R.string.Mouse_eight_button));
        } else if (!deviceName.contains(DEVICE_X1) && !deviceName.contains(DEVICE_GS_B05) && (!deviceName.contains(DEVICE_G5) || mode != BluetoothBLeService.MODE_X1) && !deviceName.contains(DEVICE_DELUX_S2)) {
            // The inner tests also run in order. A name that contains none of DEVICE_G5, DEVICE_G6
            // or DEVICE_T6 falls through all three and leaves the map empty.
            if (deviceName.contains(DEVICE_G5)) {
                KEY_LABEL_CACHE.put("b0", "↑");
                KEY_LABEL_CACHE.put("b1", "↓");
                KEY_LABEL_CACHE.put("b2", "←");
                KEY_LABEL_CACHE.put("b3", "→");
                KEY_LABEL_CACHE.put("b4", "A");
                KEY_LABEL_CACHE.put("b5", "B");
                KEY_LABEL_CACHE.put("b6", "C");
                KEY_LABEL_CACHE.put("b7", "X");
                KEY_LABEL_CACHE.put("b8", "Y");
                KEY_LABEL_CACHE.put("b9", "Z");
                KEY_LABEL_CACHE.put("ba", "L1");
                KEY_LABEL_CACHE.put("bb", "R1");
                KEY_LABEL_CACHE.put("bc", "SELECT");
                KEY_LABEL_CACHE.put("bd", "START");
                KEY_LABEL_CACHE.put("be", "L2");
                KEY_LABEL_CACHE.put("bf", "R2");
                KEY_LABEL_CACHE.put("c0", "L3");
                KEY_LABEL_CACHE.put("c1", "R3");
                KEY_LABEL_CACHE.put("c2", "HOME");
                KEY_LABEL_CACHE.put("c3", "A+");
                KEY_LABEL_CACHE.put("c4", "X+");
                KEY_LABEL_CACHE.put("c5", "Y+");
                KEY_LABEL_CACHE.put("c6", "B+");
                KEY_LABEL_CACHE.put("c7", "1");
                KEY_LABEL_CACHE.put("c8", "2");
                KEY_LABEL_CACHE.put("c9", "3");
                KEY_LABEL_CACHE.put("ca", "4");
                KEY_LABEL_CACHE.put("cb", "L4");
                KEY_LABEL_CACHE.put("cc", "R4");
                KEY_LABEL_CACHE.put("cd", "L5");
                KEY_LABEL_CACHE.put("ce", "R5");
                KEY_LABEL_CACHE.put("cf", "POWER");
                KEY_LABEL_CACHE.put("d0", "MODE");
                KEY_LABEL_CACHE.put("d1", "TURBO");
                KEY_LABEL_CACHE.put("d2", "MOUSE");
            } else if (deviceName.contains(DEVICE_G6)) {
                KEY_LABEL_CACHE.put("b0", "↑");
                KEY_LABEL_CACHE.put("b1", "↓");
                KEY_LABEL_CACHE.put("b2", "←");
                KEY_LABEL_CACHE.put("b3", "→");
                KEY_LABEL_CACHE.put("b4", "A");
                KEY_LABEL_CACHE.put("b5", "B");
                KEY_LABEL_CACHE.put("b6", "C");
                KEY_LABEL_CACHE.put("b7", "X");
                KEY_LABEL_CACHE.put("b8", "Y");
                KEY_LABEL_CACHE.put("b9", "Z");
                KEY_LABEL_CACHE.put("ba", "L1");
                KEY_LABEL_CACHE.put("bb", "R1");
                KEY_LABEL_CACHE.put("bc", "C");
                KEY_LABEL_CACHE.put("bd", "Z");
                KEY_LABEL_CACHE.put("be", "L2");
                KEY_LABEL_CACHE.put("bf", "R2");
                KEY_LABEL_CACHE.put("c0", "L3");
                KEY_LABEL_CACHE.put("c1", "R3");
                KEY_LABEL_CACHE.put("c2", "HOME");
                KEY_LABEL_CACHE.put("c3", "A+");
                KEY_LABEL_CACHE.put("c4", "X+");
                KEY_LABEL_CACHE.put("c5", "Y+");
                KEY_LABEL_CACHE.put("c6", "B+");
                KEY_LABEL_CACHE.put("c7", "1");
                KEY_LABEL_CACHE.put("c8", "2");
                KEY_LABEL_CACHE.put("c9", "3");
                KEY_LABEL_CACHE.put("ca", "4");
                KEY_LABEL_CACHE.put("cb", "L4");
                KEY_LABEL_CACHE.put("cc", "R4");
                KEY_LABEL_CACHE.put("cd", "L5");
                KEY_LABEL_CACHE.put("ce", "R5");
                KEY_LABEL_CACHE.put("cf", "POWER");
                KEY_LABEL_CACHE.put("d0", "MODE");
                KEY_LABEL_CACHE.put("d1", "TURBO");
                KEY_LABEL_CACHE.put("d2", "MOUSE");
            } else if (deviceName.contains(DEVICE_T6)) {
                KEY_LABEL_CACHE.put("b4", "A");
                KEY_LABEL_CACHE.put("b5", "B");
                KEY_LABEL_CACHE.put("ba", "LB");
                KEY_LABEL_CACHE.put("be", "LT");
            }
        } else {
            KEY_LABEL_CACHE.put("29", "Esc");
            KEY_LABEL_CACHE.put("3a", "F1");
            KEY_LABEL_CACHE.put("3b", "F2");
            KEY_LABEL_CACHE.put("3c", "F3");
            KEY_LABEL_CACHE.put("3d", "F4");
            KEY_LABEL_CACHE.put("3e", "F5");
            KEY_LABEL_CACHE.put("3f", "F6");
            KEY_LABEL_CACHE.put("40", "F7");
            KEY_LABEL_CACHE.put("41", "F8");
            KEY_LABEL_CACHE.put("42", "F9");
            KEY_LABEL_CACHE.put("43", "F10");
            KEY_LABEL_CACHE.put("44", "F11");
            KEY_LABEL_CACHE.put("45", "F12");
            KEY_LABEL_CACHE.put("46", "PrtScn");
            KEY_LABEL_CACHE.put("47", "Scroll");
            KEY_LABEL_CACHE.put("48", "Pause");
            KEY_LABEL_CACHE.put("35", "~");
            KEY_LABEL_CACHE.put("1e", "1");
            KEY_LABEL_CACHE.put("1f", "2");
            KEY_LABEL_CACHE.put("20", "3");
            KEY_LABEL_CACHE.put("21", "4");
            KEY_LABEL_CACHE.put("22", "5");
            KEY_LABEL_CACHE.put("23", "6");
            KEY_LABEL_CACHE.put("24", "7");
            KEY_LABEL_CACHE.put("25", "8");
            KEY_LABEL_CACHE.put("26", "9");
            KEY_LABEL_CACHE.put("27", "0");
            KEY_LABEL_CACHE.put("59", "1");
            KEY_LABEL_CACHE.put("5a", "2");
            KEY_LABEL_CACHE.put("5b", "3");
            KEY_LABEL_CACHE.put("5c", "4");
            KEY_LABEL_CACHE.put("5d", "5");
            KEY_LABEL_CACHE.put("5e", "6");
            KEY_LABEL_CACHE.put("5f", "7");
            KEY_LABEL_CACHE.put("60", "8");
            KEY_LABEL_CACHE.put("61", "9");
            KEY_LABEL_CACHE.put("62", "0");
            KEY_LABEL_CACHE.put("2d", "_");
            KEY_LABEL_CACHE.put("2e", "=");
            KEY_LABEL_CACHE.put("2a", "Backspace");
            KEY_LABEL_CACHE.put("49", "Insert");
            KEY_LABEL_CACHE.put("4a", "Home");
            KEY_LABEL_CACHE.put("4b", "PgUp");
            KEY_LABEL_CACHE.put("54", "/");
            KEY_LABEL_CACHE.put("55", "*");
            KEY_LABEL_CACHE.put("56", "-");
            KEY_LABEL_CACHE.put("57", "+");
            KEY_LABEL_CACHE.put("2b", "Tab");
            KEY_LABEL_CACHE.put("14", "Q");
            KEY_LABEL_CACHE.put("1a", "W");
            KEY_LABEL_CACHE.put("08", "E");
            KEY_LABEL_CACHE.put("15", "R");
            KEY_LABEL_CACHE.put("17", "T");
            KEY_LABEL_CACHE.put("1c", "Y");
            KEY_LABEL_CACHE.put("18", "U");
            KEY_LABEL_CACHE.put("0c", "I");
            KEY_LABEL_CACHE.put("12", "O");
            KEY_LABEL_CACHE.put("13", "P");
            KEY_LABEL_CACHE.put("2f", "[");
            KEY_LABEL_CACHE.put("30", "]");
            KEY_LABEL_CACHE.put("4c", "Delete");
            KEY_LABEL_CACHE.put("4d", "End");
            KEY_LABEL_CACHE.put("4e", "PgDn");
            KEY_LABEL_CACHE.put("39", "CapsLock");
            KEY_LABEL_CACHE.put("04", "A");
            KEY_LABEL_CACHE.put("16", "S");
            KEY_LABEL_CACHE.put("07", "D");
            KEY_LABEL_CACHE.put("09", "F");
            KEY_LABEL_CACHE.put("0a", "G");
            KEY_LABEL_CACHE.put("0b", "H");
            KEY_LABEL_CACHE.put("0d", "J");
            KEY_LABEL_CACHE.put("0e", "K");
            KEY_LABEL_CACHE.put("0f", "L");
            KEY_LABEL_CACHE.put("33", ";");
            KEY_LABEL_CACHE.put("34", "'");
            KEY_LABEL_CACHE.put("32", "\\");
            KEY_LABEL_CACHE.put("28", "Enter");
            KEY_LABEL_CACHE.put("58", "Enter");
            KEY_LABEL_CACHE.put("2c", "SPACE");
            KEY_LABEL_CACHE.put("1d", "Z");
            KEY_LABEL_CACHE.put("1b", "X");
            KEY_LABEL_CACHE.put("06", "C");
            KEY_LABEL_CACHE.put("19", "V");
            KEY_LABEL_CACHE.put("05", "B");
            KEY_LABEL_CACHE.put("11", "N");
            KEY_LABEL_CACHE.put("10", "M");
            KEY_LABEL_CACHE.put("36", "<");
            KEY_LABEL_CACHE.put("37", ">");
            KEY_LABEL_CACHE.put("38", "?");
            KEY_LABEL_CACHE.put("52", "↑");
            KEY_LABEL_CACHE.put("51", "↓");
            KEY_LABEL_CACHE.put("4f", "→");
            KEY_LABEL_CACHE.put("50", "←");
            KEY_LABEL_CACHE.put("63", ".");
            // '65' is the only non-mouse label in this table that is read from resources; every
            // other key label here is fixed text.
            KEY_LABEL_CACHE.put("65", context.getString(R.string.List));
            KEY_LABEL_CACHE.put("e0", "Ctrl");
            KEY_LABEL_CACHE.put("e1", "Shift");
            KEY_LABEL_CACHE.put("e2", "Alt");
            KEY_LABEL_CACHE.put("e3", "GUI");
            KEY_LABEL_CACHE.put("e4", "Ctrl");
            KEY_LABEL_CACHE.put("e5", "Shift");
            KEY_LABEL_CACHE.put("e6", "Alt");
            KEY_LABEL_CACHE.put("e8", "GUI");
            KEY_LABEL_CACHE.put("f0", context.getString(R.string.Mouse_left_button));
            KEY_LABEL_CACHE.put("f1", context.getString(R.string.Mouse_right_button));
            KEY_LABEL_CACHE.put("f2", context.getString(R.string.Mouse_middle_button));
            KEY_LABEL_CACHE.put("f3", context.getString(R.string.Mouse_four_button));
            KEY_LABEL_CACHE.put("f4", context.getString(R.string.Mouse_five_button));
            KEY_LABEL_CACHE.put("f6", context.getString(R.string.Mouse_wheel_button_up));
            KEY_LABEL_CACHE.put("f5", context.getString(R.string.Mouse_wheel_button_down));
            KEY_LABEL_CACHE.put("f7", context.getString(R.string.Mouse_eight_button));
        }
        return KEY_LABEL_CACHE;
    }

    // On full-keyboard devices, maps keypad digits, keypad Enter and the right-hand modifiers to their main-keyboard codes
    public static String normalizeKeyCode(String device, int mode, String code) {
        // This is the same device test getKeyLabels uses to choose the full keyboard table. Every
        // other device, and any code not listed below, gets its input back unchanged. A null
        // device throws; a null code throws only when the device test passes, because
        // code.hashCode() is reached only then.
        if (device.contains(DEVICE_X1) || device.contains(DEVICE_GS_B05) || (device.contains(DEVICE_G5) && mode == BluetoothBLeService.MODE_X1) || device.contains(DEVICE_DELUX_S2)) {
            // 65535 equals (char) -1, a value that none of the cases below assign. If no case sets
            // c, the second switch matches nothing and execution falls through to return the code
            // unchanged.
            char c = 65535;
            // The hash selects a candidate case and equals confirms it, so a different string that
            // shares the hash is left unmapped. Worked case: '58' hashes to 53*31 + 56 = 1699,
            // which selects case 1699; equals passes and c becomes '\n', which is 10.
            switch (code.hashCode()) {
                case 1699:
                    if (code.equals("58")) {
                        c = '\n';
                        break;
                    }
                    break;
                case 1700:
                    if (code.equals("59")) {
                        c = 0;
                        break;
                    }
                    break;
                case 1722:
                    if (code.equals("60")) {
                        c = 7;
                        break;
                    }
                    break;
                case 1723:
                    if (code.equals("61")) {
                        c = '\b';
                        break;
                    }
                    break;
                case 1724:
                    if (code.equals("62")) {
                        c = '\t';
                        break;
                    }
                    break;
                case 1740:
                    if (code.equals("5a")) {
                        c = 1;
                        break;
                    }
                    break;
                case 1741:
                    if (code.equals("5b")) {
                        c = 2;
                        break;
                    }
                    break;
                case 1742:
                    if (code.equals("5c")) {
                        c = 3;
                        break;
                    }
                    break;
                case 1743:
                    if (code.equals("5d")) {
                        c = 4;
                        break;
                    }
                    break;
                case 1744:
                    if (code.equals("5e")) {
                        c = 5;
                        break;
                    }
                    break;
                case 1745:
                    if (code.equals("5f")) {
                        c = 6;
                        break;
                    }
                    break;
                case 3183:
                    if (code.equals("e4")) {
                        c = 11;
                        break;
                    }
                    break;
                case 3184:
                    if (code.equals("e5")) {
                        c = '\f';
                        break;
                    }
                    break;
                case 3185:
                    if (code.equals("e6")) {
                        c = '\r';
                        break;
                    }
                    break;
                case 3187:
                    if (code.equals("e8")) {
                        c = 14;
                        break;
                    }
                    break;
            }
            // Turns the index set above into the target code: 0 to 9 give '1e' through '27', 10
            // gives '28', and 11 to 14 give 'e0' to 'e3'. Tracing '5d': its hash is 53*31 + 100 =
            // 1743, equals passes, c becomes 4, and the method returns '22'.
            switch (c) {
                case 0:
                    return "1e";
                case 1:
                    return "1f";
                case 2:
                    return "20";
                case 3:
                    return "21";
                case 4:
                    return "22";
                case 5:
                    return "23";
                case 6:
                    return "24";
                case 7:
                    return "25";
                case '\b':
                    return "26";
                case '\t':
                    return "27";
                case '\n':
                    return "28";
                case 11:
                    return "e0";
                case '\f':
                    return "e1";
                case '\r':
                    return "e2";
                case 14:
                    return "e3";
            }
        }
        // Reached for devices outside the test and for any code without a case, including codes
        // already in main-keyboard form such as '1e'.
        return code;
    }

    /**
     * Concatenates the parts with '-' and adds no escaping. Example: buildRemark(3, 0, "{}")
     * returns "3-0-{}-remark".
     */
    public static String buildRemark(int deviceCode, int extra, String json) {
        return deviceCode + "-" + extra + "-" + json + "-" + REMARK_SUFFIX;
    }

    /**
     * Example: buildMachineConfigKey(23) returns "vx_machine_config_23". A negative code keeps its
     * minus sign, so -1 gives "vx_machine_config_-1".
     */
    public static String buildMachineConfigKey(int deviceCode) {
        return CONFIG_KEY_PREFIX + deviceCode;
    }

    /**
     * Null and empty arguments each become "00", so none of the four fields in the result is
     * empty. Example: joinFields(null, "1a", "", "b0") returns "00&1a&00&b0". A field that itself
     * contains '&' is passed through unchanged.
     */
    public static String joinFields(String str, String str2, String str3, String str4) {
        if (str == null || str.equals("")) {
            str = "00";
        }
        if (str2 == null || str2.equals("")) {
            str2 = "00";
        }
        if (str3 == null || str3.equals("")) {
            str3 = "00";
        }
        if (str4 == null || str4.equals("")) {
            str4 = "00";
        }
        return str + FIELD_SEPARATOR + str2 + FIELD_SEPARATOR + str3 + FIELD_SEPARATOR + str4;
    }

    /**
     * When the lower-cased name contains the lower-cased VX Box prefix, this returns the fixed
     * label with the name's last three characters appended directly, with no space between them.
     * Otherwise it returns the name as given. A match requires at least the prefix's fifteen
     * characters, so substring(length - 3) cannot go negative. A null name throws.
     */
    public static String toAimBoxName(String deviceName) {
        return deviceName.toLowerCase().contains("Gamesir-vx box_".toLowerCase()) ? "VX AimBox" + deviceName.substring(deviceName.length() - 3) : deviceName;
    }

    /**
     * Applies the same test and the same three-character suffix rule as toAimBoxName; only the
     * fixed label placed before the suffix differs.
     */
    public static String toGameSirAimBoxName(String deviceName) {
        return deviceName.toLowerCase().contains("Gamesir-vx box_".toLowerCase()) ? "GameSir VX AimBox" + deviceName.substring(deviceName.length() - 3) : deviceName;
    }

    /**
     * Collapses each recognized spelling of the AimBox name to the single key "vxaimbox". Null and
     * empty input skip both tests and are returned as they are, so a null name yields null rather
     * than throwing.
     */
    public static String toVxAimBoxKey(String deviceName) {
        if (!TextUtils.isEmpty(deviceName)) {
            // Spaces are removed before matching, so names written with or without spaces between
            // the words produce the same key. The second test catches the raw VX Box prefix form,
            // which does not contain 'aimbox'.
            if (deviceName.toLowerCase().replace(" ", "").contains("vxaimbox")) {
                return "vxaimbox";
            }
            if (deviceName.toLowerCase().contains("Gamesir-vx box_".toLowerCase())) {
                return "vxaimbox";
            }
        }
        return deviceName;
    }

    /**
     * Produces the class name followed by '@' and the identity hash in hex. This has the same
     * shape as Object's default toString, but it is unaffected by any toString override in the
     * object's class. A null argument throws.
     */
    public static String objectTag(Object obj) {
        return obj.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    private static final String ENCODED_KEY_MAP_BLOB_1 = "2c 01 06 02 1d 03 35 04 f1 06 f0 07 15 08 05 09 10 0a 29 0b 1e 0c 1f 0d 15 0e 09 0f e1 10 26 11 21 12 1d 13 06 14 1a 15 16 16 04 17 07 18 08 19 14 1a 1b 1b 1d 1c e1 1d 2c 1e 2c 1f 2e 20 2e 21 20 22 14 23 08 24 0b 25 e2 26 2b 27 3b 28 22 29 0a 2a 3a 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    private static final String ENCODED_KEY_MAP_BLOB_2 = "f1 06 f0 07 2c 01 06 02 1d 03 e0 04 15 08 05 09 10 0a 29 0b 1e 0c 1f 0d 15 0e 4b 0f e1 10 19 11 22 12 1d 13 06 14 1a 15 16 16 04 17 07 18 08 19 14 1a 1b 1b 1d 1c e1 1d 2c 1e 2c 1f 4e 20 4e 21 20 22 14 23 08 24 17 25 e2 26 2b 27 26 28 09 29 0a 2a 25 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    private static final String ENCODED_KEY_MAP_BLOB_3 = "2c 01 06 02 1d 03 e0 04 f1 06 f0 07 15 08 05 09 10 0a 29 0b 1e 0c 1f 0d 15 0e 19 0f e1 10 21 11 22 12 1d 13 06 14 1a 15 16 16 04 17 07 18 08 19 14 1a 1b 1b 1d 1c e1 1d 2c 1e 2c 1f 24 20 24 21 20 22 14 23 08 24 17 25 e2 26 2b 27 3a 28 09 29 0a 2a 3b 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    private static final String ENCODED_KEY_MAP_BLOB_4 = "ce 00 01 cd 00 02 cb 00 03 bb b0 04 be 00 06 bf 00 07 cc 00 08 ca 00 09 bd 00 0a ba b1 0b c3 00 0c c4 00 0d cc 00 0e c0 00 0f ba bb 10 bb 00 11 c6 00 12 be bb 13 be bf 14 b0 00 15 b1 00 16 b2 00 17 b3 00 18 be b0 19 be b1 1a c9 00 1b cb 00 1c bf 00 1d ce 00 1e ce 00 1f c6 00 20 bf 00 21 c5 00 22 ba b2 23 ba b3 24 c8 00 25 ba 00 26 bc 00 27 bb b2 28 c7 00 29 c7 00 2a bb b3 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    private static final String ENCODED_KEY_MAP_BLOB_5 = "2c 00 01 06 00 02 1d 00 03 35 00 04 f1 00 06 f0 00 07 15 00 08 05 00 09 10 00 0a 29 00 0b 1e 00 0c 1f 00 0d 15 00 0e 09 00 0f e1 00 10 26 00 11 21 00 12 1d 00 13 06 00 14 1a 00 15 16 00 16 04 00 17 07 00 18 08 00 19 14 00 1a 1b 00 1b 1d 00 1c e1 00 1d 2c 00 1e 2c 00 1f 2e 00 20 2e 00 21 20 00 22 14 00 23 08 00 24 0b 00 25 e2 00 26 2b 00 27 3b 00 28 22 00 29 0a 00 2a 3a 00 2b 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    private static final String ENCODED_KEY_MAP_BLOB_6 = "ba 00 01 bd 00 02 bc 00 03 c0 00 04 be 00 06 bb 00 07 b7 00 08 b8 00 0c b4 00 0d b0 00 15 b1 00 16 b2 00 17 b3 00 18 b5 00 27 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    private static final String ENCODED_KEY_MAP_BLOB_7 = "ba 00 06 be 00 07 b5 00 12 b4 00 27 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";

    /**
     * The separator joinFields places between its four fields; code that splits that result must
     * use the same character.
     */
    private static final String FIELD_SEPARATOR = "&";

    private static final String REMARK_SUFFIX = "remark";

    /**
     * Prefix that buildMachineConfigKey puts in front of the decimal device code.
     */
    private static final String CONFIG_KEY_PREFIX = "vx_machine_config_";
}
