/*
 * Edits the keyboard-mapping setup of a connected pad and writes it to the pad, saves it locally,
 * deletes it or uploads it to a server. A setup holds up to five configs (config1 to config5),
 * each shown as a tab whose fragment edits the static currentConfig, which is also reachable
 * through the static getKeyboardConfig. On create the screen sends a protocol switch. When the pad
 * confirms it, the default mode reads the stored config page, and each per-config byte list in the
 * answer is decoded into currentConfig. A write sends byte lists derived from currentConfig to
 * currentSlot, then reads them back live and compares them with currentKeyMap before it commits
 * slot and the stored config names. The listener and the GATT receiver exist only between onResume
 * and onPause, and callbacks from other threads post their view work to the UI thread.
 */
package com.zenverex.ota;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.Nullable;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.views.KeyboardListenerView;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.Views.ConfigPopup;
import com.zenverex.ota.views.LazyViewPager;
import com.zenverex.ota.views.ProgressDialog2;
import com.zenverex.ota.fragment.ConfigStateHolder;
import com.zenverex.ota.configManager.vxSetting.ui.VXMainboardSettingFragment;
import com.zenverex.ota.configManager.vxSetting.ui.VXSonboardSettingFragment;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.configManager.vxSetting.entity.ConfigBean;
import com.zenverex.ota.configManager.vxSetting.entity.ContentBean;
import com.zenverex.ota.entity.State;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.configManager.vxSetting.entity.VXNewkeyboardConfigContent;
import com.zenverex.ota.configManager.vxSetting.entity.VXkeyboardConfigContent;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.OtaStatusListener;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.BrowserUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.DensityUtil;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.JsonUtils;
import com.zenverex.ota.utils.LocaleUtils2;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.CheckedTextUtils;
import com.zenverex.ota.utils.ToastUtils;
import com.zenverex.ota.utils.VersionUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Response;

public class VXNewKeyboardSettingActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * storageSelecting is set by onClick when the user must pick a storage slot while a page other
     * than the first is showing. The save and restore actions clear it.
     */
    public boolean isStorageSelecting() {
        return storageSelecting;
    }

    public void setStorageSelecting(boolean storageSelecting) {
        this.storageSelecting = storageSelecting;
    }

    public boolean isModified() {
        return modified;
    }

    public String getMouseName() {
        return mouseName;
    }

    /**
     * Keeps the config's own slot in step with currentSlot, so a later getJsonConfig or device
     * write carries the chosen slot. Before any config exists, only the field changes.
     */
    public void setCurrentSlot(int currentSlot) {
        this.currentSlot = currentSlot;
        if(currentConfig != null) {
            currentConfig.setSlot(currentSlot);
        }
    }

    public int getCurrentSlot() {
        return currentSlot;
    }

    /**
     * Returns the live map, not a copy. The callbacks, restoreDefault and loadCurrentKeyMap
     * replace it as a whole rather than editing it in place.
     */
    public HashMap<Integer, List<String>> getCurrentKeyMap() {
        return currentKeyMap;
    }

    public String getReportRate() {
        return reportRate;
    }

    /**
     * Because the field is static, the config is reachable without an activity reference and
     * outlives a single instance of this screen. Every path that loads or rebuilds a config
     * reassigns it.
     */
    public static VXNewkeyboardConfigContent getKeyboardConfig(){
        return currentConfig;
    }

    public Map<String, String> getKeyNameMap() {
        return keyNameMap;
    }

    public int getMainframeMode() {
        return mainframeMode;
    }

    public String getGameName() {
        return gameName;
    }

    public  int getConfigModel() {
        return configModel;
    }

    /**
     * Remarks are keyed by config id as text, "0" to "4", and each id holds its own key-to-text
     * entries. The logging loops elsewhere walk exactly these five ids.
     */
    public HashMap<String, LinkedTreeMap<String, String>> getRemarkMap() {
        return remarkMap;
    }

    /**
     * The array itself is returned, so a caller that changes its entries changes this activity's
     * flags.
     */
    public boolean[] getTabFlags() {
        return tabFlags;
    }

    public void setTabFlags(boolean[] tabFlags) {
        this.tabFlags = tabFlags;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    private ConfigState configState;
    private KeyMapHolder keyMapHolder;

    private int mainframeMode;
    /**
     * slot is the slot last confirmed on the pad. In default mode it comes from the intent, and it
     * is set to currentSlot only after a live read-back matches. currentSlot is the slot being
     * edited, and originalSlot is the one restoreDefault returns to.
     */
    private int slot;
    private static final String TAG = "VXKeyboardSettingActivity";
    /**
     * Query modes for queryKeyboardSetting. QUERY_CACHED passes 0 as the first request argument
     * and QUERY_LIVE passes 1000, and onGroupsLoaded branches on which mode was asked.
     */
    private static final int QUERY_CACHED = 0;
    private static final int QUERY_LIVE = 1;
    /**
     * These numbers play two roles: they are the configModel values read from the intent, and they
     * are the config indices 0 to 4 used as tab tags, page positions and key map keys.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_CLOUD = 1;
    public static final int MODE_LINKED = 2;
    public static final int MODE_SHARED = 3;
    public static final int MODE_MACHINE = 4;
    public static final int MODE_IMPORTED = 5;
    public static final int MODE_SEARCH = 6;
    /**
     * Starts as QUERY_LIVE. It is CACHED only between the first page request and its answer, after
     * which onGroupsLoaded sets it back to LIVE.
     */
    private int cjQueryMode = QUERY_LIVE;
    private int configModel;
    /**
     * Holds the last position reported by onPageSelected, and -1 until a page has been selected.
     */
    private int currentPage = -1;
    private int currentSlot;
    private boolean storageSelecting;
    private boolean modified;
    private BluetoothDevice bluetoothDevice;
    private SharedPreferences prefs;
    private ImageView addConfigButton;
    private Map<String, String> keyNameMap;
    private ArrayList<String> keyNames;
    private ArrayList<String> keyValues;
    private HashMap<Integer, List<String>> currentKeyMap;
    /**
     * Baseline key map used by restoreDefault. It is a separate HashMap, but putAll copies
     * references, so its List values are the same objects as those in the map it was copied from.
     */
    private HashMap<Integer, List<String>> originalKeyMap;
    private static VXNewkeyboardConfigContent currentConfig;
    private HashMap<String, LinkedTreeMap<String, String>> remarkMap;
    private HashMap<String, LinkedTreeMap<String, String>> originalRemarkMap;
    /**
     * Raw config JSON from the intent's keyboard_action extra. It is replaced by a generated
     * default when it does not parse into a valid config.
     */
    private String keyboardActionJson;
    private ArrayList<String> searchKeys;
    private LazyViewPager viewPager;
    private LazyFragmentPagerAdapter2 pagerAdapter;
    private String gameName;
    private TabLayout tabLayout;
    private TextView restoreButton;
    private TextView useNowButton;
    private TextView titleText;
    private TextView shareButton;
    private TextView cancelShareButton;
    private EditText shareDescribeInput;
    private EditText gameNameInput;
    private Dialog shareDialog;
    private Dialog setVxDialog;
    private Dialog deleteDialog;
    private Dialog saveDialog;
    private View saveDialogView;
    private TextView cancelSaveButton;
    private ConfigPopup popupView;
    private ProgressDialog2 progressDialog;
    private TextView hintText;
    private View shareIcon;
    private TextView saveButton;
    private EditText configNameInput;
    private TextView confirmSaveButton;
    private String packageName;
    private String gameId;
    private int originalSlot;
    private String mainframeName;
    /**
     * The placeholder "- -" stays until onPageInfo reports a non-zero id.
     */
    private String mouseName = "- -";
    private String reportRate = "- -";
    /**
     * Installed on OTAUtils in onResume and removed in onPause. Its methods may run off the UI
     * thread, so every view change is posted with runOnUiThread.
     */
    private OtaStatusListener keyboardCallback = new OtaStatusListener() {
        @Override
        public void onGroupsLoaded(HashMap<Integer, List<String>> map) {
            // CACHED marks the first load of the page, so the returned map becomes both the
            // working and the original key map. In any other mode the map is the read-back after a
            // write, and it is compared rather than adopted.
            if (cjQueryMode==QUERY_CACHED){
                cjQueryMode=QUERY_LIVE;
                currentKeyMap = new HashMap<>();
                currentKeyMap.putAll(map);
                originalKeyMap = new HashMap<>();
                originalKeyMap.putAll(map);
                // Remarks are read from local storage under the mode, currentSlot and pad address.
                // originalRemarkMap is filled by a second read of the same key, not by copying
                // this map.
                remarkMap = SharedPreferencesUtil.getMap(
                        KeyMapConfig.buildRemark(mainframeMode,currentSlot, BluetoothBLeService.getConnectedAddress()));
                Logger.debug(TAG + "_remarkMap", "currentCjKeyboardMapCallback be called key is " +
                        KeyMapConfig.buildRemark(mainframeMode,slot, BluetoothBLeService.getConnectedAddress()) +
                        " remarkMap size is " + remarkMap.size());
                // Walks ids 0 to 4 for logging only, and no map is changed here.
                for(int i=0;i<5;i++) {
                    LinkedTreeMap<String, String> temp = remarkMap.get("" + i);
                    if (temp != null) {
                        Logger.debug(TAG + "_remarkMap", "currentCjKeyboardMapCallback be called " +
                                "configId is "+i+" remarkMap size is " + temp.size());
                        for (Map.Entry<String, String> entry : temp.entrySet()) {
                            Logger.debug(TAG + "_remarkMap", "currentCjKeyboardMapCallback be called remarkMap key is " +
                                    entry.getKey() + " value is " + entry.getValue());
                        }
                    }
                }
                originalRemarkMap = SharedPreferencesUtil.getMap(
                        KeyMapConfig.buildRemark(mainframeMode,currentSlot, BluetoothBLeService.getConnectedAddress()));
                // buildKeyConfig replaces currentConfig, so the slot and remarks must be applied
                // after this call. Applied before it, they would be lost with the old object.
                buildKeyConfig(map);
                currentConfig.setSlot(slot);
                applyRemarkMap(remarkMap);
                // Which tabs appear depends on which configs the loaded bytes enabled. With true
                // in default mode, buildPageTabs takes sub-config names from configNameMap.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        buildPageTabs(true);
                        pagerAdapter.notifyDataSetChanged();
                    }
                });
                //延迟500ms消失progressDialog
                Timer timer = new Timer();
                int delay = 500;   // delay for 500ms.
                // The Timer thread must not touch the dialog, so the dismissal is posted back to
                // the UI thread. The isShowing check covers a dialog already closed by a
                // disconnect.
                timer.schedule(new TimerTask() {

                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            public void run() {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    Logger.debug("VXKeyboardSettingActivitylifeCycle", "progressDialog.dismiss()");
                                    progressDialog.dismiss();
                                }
                            }
                        });

                    }
                }, delay);
            }else {
                String toastString;
                // Success means all five entries 0 to 4 match what was written, string by string.
                // For example, a read-back whose entry 0 has 260 strings and differs in one of
                // them fails the whole write.
                if (isSameKeyMap(currentKeyMap, map)) {
                    // Only a confirmed write moves slot. A failed write leaves slot at its
                    // previous value, so the next use-now compares against that value.
                    slot=currentSlot;
                    ConfigStateHolder.configChanged = true;
                    toastString = getString(R.string.keyboard_setting_successful);
                    if(gameName!=null){
                        // Names are stored per mode, slot and address. The slot key holds
                        // gameName, and config keys 1 to 4 hold the names of configs 2 to 5, each
                        // only when that config is enabled and its name is not blank. A blank name
                        // therefore keeps any name stored earlier.
                        if (configNameMap == null) {
                            configNameMap = new HashMap<>();
                        }
                        configNameMap.put(buildSlotKey(mainframeMode, currentSlot, BluetoothBLeService.getConnectedAddress()),
                                gameName);
                        if(currentConfig!=null){
                            if(currentConfig.getConfig2() != null) {
                                String config2 = currentConfig.getConfig2().getConfig_name();
                                if (currentConfig.getConfig2().getEnabled() != 0 && !StringUtils.isBlank(config2)) {
                                    configNameMap.put(buildConfigKey(mainframeMode, currentSlot, 1,
                                            BluetoothBLeService.getConnectedAddress()), config2);
                                }
                            }
                            if(currentConfig.getConfig3() != null) {
                                String config3 = currentConfig.getConfig3().getConfig_name();
                                Logger.debug(TAG, "Config3 name is " + config3);
                                if (currentConfig.getConfig3().getEnabled() != 0&&!StringUtils.isBlank(config3)) {
                                    configNameMap.put(buildConfigKey(mainframeMode, currentSlot,
                                            2, BluetoothBLeService.getConnectedAddress()), config3);
                                }
                            }
                            if(currentConfig.getConfig4() != null) {
                                String config4 = currentConfig.getConfig4().getConfig_name();
                                if (currentConfig.getConfig4().getEnabled() != 0&&!StringUtils.isBlank(config4)) {
                                    configNameMap.put(buildConfigKey(mainframeMode, currentSlot,
                                            3, BluetoothBLeService.getConnectedAddress()), config4);
                                }
                            }
                            if(currentConfig.getConfig5() != null) {
                                String config5 = currentConfig.getConfig5().getConfig_name();
                                if (currentConfig.getConfig5().getEnabled() != 0&&!StringUtils.isBlank(config5)) {
                                    configNameMap.put(buildConfigKey(mainframeMode, currentSlot,
                                            4, BluetoothBLeService.getConnectedAddress()), config5);
                                }
                            }
                        }
                        // The whole map is written back under UsingConfigNameMap, which
                        // loadUsingNames reads the next time this screen starts.
                        SharedPreferencesUtil.put("UsingConfigNameMap", (Object) configNameMap);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The title format Game#slot~name is used only for slots 1 to 5. For
                            // example, slot 3 with the name Foo gives Game#3~Foo, and any other
                            // slot shows just the name.
                            if(slot>=1&&slot<=5) {
                                titleText.setText("Game#" + slot + "~" + gameName);
                            }else {
                                titleText.setText(gameName);
                            }
                            // Passing false makes buildPageTabs read names from configNameMap,
                            // which was just updated above.
                            buildPageTabs(false);
                        }
                    });
                } else {
                    toastString = getString(R.string.keyboard_setting_failed);
                }
                // Runs for both outcomes, so the progress dialog opened by saveKeyboardToDevice is
                // closed and the result toast is shown either way.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        if (progressDialog != null && progressDialog.isShowing()) {
                            Logger.debug("VXKeyboardSettingActivitylifeCycle", "progressDialog.dismiss()");
                            progressDialog.dismiss();
                        }
                        Toast.makeText(VXNewKeyboardSettingActivity.this, toastString, Toast.LENGTH_SHORT).show();
                    }
                });
            }

        }

        @Override
        public void onResult(boolean checkCjSwitch) {
            // The device is fetched again and kept in bluetoothDevice, where onStart and
            // startSearch read it for their name checks.
            bluetoothDevice = OTAUtils.getInstance().getDeviceInfoBluetooth();
            // Only pads whose names contain one of these substrings start the read-back here. The
            // last check is case-insensitive because both sides are lower-cased.
            if(bluetoothDevice.getName().contains("Gamesir-X1")||
                    bluetoothDevice.getName().contains("GS-B05")||
                    bluetoothDevice.getName().contains("Gamesir-Z1")||
                    bluetoothDevice.getName().contains("Gamesir-Z2")||
                    bluetoothDevice.getName().contains("DELUX-S2")||
                    bluetoothDevice.getName().contains("Gamesir-T6")||
                    bluetoothDevice.getName().contains("Gamesir-VX_")||
                    bluetoothDevice.getName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                Logger.debug(TAG, "设置完成正在查询 " + Thread.currentThread().getName()+"BluetoothDeviceName is "+bluetoothDevice.getName());
                startSearch();
            }
        }

        @Override
        public void onStart() {
            // One other pad family starts the read-back on onStart instead of onResult. This reads
            // bluetoothDevice as last stored and does not fetch it again.
            if(bluetoothDevice.getName().contains("Gamesir-G5")) {
                startSearch();
                Logger.debug(TAG, "设置完成正在查询 " + Thread.currentThread().getName()+"BluetoothDeviceName is "+bluetoothDevice.getName());
            }
        }

        @Override
        public void onStep(int mode) {
            // An answer of 2 while a switch is pending completes the switch sent by
            // switchVxProtocol. Any other answer, or a 2 with nothing pending, sends the switch
            // again, so the request repeats until the pad answers 2.
            if (mode == 2 && switchPending) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopProtocolQuery();
                        // Only the default mode reads its config from the pad. The other modes
                        // already parsed theirs from the intent JSON, so they just close the
                        // loading dialog.
                        if (configModel == MODE_DEFAULT) {
                            queryKeyboardSetting(QUERY_CACHED,
                                    getString(R.string.Loading_the_default_configuration));
                        }else {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }
                });

                // Cleared here so that later answers go to the resend branch instead of starting
                // the query again.
                switchPending = false;
            } else {
                switchVxProtocol();
            }
        }

        @Override
        public void onPageInfo(int id, String name, int hz) {
            // An id of 0 means no mouse data, so both texts go back to the placeholder. Otherwise
            // hz is shown as decimal text, for example 1000 becomes "1000".
            if(id==0){
                mouseName="- -";
                reportRate = "- -";
            }else {
                mouseName=name;
                reportRate = "" + hz;
            }
            Logger.debug(TAG, "onMouseDataCallback be called state is "+id+
                    " mouseName is "+name+" reportRate is "+hz);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pagerAdapter != null) {
                        // Only the fragment now showing gets the update. The latest values stay
                        // readable through getMouseName and getReportRate.
                        Fragment child = pagerAdapter.getCurrentFragment();
                        if (child != null) {
                            if(child instanceof VXMainboardSettingFragment) {
                                ((VXMainboardSettingFragment) child).onMouseDataCallback(mouseName,reportRate);
                            }else if (child instanceof VXSonboardSettingFragment){
                                ((VXSonboardSettingFragment) child).onMouseDataCallback(mouseName, reportRate);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onLog(String mouseName, String reportRate) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (pagerAdapter != null) {
                        Fragment child = pagerAdapter.getCurrentFragment();
                        if (child != null) {
                            if(child instanceof VXMainboardSettingFragment) {
                                ((VXMainboardSettingFragment) child).onKeyboardData(mouseName,reportRate);
                            }else if (child instanceof VXSonboardSettingFragment){
                                ((VXSonboardSettingFragment) child).onKeyboardData(mouseName, reportRate);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onListLoaded(List<String> permanentSkin, boolean hasLightConfig) {

        }

        @Override
        public void onFinish() {

        }

        @Override
        public void onError(int color) {

        }

        @Override
        public void onProgress(int value) {
            // pendingPosition is written only on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    pendingPosition = value;
                }
            });
        }

        @Override
        public void onRetry(int type) {

        }

        @Override
        public void onValues(int slot,int[] rgb) {

        }
    };
    /**
     * Four flags, all false at the start. restoreDefault sets every one of them to true, and
     * fragments can reach the array through getTabFlags.
     */
    private boolean[] tabFlags = new boolean[]{false,false,false,false};

    private class ConfigState {
        int slot;
        HashMap<Integer, List<String>> configMap;

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public void setConfigMap(HashMap<Integer, List<String>> configMap) {
            this.configMap = configMap;
        }

        public KeyMapData newKeyMapData() {
            return new KeyMapData();
        }

        public void applyKeyMapData(KeyMapData keyMap) {

        }
    }

    private class KeyMapHolder {
        KeyMapData keyMap;

        public void setKeyMap(KeyMapData keyMap) {
            this.keyMap = keyMap;
        }

        public KeyMapData getKeyMap() {
            return keyMap;
        }

        KeyMapHolder(KeyMapData keyData) {
            keyMap = keyData;
        }

    }

    private class KeyMapData {
        HashMap<Integer, List<String>> keyConfigs;
    }

    /**
     * Starts at 2 and takes each value reported through onProgress.
     */
    private int pendingPosition = 2;

    /**
     * Registered with LocalBroadcastManager only between onResume and onPause, so broadcasts sent
     * while the screen is paused are not received.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // The toast says what was interrupted. A write in progress is reported as a failed
                // setting. QUERY_LIVE covers a read and also the idle state after the first load.
                // With no dialog up, a plain disconnect message is shown, and every case then
                // leaves the screen.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    if (settingInProgress) {
                        ToastUtils.show(context,getString(R.string.device_disconnected_setting_failed), Toast.LENGTH_SHORT);
                    } else if (cjQueryMode == QUERY_LIVE) {
                        ToastUtils.show(context, getString(R.string.disconnect_reconnect_check_setting), Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(context, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(context, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                }
                onBackPressed();
            } else if ("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)) {
                // Completes the delayed path in startSearch when it had to reconnect. Once the pad
                // has initialized again, the config is read live and onGroupsLoaded compares the
                // answer.
                bluetoothDevice = OTAUtils.getInstance().getDeviceInfoBluetooth();
                queryKeyboardSetting(QUERY_LIVE,
                        getString(R.string.keyboard_setting_sarch));
            }
        }
    };
    /**
     * Stored config names keyed as buildSlotKey and buildConfigKey build them. loadUsingNames
     * fills it, and it may be null when nothing was stored yet.
     */
    private HashMap<String, String> configNameMap;
    private TextView cancelDeleteButton;
    private TextView deleteButton;
    private int deviceModel;
    private Handler handler;
    private Timer searchTimer;
    private TimerTask searchTask;
    public View contentView;
    /**
     * A boxed Boolean that stays null until startSearch or queryKeyboardSetting assigns it.
     */
    private Boolean loadFinished;
    /**
     * True from saveKeyboardToDevice until startSearch clears it. The disconnect paths use it to
     * report a failed write.
     */
    private boolean settingInProgress;
    /**
     * Set when a protocol switch is sent, and cleared when onStep confirms the switch with answer
     * 2.
     */
    private boolean switchPending;
    private RelativeLayout saveLayout;
    private RelativeLayout restoreLayout;

    /**
     * Starts the read-back after a write. settingInProgress is cleared first, so a disconnect
     * during the read-back is no longer reported as a failed write.
     */
    private void startSearch() {
        settingInProgress = false;
        loadFinished = true;
        // One pad family below a firmware level waits 10000 ms on a Timer thread before querying.
        // If the pad dropped during that wait, the task reconnects instead, and the GATT
        // initialize broadcast then runs the query.
        if (bluetoothDevice.getName().contains("Gamesir-Z1")
                && !VersionUtils.isX1FirmwareAtLeast3216(OTAUtils.getInstance().getConnectedDeviceVersion())) {
            searchTimer = new Timer();
            searchTask = new TimerTask() {
                @Override
                public void run() {
                    if (OTAUtils.getInstance().isConnected()) {
                        queryKeyboardSetting(QUERY_LIVE, getString(R.string.keyboard_setting_sarch));
                    } else {
                        OTAUtils.getInstance().connect(VXNewKeyboardSettingActivity.this, bluetoothDevice);
                    }
                }
            };
            searchTimer.schedule(searchTask, 10000L);
        } else {
            // All other pads are queried at once, posted to the UI thread because this method is
            // called from the listener.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    queryKeyboardSetting(QUERY_LIVE, getString(R.string.keyboard_setting_sarch));
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters here: the layout must be set before bindViews, and bindViews must run
        // before initPage, because readIntentExtras writes titleText and buildPageTabs touches
        // addConfigButton.
        super.onCreate(savedInstanceState);
        Logger.debug("VXKeyboardSettingActivitylifeCycle", "onCreate be called");
        setContentView(R.layout.activity_vxnewkeyboardsetting);
        showProgress(getString(R.string.Loading_the_default_configuration));
        handler = new Handler();
        bindViews();
        initPage();

        // Only stored linked and machine configs get a delete icon, and its click reaches onClick
        // as iv_del.
        if(configModel==MODE_LINKED||configModel==MODE_MACHINE) {
            ImageView IvDel = (ImageView) findViewById(R.id.iv_del);
            IvDel.setVisibility(View.VISIBLE);
            IvDel.setOnClickListener(this);
        }
        applyLayoutForMode();
        // The first pad request. Everything loaded from the pad follows from onStep answering this
        // switch.
        switchVxProtocol();
    }

    /**
     * Hands the first child of the content root, the inflated layout, to CheckedTextUtils together
     * with the given views.
     */
    public void setPitchOnViews(List<KeyboardListenerView> views) {
        CheckedTextUtils.attachTouchListeners(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), this, views);
    }

    private void initPage() {
        // readIntentExtras sets configModel, the mode and the slot that initKeyboardData needs.
        // The tabs are built before the pager, so getCount already has data when the adapter is
        // set.
        readIntentExtras();
        initKeyboardData();
        buildPageTabs(true);
        initViewPager();
    }

    /**
     * Rebuilds pageTabs with one tab for each of the five configs that is valid and enabled, in
     * order config1 to config5, tagged 0 to 4. The local names are shifted by one: config1Name
     * labels config2, so configNameMap type 1 names config2. With unUsing true, names come from
     * currentConfig, except in default mode, where they come from configNameMap just as with
     * false. Callers must notify the adapter afterwards.
     */
    public void buildPageTabs(Boolean unUsing) {
        String config1Name = getString(R.string.Sub_configuration)+" 1";
        String config2Name = getString(R.string.Sub_configuration)+" 2";
        String config3Name = getString(R.string.Sub_configuration)+" 3";
        String config4Name = getString(R.string.Sub_configuration)+" 4";
        if(unUsing){
            if(configModel==MODE_DEFAULT){
                if(configNameMap!=null){
                    // Key example: mode 1, slot 3 and type 2 give "1-3-2-" followed by the pad
                    // address. A missing entry keeps the numbered default name.
                    String config2Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,1,
                            BluetoothBLeService.getConnectedAddress()));
                    if (config2Name_ != null) {
                        config1Name=config2Name_;
                    }
                    String config3Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,2,
                            BluetoothBLeService.getConnectedAddress()));
                    if (config3Name_ != null) {
                        config2Name=config3Name_;
                    }
                    String config4Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,3,
                            BluetoothBLeService.getConnectedAddress()));
                    if (config4Name_ != null) {
                        config3Name=config4Name_;
                    }
                    String config5Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,4,
                            BluetoothBLeService.getConnectedAddress()));
                    if (config5Name_ != null) {
                        config4Name=config5Name_;
                    }
                }
            }else {
                // Names set on the config itself take priority here, and a blank name keeps the
                // numbered default.
                if(currentConfig!=null) {
                    if(currentConfig.getConfig2() != null) {
                        String config2Name_ = currentConfig.getConfig2().getConfig_name();
                        if (!StringUtils.isBlank(config2Name_))
                            config1Name=config2Name_;
                    }
                    if(currentConfig.getConfig3() != null) {
                        String config3Name_ = currentConfig.getConfig3().getConfig_name();
                        if (!StringUtils.isBlank(config3Name_))
                            config2Name=config3Name_;
                    }
                    if(currentConfig.getConfig4() != null) {
                        String config4Name_ = currentConfig.getConfig4().getConfig_name();
                        if (!StringUtils.isBlank(config4Name_))
                            config3Name=config4Name_;
                    }
                    if(currentConfig.getConfig5() != null) {
                        String config5Name_ = currentConfig.getConfig5().getConfig_name();
                        if (!StringUtils.isBlank(config5Name_))
                            config4Name=config5Name_;
                    }
                }
            }
        }else {
            if (configNameMap != null) {
                String config2Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,1,
                        BluetoothBLeService.getConnectedAddress()));
                if (config2Name_ != null) {
                    config1Name=config2Name_;
                }
                String config3Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,2,
                        BluetoothBLeService.getConnectedAddress()));
                Logger.debug(TAG, "get Config3 name is " + config3Name_);
                if (config3Name_ != null) {
                    config2Name=config3Name_;
                }
                String config4Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,3,
                        BluetoothBLeService.getConnectedAddress()));
                if (config4Name_ != null) {
                    config3Name=config4Name_;
                }
                String config5Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,4,
                        BluetoothBLeService.getConnectedAddress()));
                if (config5Name_ != null) {
                    config4Name=config5Name_;
                }
            }
        }

        // The list is replaced rather than cleared. The adapter reads the field on every call, so
        // notifying it after this rebuild is enough to show the change.
        pageTabs = new ArrayList<>();
        if (currentConfig != null) {
            if (NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig1())) {
                if(currentConfig.getConfig1().getEnabled() != 0) {
                    HashMap<String, String> tab = new HashMap<>();
                    Logger.debug(TAG, "add fragment tag " + MODE_DEFAULT);
                    // The first tab is titled with gameName, never with a stored name.
                    tab.put("title", gameName);
                    tab.put("tag", "" + MODE_DEFAULT);
                    pageTabs.add(tab);
                }
            }
            if (NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig2())) {
                if(currentConfig.getConfig2().getEnabled() != 0) {
                    HashMap<String, String> tab = new HashMap<>();
                    tab.put("title", config1Name);
                    Logger.debug(TAG, "add fragment tag " + MODE_CLOUD);
                    tab.put("tag", "" + MODE_CLOUD);
                    pageTabs.add(tab);
                }
            }
            if (NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig3())) {
                if(currentConfig.getConfig3().getEnabled() != 0) {
                    HashMap<String, String> tab = new HashMap<>();
                    tab.put("title", config2Name);
                    Logger.debug(TAG, "add fragment tag " + MODE_LINKED);
                    tab.put("tag", "" + MODE_LINKED);
                    pageTabs.add(tab);
                }
            }
            if (NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig4())) {
                if(currentConfig.getConfig4().getEnabled() != 0) {
                    HashMap<String, String> tab = new HashMap<>();
                    tab.put("title", config3Name);
                    Logger.debug(TAG, "add fragment tag " + MODE_SHARED);
                    tab.put("tag", "" + MODE_SHARED);
                    pageTabs.add(tab);
                }
            }
            if (NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig5())) {
                if(currentConfig.getConfig5().getEnabled() != 0) {
                    HashMap<String, String> tab = new HashMap<>();
                    tab.put("title", config4Name);
                    Logger.debug(TAG, "add fragment tag " + MODE_MACHINE);
                    tab.put("tag", "" + MODE_MACHINE);
                    pageTabs.add(tab);
                }
            }
        }
        // Cloud, imported and search configs cannot get extra sub-configurations
        if(configModel==MODE_CLOUD||configModel==MODE_IMPORTED||configModel==MODE_SEARCH) {
        }else {
            // Five tabs is the maximum, one per config, so the add button hides at five. For
            // example, configs 1, 2 and 4 enabled give three tabs and a visible button.
            if(pageTabs.size()>=5){
                addConfigButton.setVisibility(View.GONE);
            }else {
                addConfigButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Name for a new config. Index 0 gets gameName. Any other index gets the stored name for this
     * mode, slot and type, or the Sub_configuration string followed by a space and the index, for
     * example " 3" for index 3.
     */
    private String getConfigName(int configType){
        if(configType==MODE_DEFAULT) {
            return gameName;
        }else {
            String config = getString(R.string.Sub_configuration)+" "+configType;
            if(configNameMap!=null) {
                String config_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,configType,
                        BluetoothBLeService.getConnectedAddress()));
                if (config_ != null) {
                    config=config_;
                }
            }
            return config;
        }
    }

    private void initViewPager() {
        Logger.debug(TAG, "initViewPager");
        // The adapter reads pageTabs on every call instead of holding a copy, so after
        // buildPageTabs a notifyDataSetChanged is enough to show new tabs.
        pagerAdapter = new LazyFragmentPagerAdapter2(getSupportFragmentManager()) {
            @Override
            protected Object createItem(ViewGroup container, int position) {
                return buildFragment(container,position);
            }

            protected Fragment buildFragment(ViewGroup container, int position) {
                return VXNewKeyboardSettingActivity.this.createFragment(position);
            }

            @Override
            public int getCount() {
                return getPageCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from the tab map, and with no tabs the title is null.
                if (pageTabs != null && pageTabs.size() != 0) {
                    Map<String, String> tab = pageTabs.get(position);
                    return tab.get("title");
                }
                return null;
            }

            @Override
            public int getPageId(int position) {
                // Page id and item id both come from the tab tag, not from the position. With tabs
                // tagged 0, 2 and 3, position 1 has id 2, and any position outside the list gives
                // -1.
                if (pageTabs != null && position < pageTabs.size()) {
                    Map<String, String> tab = pageTabs.get(position);
                    return Integer.parseInt(tab.get("tag"));
                }
                return -1;
            }

            @Override
            public long getItemId(int position) {
                if (pageTabs != null && position < pageTabs.size()) {
                    String tab = pageTabs.get(position).get("tag");
                    if (tab != null && !tab.equals("")) return Integer.parseInt(tab);
                }
                return -1;
            }
        };
        tabLayout.setupWithViewPager(viewPager);
        // The adapter is also added as a page change listener, so it is told about page switches
        // directly.
        viewPager.addOnPageChangeListener(pagerAdapter);
        viewPager.setAdapter(pagerAdapter);
    }

    private void readIntentExtras() {
        // The preferences helper is initialized with the "Describe" name before this screen reads
        // anything from it.
        SharedPreferencesUtil.init(VXNewKeyboardSettingActivity.this, "Describe");
        Intent intent = getIntent();
        keyboardActionJson = intent.getStringExtra("keyboard_action");
        Logger.debug(TAG, "json_cofig is " + keyboardActionJson);
        // When the extras are missing, configModel defaults to MODE_DEFAULT and mainframeMode to
        // 1.
        configModel = intent.getIntExtra("config_model",0);
        mainframeMode = intent.getIntExtra("mainframeMode", 1);
        mainframeName=intent.getStringExtra("mainframeName");
        packageName = intent.getStringExtra("package");
        gameId = intent.getStringExtra("id");
        gameName = intent.getStringExtra("game_name");
        deviceModel = intent.getIntExtra("deviceModel",0);
        // Only the default mode takes slot from the intent. For other modes, slot keeps its field
        // value and parseKeyboardConfig later sets currentSlot from the parsed config.
        if(configModel==MODE_DEFAULT)
            slot = intent.getIntExtra("slot",0);
        currentSlot = slot;
        originalSlot = slot;
        if(slot>=1&&slot<=5) {
            titleText.setText("Game#" + slot + "~" + gameName);
        }else {
            titleText.setText(gameName);
        }
        // buildPageTabs and fillConfigs need the names recorded after earlier successful writes,
        // so they are loaded here.
        loadUsingNames();
    }

    private String getDeviceLabel() {
        String deviceLabel = null;
        // Maps mainframeMode 1 to 4 to the text sent in the share request's device field, and any
        // other mode gives null.
        switch(mainframeMode){
            case 1:
                deviceLabel = "Xboxone";
                break;
            case 2:
                deviceLabel = "PS4";
                break;
            case 3:
                deviceLabel = "Switch";
                break;
            case 4:
                deviceLabel = "PS3";
                break;
        }
        return deviceLabel;
    }

    /**
     * Builds keys of the form mode-slot-address, for example mode 2 and slot 4 give "2-4-"
     * followed by the address. configNameMap stores the game name under this key.
     */
    private String buildSlotKey(int mainframeMode,int slot,String blurToothVersion){
        StringBuilder stringBuilder = new StringBuilder();
        String key;
        stringBuilder.append(mainframeMode);
        stringBuilder.append("-");
        stringBuilder.append(slot);
        stringBuilder.append("-");
        stringBuilder.append(blurToothVersion);
        key = stringBuilder.toString();
        return key;
    }

    /**
     * Same as buildSlotKey with the config type inserted, for example mode 2, slot 4 and type 1
     * give "2-4-1-" followed by the address.
     */
    private String buildConfigKey(int mainframeMode,int slot,int configType,String blurToothVersion){
        StringBuilder stringBuilder = new StringBuilder();
        String key;
        stringBuilder.append(mainframeMode);
        stringBuilder.append("-");
        stringBuilder.append(slot);
        stringBuilder.append("-");
        stringBuilder.append(configType);
        stringBuilder.append("-");
        stringBuilder.append(blurToothVersion);
        key = stringBuilder.toString();
        return key;
    }

    /**
     * OTAUtils's switch request ends by itself once the pad has answered (it waits for its write and
     * reads the reply once), so no query is left running to stop here.
     */
    private void stopProtocolQuery() {
    }

    private void initKeyboardData() {
        // The key name map depends only on mainframeMode, so it is built once here.
        keyNameMap = VXUtil.getKeyboardCodeNameMap(this, mainframeMode);
        // The default mode gets its config from the pad later. The other modes parse theirs from
        // the intent now.
        if (configModel != MODE_DEFAULT) {
            parseKeyboardConfig();
        }
    }

    private void parseKeyboardConfig() {
        Logger.debug(TAG,"initKeyBoardSetting");
        try {
            // Parse errors are swallowed, in which case currentConfig keeps whatever value it
            // held. The validity check below then decides whether to fall back to a default.
            currentConfig = new Gson().fromJson(keyboardActionJson, VXNewkeyboardConfigContent.class);
            if(currentConfig!=null) {
                NewKeyboardConfigUtils.removeEmptyKeys(currentConfig);
            }
        } catch (JsonSyntaxException e) {
        }
        // When no valid config remains, a default JSON built for mainframeMode with 0 is parsed
        // instead and also kept in keyboardActionJson.
        if(!NewKeyboardConfigUtils.hasValidConfig(currentConfig)){
            keyboardActionJson = NewKeyboardConfigUtils.buildConfigJson(mainframeMode,0);
            try {
                currentConfig = new Gson().fromJson(keyboardActionJson, VXNewkeyboardConfigContent.class);
                if(currentConfig!=null) {
                    NewKeyboardConfigUtils.removeEmptyKeys(currentConfig);
                }
            } catch (JsonSyntaxException e) {
            }
        }
        // currentConfig must not be null at this point. The slot and the remarks both come from
        // the config itself.
        currentSlot = currentConfig.getSlot();
        originalSlot = currentSlot;
        remarkMap = NewKeyboardConfigUtils.extractDescriptions(currentConfig);
        originalRemarkMap = new HashMap<>();
        originalRemarkMap.putAll(remarkMap);
        // loadCurrentKeyMap converts the config into per-config byte lists, and the copy made next
        // becomes the baseline for restoreDefault.
        loadCurrentKeyMap();
        if(currentKeyMap!=null) {
            originalKeyMap = new HashMap<>();
            originalKeyMap.putAll(currentKeyMap);
        }
    }

    private void switchVxProtocol() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // switchPending is set before the request goes out, so the answer to this request
                // finds the flag already set.
                switchPending = true;
                OTAUtils.getInstance().sendVxProtocolSwitch((byte) 2);
                Logger.debug(TAG, "switchVXProtocol");
            }
        });
    }

    public void refreshRemarkMap() {
        // Derives the remarks again from the current config and replaces the map object.
        remarkMap = NewKeyboardConfigUtils.extractDescriptions(currentConfig);
    }

    private void buildKeyNameLists() {
        // Builds two parallel lists in the map's iteration order, so index i of keyNames pairs
        // with index i of keyValues.
        Set<Map.Entry<String, String>> entries = keyNameMap.entrySet();
        keyNames = new ArrayList<>();
        keyValues = new ArrayList<>();
        for (Map.Entry<String, String> entry : entries) {
            keyNames.add(entry.getKey().toString());
            keyValues.add(entry.getValue().toString());
        }
    }

    private void collectSearchKeys(VXkeyboardConfigContent keyboardConfig) {
        // Adds three search keys per content bean, each trimmed and lower-cased. A null config or
        // empty content gives an empty list rather than null.
        ArrayList<String> keys = new ArrayList<>();
        if (keyboardConfig != null) {
            List<VXkeyboardConfigContent.ContentBean> content = keyboardConfig.getContent();
            if (content != null && content.size() > 0) {
                for (VXkeyboardConfigContent.ContentBean currentBean : content) {
                    keys.add(currentBean.getBtn().trim().toLowerCase());
                    keys.add(currentBean.getGamepadbtn1().trim().toLowerCase());
                    keys.add(currentBean.getGamepadbtn2().trim().toLowerCase());
                }
            }
        }
        searchKeys = keys;
    }

    private void buildKeyConfig(HashMap<Integer, List<String>> config) {
        // Always replaces currentConfig with a freshly reset config. A null map leaves that reset
        // config with nothing filled in.
        currentConfig = new VXNewkeyboardConfigContent();
        NewKeyboardConfigUtils.resetConfigs(currentConfig);
        if (config == null) {
            return;
        }
        fillConfigs(currentConfig, config);
        // Empty keys are dropped after filling, in the same way as in parseKeyboardConfig.
        NewKeyboardConfigUtils.removeEmptyKeys(currentConfig);
    }
    private void fillConfigs(VXNewkeyboardConfigContent vxNewkeyboardConfigContent,HashMap<Integer, List<String>> config) {
        // Map entries 0 to 4 fill config1 to config5. Configs 2 to 5 are named from configNameMap
        // types 1 to 4 or get the numbered default, and config1 takes gameName.
        if (config != null) {
            String config1Name = getString(R.string.Sub_configuration)+" 1";
            String config2Name = getString(R.string.Sub_configuration)+" 2";
            String config3Name = getString(R.string.Sub_configuration)+" 3";
            String config4Name = getString(R.string.Sub_configuration)+" 4";
            if(configNameMap!=null){
                String config1Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,1,
                        BluetoothBLeService.getConnectedAddress()));
                if(config1Name_!=null){
                    config1Name = config1Name_;
                }
                String config2Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,2,
                        BluetoothBLeService.getConnectedAddress()));
                if(config2Name_!=null){
                    config2Name = config2Name_;
                }
                String config3Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,3,
                        BluetoothBLeService.getConnectedAddress()));
                if(config3Name_!=null){
                    config3Name = config3Name_;
                }
                String config4Name_ = configNameMap.get(buildConfigKey(mainframeMode,currentSlot,4,
                        BluetoothBLeService.getConnectedAddress()));
                if(config4Name_!=null){
                    config4Name = config4Name_;
                }
            }
            fillConfigBean(vxNewkeyboardConfigContent.getConfig1(), config.get(MODE_DEFAULT),gameName);
            fillConfigBean(vxNewkeyboardConfigContent.getConfig2(), config.get(MODE_CLOUD),config1Name);
            fillConfigBean(vxNewkeyboardConfigContent.getConfig3(), config.get(MODE_LINKED),config2Name);
            fillConfigBean(vxNewkeyboardConfigContent.getConfig4(), config.get(MODE_SHARED),config3Name);
            fillConfigBean(vxNewkeyboardConfigContent.getConfig5(), config.get(MODE_MACHINE),config4Name);
        }
    }

    /**
     * Decodes one config's list of byte strings into the bean. The positions read are: 0 hotkey, 1
     * gamepad delay, 2 and 3 shortcut modes, 4 mouse sensitivity, 5 and 6 ADS parameters, 7 and 8
     * ADS keys, 9 and 10 dead rates, 11 to 15 mouse AC, 16 to 19 ADS AC, 20 to 51 mouse curve, 52
     * to 83 ADS curve, 100 to 139 composite keys and 140 to 259 single keys.
     */
    private void fillConfigBean(ConfigBean configBean,List<String> config,String configName) {
        Logger.debug(TAG, "configBean is null? "+(configBean==null)+" config is null?"+(config==null));
        Logger.debug(TAG, "isInvalidVXConfigData? "+isValidConfigData(config));
        // An invalid list leaves the bean exactly as it was, and in particular it is not enabled.
        if (configBean==null||!isValidConfigData(config)) return;
        configBean.setEnabled(1);
        configBean.setConfig_name(configName);
        configBean.setEnabled(1);
        // Positions 2 and 3 are parsed as decimal and outside the try, unlike the hex fields
        // below, so a NumberFormatException here leaves this method.
        configBean.setConfig_shutcut_mode(Integer.parseInt(config.get(2)));
        configBean.setMouse_sensitivity(config.get(4));
        configBean.setAds_shutcut_mode(Integer.parseInt(config.get(3)));
        ArrayList<String> pcbp = new ArrayList<>();
        pcbp.add(config.get(0));
        // The second hotkey byte is always written as "00", because only one hotkey byte comes
        // from the list.
        pcbp.add("00");
        configBean.setConfig_shutcut_key(pcbp);
        ArrayList<String> ads = new ArrayList<>();
        ads.add(config.get(7));
        ads.add(config.get(8));
        configBean.setAds_key(ads);
        List<ContentBean>compositeKey=new ArrayList<>();
        // Composite keys are read as 10 groups of four starting at positions 100 to 136, and a
        // group counts only when both key bytes are not "00". isValidConfigData guarantees a size
        // that is a multiple of 4, so i+3 stays in range whenever i does.
        for(int i=100;i<140;i+=4){
            // Shorter lists end the loop early. A 100-entry list yields no composite or single
            // keys, and a 200-entry list yields 15 single-key groups, at positions 140 to 196.
            if(i>=config.size()) break;
            if(!config.get(i).equals("00")&&!config.get(i+1).equals("00")){
                ContentBean temp = new ContentBean();
                temp.setB1(config.get(i));
                temp.setB2(config.get(i+1));
                temp.setG1(config.get(i+2));
                temp.setG2(config.get(i+3));
                compositeKey.add(temp);
            }
        }
        configBean.setComposite_key(compositeKey);
        List<ContentBean>singleKey=new ArrayList<>();
        // Single keys are read as 30 groups of four starting at positions 140 to 256, and a group
        // is kept when any of its four bytes is not "00". Thirty is also the limit
        // checkConfigLimit enforces.
        for(int i=140;i<260;i+=4){
            if(i>=config.size()) break;
            if(!config.get(i).equals("00")||
                    !config.get(i+1).equals("00")||
                    !config.get(i+2).equals("00")||
                    !config.get(i+3).equals("00")){
                ContentBean temp = new ContentBean();
                temp.setB1(config.get(i));
                temp.setB2(config.get(i+1));
                temp.setG1(config.get(i+2));
                temp.setG2(config.get(i+3));
                singleKey.add(temp);
            }
        }
        configBean.setSingle_key(singleKey);
        // Hex fields. A bad entry stops the rest of this block, so earlier fields keep their new
        // values and later ones keep their old values. For example, "1E" at position 9 gives a
        // left dead rate of 30.
        try {
            configBean.setGamepad_delay(Integer.parseInt(config.get(1), 16));
            configBean.setL_dead_rate(Integer.parseInt(config.get(9), 16));
            configBean.setR_dead_rate(Integer.parseInt(config.get(10), 16));
            ArrayList<Integer> adsParameter = new ArrayList<>();
            adsParameter.add(Integer.parseInt(config.get(5), 16));
            adsParameter.add(Integer.parseInt(config.get(6), 16));
            configBean.setAds_parameters(adsParameter);
            ArrayList<Integer> mouseAc = new ArrayList<>();
            // Reads 5 mouse AC values here, then 4 ADS AC values, 32 mouse curve points and 32 ADS
            // curve points, all in hex.
            for (int i = 11; i < 16; i++) {
                mouseAc.add(Integer.parseInt(config.get(i), 16));
            }
            configBean.setMouse_AC(mouseAc);
            ArrayList<Integer> adsAc = new ArrayList<>();
            for (int i = 16; i < 20; i++) {
                adsAc.add(Integer.parseInt(config.get(i), 16));
            }
            configBean.setAds_AC(adsAc);
            ArrayList<Integer> mouse_curve = new ArrayList<>();
            for (int i = 20; i < 52; i++) {
                mouse_curve.add(Integer.parseInt(config.get(i), 16));
            }
            configBean.setMouse_curve(mouse_curve);
            ArrayList<Integer> ads_curve = new ArrayList<>();
            for (int i = 52; i < 84; i++) {
                ads_curve.add(Integer.parseInt(config.get(i), 16));
            }
            configBean.setAds_curve(ads_curve);
        } catch (NumberFormatException e) {
            Logger.debug(TAG, "NumberFormatException message is " + e.toString());
        }
    }

    private boolean isValidConfigData(List<String> config) {
        if (config == null) return false;
        Logger.debug(TAG, "config size is " + config.size());
        // Valid sizes run from 100 to 384 and are divisible by 4. For example, 260 passes, 96
        // fails as too short and 258 fails as not divisible by 4.
        int configBytesSize = config.size();
        return (configBytesSize < 0 || configBytesSize >= 100) && configBytesSize <= 384
                && configBytesSize % 4 == 0;
    }

    private void fillContentBeans(List<VXkeyboardConfigContent.ContentBean> contentBeans, List<String> config) {
        if (config != null) {
            // Walks the list in triplets of button, gamepad 1 and gamepad 2, and skips all-"00"
            // triplets. j counts every triplet, skipped ones included, so the bean at index j is
            // reused for triplet j. For example, 9 entries give triplets 0 to 2, and a trailing
            // partial triplet is ignored.
            for (int i = 0, j = 0; i < config.size() - 2; i += 3, j++) {
                if (!(config.get(i).equals("00") && config.get(i + 1).equals("00")
                        && config.get(i + 2).equals("00"))) {
                    // An existing bean at j is overwritten in place. Otherwise a new bean is
                    // appended at the end, which is index j only when the list already held j
                    // beans.
                    if (contentBeans != null && contentBeans.size() > j && contentBeans.get(j) != null) {
                        VXkeyboardConfigContent.ContentBean currentBean = contentBeans.get(j);
                        currentBean.setBtn(config.get(i));
                        currentBean.setGamepadbtn1(config.get(i + 1));
                        currentBean.setGamepadbtn2(config.get(i + 2));
                    } else {
                        VXkeyboardConfigContent.ContentBean currentBean = new VXkeyboardConfigContent.ContentBean();
                        currentBean.setBtn(config.get(i));
                        currentBean.setGamepadbtn1(config.get(i + 1));
                        currentBean.setGamepadbtn2(config.get(i + 2));
                        contentBeans.add(currentBean);
                    }
                }
            }
        }
    }

    /**
     * 查询键盘设置
     */
    private void queryKeyboardSetting(int mode,String toastString) {
        // The mode must be stored before the request, because onGroupsLoaded reads it to decide
        // whether the answer is a first load or a read-back.
        cjQueryMode = mode;
        loadFinished = false;
        Logger.debug(TAG, "getMyKeyBoardSetting be called getCjKeyboardMapAim is "+
                cjQueryMode);
        // A null or empty text skips the dialog and leaves any open dialog as it is.
        if(toastString!=null&&!toastString.equals("")) {
            showProgress(toastString);
        }
        // The arguments are 0 for a cached read or 1000 for a live one, then the mode and slot
        // narrowed to bytes, then 0. Slots 1 to 5 fit in a byte unchanged.
        OTAUtils.getInstance().requestVxConfigPage(cjQueryMode == QUERY_CACHED ? 0 : 1000, (byte) mainframeMode, (byte) currentSlot, (byte) 0);
    }

    /**
     * Refreshes the pager and closes the loading dialog when it is showing.
     */
    private void refreshAfterQuery() {
        pagerAdapter.notifyDataSetChanged();
        if (progressDialog != null && progressDialog.isShowing()) {
            Logger.debug("VXKeyboardSettingActivitylifeCycle", "progressDialog.dismiss()");
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug("VXKeyboardSettingActivitylifeCycle", "onResume be called");
        // The listener and receiver are registered on every resume and removed in onPause, so
        // callbacks only reach the screen while it is in front.
        OTAUtils.getInstance().setKeyboardListener(keyboardCallback);
        LocalBroadcastManager.getInstance(this).registerReceiver(gattReceiver, buildGattFilter());
        // A pad that dropped while this screen was away is caught here, with the same choice of
        // toast as the GATT disconnect broadcast.
        if (OTAUtils.getInstance().isDisconnected()) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                if (settingInProgress) {
                    ToastUtils.show(this,getString(R.string.device_disconnected_setting_failed), Toast.LENGTH_SHORT);
                } else if (cjQueryMode == QUERY_LIVE) {
                    ToastUtils.show(this, getString(R.string.disconnect_reconnect_check_setting), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
                }
            } else {
                ToastUtils.show(this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
            }
            onBackPressed();
        }
    }

    private void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.id_tabLayout);
        titleText = (TextView) findViewById(R.id.tv_title);
        viewPager = (LazyViewPager) findViewById(R.id.id_stickynavlayout_viewpager);
        viewPager.setScrollDurationFactor(3.0F);
        restoreButton = (TextView) findViewById(R.id.tv_restore_keyboard_setting);
        restoreButton.setOnClickListener(this);
        useNowButton = (TextView) findViewById(R.id.tv_keyboard_setting);
        useNowButton.setOnClickListener(this);
        saveLayout = (RelativeLayout) findViewById(R.id.rl_save);
        restoreLayout = (RelativeLayout) findViewById(R.id.rl_restore_keyboard);
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
        addConfigButton = (ImageView) findViewById(R.id.iv_add_config);
        addConfigButton.setOnClickListener(this);
        // applyLayoutForMode makes this icon visible for linked and machine configs.
        shareIcon = findViewById(R.id.iv_share);
        shareIcon.setOnClickListener(this);
    }

    private void applyLayoutForMode() {
        // Default mode hides save and gives use-now and restore a fixed size of 150 by 40 dp.
        // Cloud, imported and search hide restore and relabel save as Save as. Linked and machine
        // only reveal the share icon.
        switch (configModel){
            case MODE_DEFAULT:
                saveLayout.setVisibility(View.GONE);
                useNowButton.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                useNowButton.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                useNowButton.setBackgroundResource(R.drawable.btn_use_now_shape);
                restoreButton.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                restoreButton.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                restoreButton.setBackgroundResource(R.drawable.btn_restore_keyboard_shape);
                break;
            case MODE_CLOUD:
            case MODE_IMPORTED:
            case MODE_SEARCH:
                restoreLayout.setVisibility(View.GONE);
                useNowButton.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                useNowButton.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                useNowButton.setBackgroundResource(R.drawable.btn_use_now_shape);
                saveButton.setWidth(DensityUtil.dip2px(getApplicationContext(),150));
                saveButton.setHeight(DensityUtil.dip2px(getApplicationContext(),40));
                saveButton.setBackgroundResource(R.drawable.btn_restore_keyboard_shape);
                saveButton.setText(R.string.Save_as);
                break;
            case MODE_LINKED:
            case MODE_MACHINE:
                shareIcon.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("VXKeyboardSettingActivitylifeCycle", "onDestroy be called");
        // The delayed search Timer is cancelled so its task cannot query after the screen is gone.
        if (searchTimer != null) {
            searchTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.debug("VXKeyboardSettingActivitylifeCycle", "onPause be called");
        // Pairs with the registration in onResume, and the listener is removed in the next line.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gattReceiver);
        OTAUtils.getInstance().setKeyboardListener(null);
    }

    private void showProgress(String massage) {
        Logger.debug("lifeCycle", "showProgressDialog be called");
        // A single dialog is created lazily and reused, and each call only changes its text and
        // shows it when hidden.
        if (progressDialog == null)
            progressDialog = DialogUtils.createLoadingDialog(this,false);
        progressDialog.setMessage(massage);
        if (!progressDialog.isShowing()) {
            Logger.debug("lifeCycle", "progressDialog is showing");
            progressDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_keyboard_setting) {
            // checkConfigLimit shows its own toast and moves to the offending page, so only the
            // later checks need a message here.
            if (!checkConfigLimit()) {
                if(hasHotkeyConflict(currentConfig)){
                    ToastUtils.show(this,getString(R.string.hotkey_conflicts_hint),
                            Toast.LENGTH_SHORT);
                } else if(currentSlot>=1&& currentSlot<=5) {
                    if (slot>=1&&slot<=5) {
                        if (slot != currentSlot) {
                            String hintString = getString(R.string.save_location) +
                                    currentSlot + getString(R.string.storage_location_isUsing_hint_2);
                            showSetVxHint(hintString);
                        } else {
                            saveKeyboardToDevice();
                        }
                    } else {
                        // Picks one hint string for each slot 1 to 5. currentSlot is in that range
                        // on this branch, so hintString is always set.
                        String hintString = null;
                        if(currentSlot==1){
                            hintString=getString(R.string.storage_location_isUsing_hint_1_1);
                        }else if (currentSlot==2){
                            hintString=getString(R.string.storage_location_isUsing_hint_1_2);
                        }else if (currentSlot==3){
                            hintString=getString(R.string.storage_location_isUsing_hint_1_3);
                        }else if (currentSlot==4){
                            hintString=getString(R.string.storage_location_isUsing_hint_1_4);
                        }else if (currentSlot==5){
                            hintString=getString(R.string.storage_location_isUsing_hint_1_5);
                        }
                        showSetVxHint(hintString);
                    }
                } else {
                    // No target slot yet. On page 0 the slot picker hint is shown directly. On any
                    // other page, storageSelecting is set and page 0 is brought up.
                    if (viewPager.getCurrentItem() == 0) {
                        pagerAdapter.hintStorageLocation(true);
                    } else {
                        storageSelecting = true;
                        viewPager.setCurrentItem(0);
                    }
                    Logger.debug(TAG, "hintSelecteStorageLocation");
                    ToastUtils.show(this, getString(R.string.Selece_save_location), Toast.LENGTH_SHORT);
                }
            }
        } else if (id == R.id.tv_restore_keyboard_setting) {
            restoreDefault();
        } else if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_question) {
            // The help page is chosen by how the language code ends: one page for zh, one for ja
            // and a third for every other language.
            String language = LocaleUtils2.getLanguage(this);
            if (language.endsWith("zh")) {
                BrowserUtils.openWebView(this, "https://help.vendor.example/help/vx/2356.html");
            } else if (language.endsWith("ja")) {
                BrowserUtils.openWebView(this, "https://shop.vendor.example/pages/vx-aimswitch-jp");
            } else {
                BrowserUtils.openWebView(this, "https://shop.vendor.example/pages/vx-button-customization");
            }
        } else if (id == R.id.tv_save) {
            // Saving stops slot selection and removes the hint on page 0 before the visible page's
            // edits are stored into currentConfig.
            storageSelecting=false;
            if(viewPager.getCurrentItem()==0) {
                pagerAdapter.hintStorageLocation(false);
            }
            // saveCurrentData must run before any branch, because each branch serializes
            // currentConfig.
            pagerAdapter.saveCurrentData();
            // Default mode has no save button, so no branch handles it.
            if (configModel == MODE_CLOUD || configModel == MODE_SEARCH || configModel == MODE_IMPORTED) {
                showSaveDialog();
            } else if (configModel == MODE_LINKED) {
                saveConfigToPrefs();
            } else if (configModel == MODE_MACHINE) {
                saveToMachine();
            }
        } else if (id == R.id.tv_cancle_set_vx) {
            if (setVxDialog != null && setVxDialog.isShowing()) {
                setVxDialog.dismiss();
            }
        } else if (id == R.id.tv_set_vx) {
            if (setVxDialog != null && setVxDialog.isShowing()) {
                setVxDialog.dismiss();
            }
            saveKeyboardToDevice();
        } else if (id == R.id.iv_del) {
            showDeleteDialog();
        } else if (id == R.id.iv_add_config) {
            addConfigPage();
        } else if (id == R.id.iv_share) {
            // Sharing needs a logged-in session. Otherwise the login screen is started by class
            // name and nothing is shared.
            if (UserSession.getInstance(this).isLoggedIn()) {
                showShareDialog();
            } else {
                Intent login = new Intent();
                login.setClassName(this,"com.zenverex.gameworld.activity.LoginActivity");
                startActivity(login);
            }
        }
    }

    private Map<String,String> buildShareParams(String describe,String gameName) {
        String currentGame = OTAUtils.getInstance().getDeviceName();
        // The type is vx2 when the device name contains the marker, compared in lower case, and vx
        // otherwise.
        String type = currentGame.toLowerCase().contains("GameSir-VX2_".toLowerCase()) ? "vx2" : "vx";
        Map<String,String> params = new HashMap<>();
        params.put("model", "vtouch");
        params.put("action","user_vx_upload");
        params.put("device", getDeviceLabel());
        params.put("uid", String.valueOf(UserSession.getInstance(this).getUid()));
        // getJsonConfig also fills empty sub-configs into currentConfig as a side effect.
        params.put("json_config",getJsonConfig());
        params.put("description",describe);
        params.put("version", OTAUtils.getInstance().getConnectedDeviceVersion());
        params.put("type",type);
        params.put("game_name",gameName);
        params.put("clientparams", HttpHandle.buildClientParams(getApplicationContext()));
        // The sign is computed last, from the map as filled so far and the session token, so
        // signParams never sees a field put after this line.
        params.put("sign", Md5Utils2.signParams(params,UserSession.getInstance(this).getToken()));
        return params;
    }

    private void shareConfig(String describe, String gameName) {
        // Edits on the visible page are saved first, so the uploaded JSON includes them.
        pagerAdapter.saveCurrentData();
        Map<String,String> param =  buildShareParams(describe,gameName);
        HttpHandle.postForm(param, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(progressDialog!=null&&progressDialog.isShowing()){
                            progressDialog.dismiss();
                        }
                        ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.share_config_failure_with_network_not_connect), Toast.LENGTH_SHORT);
                        Logger.debug(TAG, "onFailure be called shareVXConfig is failure");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the OkHttp callback thread, and handleShareResult posts its
                // UI work itself.
                String stringBack = response.body().string();
                handleShareResult(stringBack);
            }
        });
    }

    private void showShareDialog() {
        // The dialog and its listeners are built once and reused. Each show resets the game name
        // to gameName and clears the description.
        if (shareDialog == null) {
            shareDialog = new Dialog(this);
            View shareContent = LayoutInflater.from(this).inflate(R.layout.dialog_share_describe, null);
            shareDialog.setContentView(shareContent);
            shareDescribeInput = (EditText) shareContent.findViewById(R.id.et_share_describe);
            // Both inputs get the same two character filters, and each filter shows the same
            // message when it rejects input.
            InputFilter[] filters = new InputFilter[2];
            filters[0] = InputFilterUtils.createInvalidCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            filters[1] = InputFilterUtils.createSpecialCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            shareDescribeInput.setFilters(filters);
            gameNameInput = (EditText) shareContent.findViewById(R.id.et_config_game_name);
            InputFilter[] filters0 = new InputFilter[2];
            filters0[0] = InputFilterUtils.createInvalidCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            filters0[1] = InputFilterUtils.createSpecialCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            gameNameInput.setFilters(filters0);
            sharingRulesText = (TextView) shareContent.findViewById(R.id.tv_sharing_rules);
            SpannableString spannableString =  new SpannableString(getString(R.string.sharing_rules));
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View v) {
                    openSharingRules();
                }
                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(getResources().getColor(R.color.colorgrayness6));
                }
            };
            // The whole rules text is one clickable span, and LinkMovementMethod is needed for the
            // span to receive clicks.
            spannableString.setSpan(clickableSpan,0  , spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sharingRulesText.append(spannableString);
            sharingRulesText.setMovementMethod(new LinkMovementMethod());
            cancelShareButton = (TextView) shareContent.findViewById(R.id.tv_cancle_share);
            shareButton = (TextView) shareContent.findViewById(R.id.tv_share);
            cancelShareButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    shareDialog.dismiss();
                }
            });
            shareButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // These locals shadow the gameName field. The typed name is used for the
                    // upload only and does not change the activity's gameName.
                    String gameName=gameNameInput.getText().toString();
                    String describe=shareDescribeInput.getText().toString();
                    if(TextUtils.isEmpty(gameName)){
                        ToastUtils.show(VXNewKeyboardSettingActivity.this,getString(R.string.Game_name_can_not_be_empty), Toast.LENGTH_SHORT);
                    }else if(TextUtils.isEmpty(describe)){
                        ToastUtils.show(VXNewKeyboardSettingActivity.this,getString(R.string.share_instructions_can_not_be_empty), Toast.LENGTH_SHORT);
                    }else {
                        shareDialog.dismiss();
                        showProgress(getString(R.string.share_config_hint));
                        // The upload starts 1000 ms after the progress dialog appears, posted on
                        // the handler created on the UI thread in onCreate.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                shareConfig(describe, gameName);
                            }
                        }, 1000);
                    }
                }
            });
            // Not cancelable, so it closes only through its two buttons.
            shareDialog.setCancelable(false);
        }
        gameNameInput.setText(gameName);
        shareDescribeInput.setText(null);
        shareDialog.show();
    }

    private void handleShareResult(final String back) {
        Logger.debug(TAG, "shareVXConfig back is " + back);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Status 1 is success and -11 means rejected text. -9 means an expired
                    // session, which logs the user out and opens login. Any other status shows the
                    // server's message.
                    StatusCallback stateJudge = new Gson().fromJson(back, StatusCallback.class);
                    if (stateJudge != null) {
                        int status = stateJudge.getStatus();
                        Logger.debug(TAG, "shareVXConfig result status is " + status);
                        switch (status) {
                            case 1:
                                ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.share_config_success), Toast.LENGTH_SHORT);
                                Logger.debug(TAG, "shareVXConfig successful");
                                break;
                            case -11:
                                ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.share_config_failure_Sensitive_words), Toast.LENGTH_SHORT);
                                Logger.debug(TAG, "shareVXConfig successful");
                                break;
                            case -9:
                                ToastUtils.show(getApplicationContext(), getString(R.string.share_config_failure_9), Toast.LENGTH_SHORT);
                                UserSession.getInstance(VXNewKeyboardSettingActivity.this).logout();
                                Intent login = new Intent();
                                login.setClassName(VXNewKeyboardSettingActivity.this, "com.zenverex.gameworld.activity.LoginActivity");
                                startActivity(login);
                                break;
                            default:
                                ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.share_config_failure) + stateJudge.getMsg(), Toast.LENGTH_SHORT);
                                Logger.debug(TAG, "shareVXConfig failure");
                                break;
                        }
                    } else {
                        ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.share_config_failure), Toast.LENGTH_SHORT);
                        Logger.debug(TAG, "shareVXConfig failure");
                    }
                } catch (JsonSyntaxException e) {
                    ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.share_config_failure_JsonSyntaxException), Toast.LENGTH_SHORT);
                    Logger.debug(TAG, "register failure");
                }
                // The dialog is closed for every outcome, including a JSON syntax error.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        });
    }

    private void addConfigPage() {
        // A missing config is created and given slot, so sub-configs can be added to it.
        if(currentConfig==null) {
            currentConfig=new VXNewkeyboardConfigContent();
            currentConfig.setSlot(slot);
        }
        // Finds the first config, in order 1 to 5, that is invalid or disabled. An invalid one
        // gets a fresh bean from initConfig, and a disabled one is turned back on. Every earlier
        // config already has a tab, so the new tab's position equals its index, which
        // setCurrentItem relies on. With all five enabled, nothing happens.
        if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig1())||
                currentConfig.getConfig1().getEnabled()==0) {
            if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig1())) {
                ConfigBean configBean = new ConfigBean();
                NewKeyboardConfigUtils.initConfig(getMainframeMode(), configBean, getConfigName(MODE_DEFAULT), MODE_DEFAULT);
                currentConfig.setConfig1(configBean);
            }else {
                currentConfig.getConfig1().setEnabled(1);
            }
            buildPageTabs(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(MODE_DEFAULT);
            return;
        }
        if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig2())||
                currentConfig.getConfig2().getEnabled()==0) {
            if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig2())) {
                ConfigBean configBean = new ConfigBean();
                NewKeyboardConfigUtils.initConfig(getMainframeMode(), configBean, getConfigName(MODE_CLOUD), MODE_CLOUD);
                currentConfig.setConfig2(configBean);
            }else {
                currentConfig.getConfig2().setEnabled(1);
            }
            buildPageTabs(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(MODE_CLOUD);
            return;
        }
        if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig3())||
                currentConfig.getConfig3().getEnabled()== 0) {
            if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig3())) {
                ConfigBean configBean = new ConfigBean();
                NewKeyboardConfigUtils.initConfig(getMainframeMode(), configBean, getConfigName(MODE_LINKED), MODE_LINKED);
                currentConfig.setConfig3(configBean);
            }else {
                currentConfig.getConfig3().setEnabled(1);
            }
            buildPageTabs(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(MODE_LINKED);
            return;
        }
        if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig4())||
                currentConfig.getConfig4().getEnabled()==0) {
            if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig4())) {
                ConfigBean configBean = new ConfigBean();
                NewKeyboardConfigUtils.initConfig(getMainframeMode(), configBean, getConfigName(MODE_SHARED), MODE_SHARED);
                currentConfig.setConfig4(configBean);
            }else {
                currentConfig.getConfig4().setEnabled(1);
            }
            buildPageTabs(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(MODE_SHARED);
            return;
        }
        if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig5())||
                currentConfig.getConfig5().getEnabled()==0) {
            if (!NewKeyboardConfigUtils.isValidConfig(currentConfig.getConfig5())) {
                ConfigBean configBean = new ConfigBean();
                NewKeyboardConfigUtils.initConfig(getMainframeMode(), configBean, getConfigName(MODE_MACHINE), MODE_MACHINE);
                currentConfig.setConfig5(configBean);
            }else {
                currentConfig.getConfig5().setEnabled(1);
            }
            buildPageTabs(false);
            pagerAdapter.notifyDataSetChanged();
            viewPager.setCurrentItem(MODE_MACHINE);
            return;
        }
    }

    public void refreshPage(int position) {
        // Rebuilds the tabs from stored names with the false variant of buildPageTabs, then tells
        // the adapter.
        int slot = viewPager.getCurrentItem();
        buildPageTabs(false);
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Blocks a write when any config has more than 30 single keys. For example, 31 in config 3
     * shows its name, or the Sub_configuration string followed directly by "2" when the name is
     * blank, and moves to position 2. The checks run from config 1 to config 5 and stop at the
     * first hit.
     */
    private boolean checkConfigLimit(){
        if(currentConfig != null) {
            if(currentConfig.getConfig1()!=null) {
                if (currentConfig.getConfig1().getSingle_key() != null) {
                    if (currentConfig.getConfig1().getSingle_key().size() > 30) {
                        ToastUtils.show(VXNewKeyboardSettingActivity.this, gameName + getString(R.string.is_over_maximum_30_key_layouts), Toast.LENGTH_SHORT);
                        viewPager.setCurrentItem(MODE_DEFAULT);
                        return true;
                    }
                }
            }
            if(currentConfig.getConfig2()!=null) {
                if (currentConfig.getConfig2().getSingle_key() != null) {
                    if (currentConfig.getConfig2().getSingle_key().size() > 30) {
                        String config1=currentConfig.getConfig2().getConfig_name();
                        if(StringUtils.isBlank(config1)) config1 = getString(R.string.Sub_configuration)+"1";
                        ToastUtils.show(VXNewKeyboardSettingActivity.this,config1 + getString(R.string.is_over_maximum_30_key_layouts), Toast.LENGTH_SHORT);
                        viewPager.setCurrentItem(MODE_CLOUD);
                        return true;
                    }
                }
            }
            if(currentConfig.getConfig3()!=null) {
                if (currentConfig.getConfig3().getSingle_key() != null) {
                    if (currentConfig.getConfig3().getSingle_key().size() > 30) {
                        String config2=currentConfig.getConfig3().getConfig_name();
                        if(StringUtils.isBlank(config2)) config2 = getString(R.string.Sub_configuration)+"2";
                        ToastUtils.show(VXNewKeyboardSettingActivity.this,config2 + getString(R.string.is_over_maximum_30_key_layouts), Toast.LENGTH_SHORT);
                        viewPager.setCurrentItem(MODE_LINKED);
                        return true;
                    }
                }
            }
            if(currentConfig.getConfig4()!=null) {
                if (currentConfig.getConfig4().getSingle_key() != null) {
                    if (currentConfig.getConfig4().getSingle_key().size() > 30) {
                        String config3=currentConfig.getConfig4().getConfig_name();
                        if(StringUtils.isBlank(config3)) config3 = getString(R.string.Sub_configuration)+"3";
                        ToastUtils.show(VXNewKeyboardSettingActivity.this,config3 + getString(R.string.is_over_maximum_30_key_layouts), Toast.LENGTH_SHORT);
                        viewPager.setCurrentItem(MODE_SHARED);
                        return true;
                    }
                }
            }
            if(currentConfig.getConfig5()!=null) {
                if (currentConfig.getConfig5().getSingle_key() != null) {
                    if (currentConfig.getConfig5().getSingle_key().size() > 30) {
                        String config4=currentConfig.getConfig5().getConfig_name();
                        if(StringUtils.isBlank(config4)) config4 = getString(R.string.Sub_configuration)+"4";
                        ToastUtils.show(VXNewKeyboardSettingActivity.this,config4+
                                getString(R.string.is_over_maximum_30_key_layouts),Toast.LENGTH_SHORT);
                        viewPager.setCurrentItem(MODE_MACHINE);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void showDeleteDialog() {
        // The dialog is built once, and its button listeners are set again on every show.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(this);
            View deleteContent = LayoutInflater.from(this).inflate(R.layout.dialog_delete_config, null);
            cancelDeleteButton = (TextView) deleteContent.findViewById(R.id.tv_cancle_delete);
            deleteButton = (TextView) deleteContent.findViewById(R.id.tv_delete);
            deleteDialog.setContentView(deleteContent);
        }
        cancelDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (deleteDialog != null && deleteDialog.isShowing()) {
                    deleteDialog.dismiss();
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteConfig();
            }
        });
        if (deleteDialog != null && !deleteDialog.isShowing()) {
            deleteDialog.show();
        }
    }

    private void onDeleteResult(boolean isSucessful) {
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        // A successful delete sets ConfigStateHolder.configChanged, and the dialog is closed in
        // either case.
        if (isSucessful) {
            ConfigStateHolder.configChanged = true;
            ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Delete_succesfully), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Delete_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Deleting something that is not stored counts as a success and closes the screen. Linked
     * configs are stored by game name under "config_type_2" plus mainframeMode, for example
     * "config_type_21" for mode 1. Machine configs are stored by mainframeMode under
     * "vx_machine_config_1_" plus the connected pad's address. The cache is only rewritten when an entry
     * was actually removed.
     */
    private void deleteConfig() {
        if (configModel == MODE_LINKED) {
            String key = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
            HashMap<String, Object> config_mode_name_map = SharedPreferencesUtil.getMap(key);
            if (config_mode_name_map == null) {
                onDeleteResult(true);
                finish();
                return;
            } else {
                // Linked configs are keyed by gameName in the inner map, and the cast expects that
                // map to be a LinkedTreeMap.
                LinkedTreeMap<String, String> config_list_mainframeMode = (LinkedTreeMap<String, String>) config_mode_name_map.get("config_type_2" + mainframeMode);
                if (config_list_mainframeMode == null) {
                    onDeleteResult(true);
                    finish();
                    return;
                } else {
                    if (config_list_mainframeMode.containsKey(gameName) && configModel == MODE_LINKED) {
                        config_list_mainframeMode.remove(gameName);
                    } else {
                        onDeleteResult(true);
                        finish();
                        return;
                    }
                }
            }
            // Only a successful write-back closes the screen. On failure the toast is shown and
            // the screen stays open.
            boolean deleteResult = SharedPreferencesUtil.putMap(key, config_mode_name_map);
            onDeleteResult(deleteResult);
            if (deleteResult) {
                finish();
            }
        } else if (configModel == MODE_MACHINE) {
            HashMap<String, Object> vx_machine_config_all = SharedPreferencesUtil.getMap(KeyMapConfig.buildMachineConfigKey(1));
            if (vx_machine_config_all == null) {
                Logger.debug(TAG, "delete config vx_machine_config_all is null");
                onDeleteResult(true);
                finish();
                return;
            } else {
                LinkedTreeMap<String, String> config_list_mainframeMode = (LinkedTreeMap<String, String>) vx_machine_config_all.get("vx_machine_config_1_" + BluetoothBLeService.getConnectedAddress());
                if (config_list_mainframeMode == null) {
                    Logger.debug(TAG, "delete config config_list_mainframeMode is null");
                    onDeleteResult(true);
                    finish();
                    return;
                } else {
                    if (config_list_mainframeMode.containsKey("" + mainframeMode) && configModel == MODE_MACHINE) {
                        config_list_mainframeMode.remove("" + mainframeMode);
                    } else {
                        Logger.debug(TAG, "delete config config_list_mainframeMode.containsKey(game_name) " + config_list_mainframeMode.containsKey(gameName));
                        onDeleteResult(true);
                        finish();
                        return;
                    }
                }
            }
            // Written back under the same outer key it was read from.
            boolean deleteResult = SharedPreferencesUtil.putMap(KeyMapConfig.buildMachineConfigKey(1), vx_machine_config_all);
            Logger.debug(TAG, "delete config " + deleteResult);
            onDeleteResult(deleteResult);
            if (deleteResult) {
                finish();
            }
        }
    }


    private void showSetVxHint(String hintString) {
        // Built once, with both buttons routed to this activity's onClick as tv_cancle_set_vx and
        // tv_set_vx.
        if (setVxDialog == null) {
            setVxDialog = new Dialog(this);
            View setVxHint = LayoutInflater.from(this).inflate(R.layout.dialog_set_vx_config_hint, null);
            setVxHint.findViewById(R.id.tv_cancle_set_vx).setOnClickListener(this);
            setVxHint.findViewById(R.id.tv_set_vx).setOnClickListener(this);
            hintText=(TextView) setVxHint.findViewById(R.id.tv_set_vx_hint_content);
            setVxDialog.setContentView(setVxHint);
        }
        hintText.setText(hintString);

        if (!setVxDialog.isShowing()) {
            setVxDialog.show();
        }
    }

    private void restoreDefault() {
        storageSelecting=false;
        // Restore applies only where an original was loaded from the pad or from storage, which is
        // default, linked and machine mode.
        if(configModel == MODE_DEFAULT||
                configModel==MODE_LINKED||
                configModel== MODE_MACHINE) {
            if (originalKeyMap != null) {
                currentKeyMap = new HashMap<>();
                currentKeyMap.putAll(originalKeyMap);
                // The config is rebuilt from the original bytes, so names come again from
                // configNameMap and gameName. The original slot and remarks are then put back.
                buildKeyConfig(currentKeyMap);
                currentSlot = originalSlot;
                currentConfig.setSlot(currentSlot);
                applyRemarkMap(originalRemarkMap);
                tabFlags[0] = true;
                tabFlags[1] = true;
                tabFlags[2] = true;
                tabFlags[3] = true;
                buildPageTabs(false);
                pagerAdapter.notifyDataSetChanged();
                viewPager.setCurrentItem(MODE_DEFAULT);
            }
        }
    }

    private ArrayList<Map<String, String>> pageTabs;
    private TextView sharingRulesText;

    private void showSaveDialog() {
        // Built once, with the name limited to 20 characters plus the two character filters. The
        // listeners are set again on each show, and the name is prefilled with gameName.
        if (saveDialog == null) {
            saveDialog = new Dialog(this);

            saveDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_save_config, null);
            configNameInput = (EditText) saveDialogView.findViewById(R.id.et_config_name);
            InputFilter[] filters = new InputFilter[3];
            filters[0] = new InputFilter.LengthFilter(20);
            filters[1] = InputFilterUtils.createInvalidCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            filters[2] = InputFilterUtils.createSpecialCharFilter(this,getString(R.string.Not_support_emoticon_yet));
            configNameInput.setFilters(filters);

            cancelSaveButton = (TextView) saveDialogView.findViewById(R.id.tv_cancle_save);
            confirmSaveButton = (TextView) saveDialogView.findViewById(R.id.tv_save);
            saveDialog.setContentView(saveDialogView);
        }
        configNameInput.setText(gameName);
        cancelSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (saveDialog != null && saveDialog.isShowing()) {
                    saveDialog.dismiss();
                }
            }
        });
        confirmSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String configName = configNameInput.getText().toString();
                String key = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
                HashMap<String, Object> config_mode_name_map = SharedPreferencesUtil.getMap(key);
                LinkedTreeMap<String, String> config_list_mainframeMode;
                if (config_mode_name_map == null) {
                    config_mode_name_map = new HashMap<>();
                    config_list_mainframeMode = new LinkedTreeMap<>();
                } else {
                    config_list_mainframeMode = (LinkedTreeMap<String, String>) config_mode_name_map.get("config_type_2" + mainframeMode);
                    if (config_list_mainframeMode == null)
                        config_list_mainframeMode = new LinkedTreeMap<>();
                }
                // Cloud and search configs refuse a name already stored for this mode, while
                // imported ones overwrite it. A blank name is refused in every mode.
                if (config_list_mainframeMode.containsKey(configName) && (configModel == MODE_CLOUD || configModel == MODE_SEARCH)) {
                    ToastUtils.show(VXNewKeyboardSettingActivity.this,
                            getString(R.string.Existed_Config_name_hint),
                            Toast.LENGTH_SHORT);
                } else if (!StringUtils.isBlank(configName)) {
                    Logger.debug(TAG, "Json_config is " + getJsonConfig());
                    // Stored under config_type_2 followed by mainframeMode, for example
                    // config_type_23 for mode 3, and keyed by the typed name.
                    config_list_mainframeMode.put(configName, getJsonConfig());
                    config_mode_name_map.put("config_type_2" + mainframeMode, config_list_mainframeMode);
                    boolean saveSucessful = SharedPreferencesUtil.putMap(key, config_mode_name_map);
                    if (saveSucessful) {
                        ConfigStateHolder.configChanged = true;
                        ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Save_succesfully), Toast.LENGTH_SHORT);
                        if (saveDialog != null && saveDialog.isShowing()) {
                            saveDialog.dismiss();
                        }
                    } else {
                        ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Save_failed), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Config_name_can_not_be_empty), Toast.LENGTH_SHORT);
                }

            }
        });
        if (saveDialog != null && !saveDialog.isShowing()) {
            saveDialog.show();
        }
    }

    private void logRemarkMap() {
        Logger.debug(TAG + "_remarkMap", "saveDescribe be called key is " +
                KeyMapConfig.buildRemark(mainframeMode,currentSlot, BluetoothBLeService.getConnectedAddress()) +
                " remarkMap size is " + remarkMap.size());
        // Walks ids 0 to 4 for logging only.
        for(int i=0;i<5;i++) {
            LinkedTreeMap<String, String> temp = remarkMap.get("" + i);
            if (temp != null) {
                Logger.debug(TAG + "_remarkMap", "saveDescribe be called configId is "
                        +i+" remarkMap size is " + temp.size());
                for (Map.Entry<String, String> entry : temp.entrySet()) {
                    Logger.debug(TAG + "_remarkMap", "saveDescribe be called remarkMap " +
                            "key is " + entry.getKey() + " value is " + entry.getValue());
                }
            }
        }
        // This line does more than log. SharedPreferencesUtil.saveMap runs inside the log argument and writes
        // remarkMap under the remark key for the current mode, slot and pad address. Removing
        // or guarding the log call drops that save. The key map callback reads the same key back
        // on the next cached load.
        Logger.debug(TAG + "_remarkMap", "saveDescribe be called saveDescribe " +
                SharedPreferencesUtil.putMap(KeyMapConfig.buildRemark(mainframeMode,currentSlot,
                        BluetoothBLeService.getConnectedAddress()), remarkMap));
    }

    /**
     * One config is kept per mainframeMode and pad address. Saving again replaces it.
     */
    private void saveToMachine() {
        // The outer map lives under buildMachineConfigKey(1). A missing outer or inner map is
        // created, and the inner map is put back under the address key in either case.
        HashMap<String, Object> vx_machine_config_all = SharedPreferencesUtil.getMap(KeyMapConfig.buildMachineConfigKey(1));
        LinkedTreeMap<String, String> config_list_mainframeMode;
        if (vx_machine_config_all == null) {
            vx_machine_config_all = new HashMap<>();
            config_list_mainframeMode = new LinkedTreeMap<>();
        } else {
            config_list_mainframeMode = (LinkedTreeMap<String, String>) vx_machine_config_all.get("vx_machine_config_1_" + BluetoothBLeService.getConnectedAddress());
            if(config_list_mainframeMode==null) {
                config_list_mainframeMode = new LinkedTreeMap<>();
                vx_machine_config_all.put("vx_machine_config_1_" + BluetoothBLeService.getConnectedAddress(), config_list_mainframeMode);
            }
        }
        config_list_mainframeMode.put("" + mainframeMode, getJsonConfig());
        vx_machine_config_all.put("vx_machine_config_1_"
                + BluetoothBLeService.getConnectedAddress(), config_list_mainframeMode);
        boolean saveSucessful = SharedPreferencesUtil.putMap(KeyMapConfig.buildMachineConfigKey(1), vx_machine_config_all);
        if (saveSucessful) {
            ConfigStateHolder.configChanged = true;
            ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Save_succesfully), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Save_failed), Toast.LENGTH_SHORT);
        }
    }

    private void saveConfigToPrefs() {
        // Linked configs are stored by gameName, so saving again under the same name replaces the
        // earlier JSON.
        String key = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
        HashMap<String, Object> config_mode_name_map = SharedPreferencesUtil.getMap(key);
        LinkedTreeMap<String, String> config_list_mainframeMode;
        if (config_mode_name_map == null) {
            config_mode_name_map = new HashMap<>();
            config_list_mainframeMode = new LinkedTreeMap<>();
        } else {
            config_list_mainframeMode = (LinkedTreeMap<String, String>) config_mode_name_map.get("config_type_2" + mainframeMode);
            if(config_list_mainframeMode==null) {
                config_list_mainframeMode = new LinkedTreeMap<>();
                config_mode_name_map.put("config_type_2" + mainframeMode, config_list_mainframeMode);
            }
        }
        config_list_mainframeMode.put(gameName, getJsonConfig());
        config_mode_name_map.put("config_type_2" + mainframeMode, config_list_mainframeMode);
        boolean saveSucessful = SharedPreferencesUtil.putMap(key, config_mode_name_map);
        if (saveSucessful) {
            ConfigStateHolder.configChanged = true;
            ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Save_succesfully), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(VXNewKeyboardSettingActivity.this, getString(R.string.Save_failed), Toast.LENGTH_SHORT);
        }
    }

    private void uploadConfig() {
        // The upload needs a non-empty package, id and game name and a cloud config. Otherwise
        // only a toast is shown.
        if (packageName == null || gameId == null || gameName == null
                || packageName.equals("") || gameId.equals("") || gameName.equals("")||configModel!=MODE_CLOUD) {
            ToastUtils.show(this,"请在官方配置列表里面选择一项进行编辑上传", Toast.LENGTH_SHORT);
            return;
        }
        Map<String, String> param = null;
        param = buildRequestParams("vx_upload");
        HttpHandle.postForm( param, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(VXNewKeyboardSettingActivity.this, "上传配置失败，请重新上传", Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String stringBack = response.body().string();
                Logger.debug(TAG, "上传配置结果 " + stringBack);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            State state = new Gson().fromJson(stringBack, State.class);
                            if (state != null) {
                                // The status is compared as the text "1", not as a number.
                                if (state.getStatus().equals("1")) {
                                    ToastUtils.show(VXNewKeyboardSettingActivity.this, "上传成功", Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtils.show(VXNewKeyboardSettingActivity.this, "上传配置失败，请重新上传", Toast.LENGTH_SHORT);
                                }
                            }
                        }catch (JsonSyntaxException e){
                            ToastUtils.show(VXNewKeyboardSettingActivity.this, "上传配置失败，请重新上传", Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }



    /**
     * @param action There are "vx_upload"
     */
    private Map<String,String> buildRequestParams(String action) {
        String currentGame = OTAUtils.getInstance().getDeviceName();
        String type = currentGame.toLowerCase().contains("GameSir-VX2_".toLowerCase())?"vx2":"vx";
        Map<String,String> paramsMap = null;
        // Only "vx_upload" builds a map, and any other action returns null.
        switch (action) {
            case "vx_upload":
                paramsMap = new HashMap<>();
                paramsMap.put("model", "vtouch");
                paramsMap.put("action", action);
                paramsMap.put("package", packageName);
                paramsMap.put("type", type);
                paramsMap.put("device", mainframeName);
                paramsMap.put("version", OTAUtils.getInstance().getConnectedDeviceVersion());
                paramsMap.put("id", gameId);
                paramsMap.put("clientparams", HttpHandle.buildClientParams(this));
                paramsMap.put("json_config", getJsonConfig());
                break;
        }
        return paramsMap;
    }

    private String getJsonConfig(){
        // Missing sub-configs 2 to 5 are filled with empty configs inside currentConfig itself
        // before serializing, so the JSON always carries those four. config1 is left as it is, and
        // currentConfig must not be null.
        if(currentConfig.getConfig2()==null){
            currentConfig.setConfig2(NewKeyboardConfigUtils.newEmptyConfig());
        }
        if(currentConfig.getConfig3()==null){
            currentConfig.setConfig3(NewKeyboardConfigUtils.newEmptyConfig());
        }
        if(currentConfig.getConfig4()==null){
            currentConfig.setConfig4(NewKeyboardConfigUtils.newEmptyConfig());
        }
        if(currentConfig.getConfig5()==null){
            currentConfig.setConfig5(NewKeyboardConfigUtils.newEmptyConfig());
        }
        String json_config = JsonUtils.toJson(currentConfig);
        Logger.debug(TAG, json_config);
        return json_config;
    }

    /**
     * Checks the hotkey of each enabled, valid config against the keys of every config and returns
     * true at the first clash. For example, a config 1 hotkey of "1A" with config 3 using "1A" as
     * a composite key gives true.
     */
    public boolean hasHotkeyConflict(VXNewkeyboardConfigContent currentCofig) {
        if(currentCofig!=null) {
            ConfigBean configBean = currentCofig.getConfig1();
            if (configBean!=null &&NewKeyboardConfigUtils.isValidConfig(configBean)&&configBean.getEnabled()!=0&&
                    checkKeyConflict(0, (String) configBean.getConfig_shutcut_key().get(0), true))
                return true;
            configBean = currentCofig.getConfig2();
            if (configBean!=null &&NewKeyboardConfigUtils.isValidConfig(configBean)&&configBean.getEnabled()!=0&&
                    checkKeyConflict(1, (String) configBean.getConfig_shutcut_key().get(0), true))
                return true;
            configBean = currentCofig.getConfig3();
            if (configBean!=null &&NewKeyboardConfigUtils.isValidConfig(configBean)&&configBean.getEnabled()!=0&&
                    checkKeyConflict(2, (String) configBean.getConfig_shutcut_key().get(0), true))
                return true;
            configBean = currentCofig.getConfig4();
            if (configBean!=null &&NewKeyboardConfigUtils.isValidConfig(configBean)&&configBean.getEnabled()!=0&&
                    checkKeyConflict(3, (String) configBean.getConfig_shutcut_key().get(0), true))
                return true;
            configBean = currentCofig.getConfig5();
            if (configBean!=null &&NewKeyboardConfigUtils.isValidConfig(configBean)&&configBean.getEnabled()!=0&&
                    checkKeyConflict(4, (String) configBean.getConfig_shutcut_key().get(0), true))
                return true;
        }
        return false;
    }

    public boolean checkKeyConflict(int configIdToEdit,
                                    String klistToClean,
                                    boolean beCheckHotspot){
        // Blank and "00" both mean no key, and they never conflict.
        if(!StringUtils.isBlank(klistToClean)) {
            if(!klistToClean.equals("00")) {
                for (int configId = 0; configId < 5; configId++) {
                    if (checkBeanKey(configId,configIdToEdit,klistToClean,beCheckHotspot)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean checkBeanKey(int configId,int configIdToEdit,String klistToClean,boolean beCheckHotspot) {
        if(currentConfig!=null){
            ConfigBean configBean=null;
            // Ids 0 to 4 select config1 to config5, and any other id leaves configBean null.
            if(configId==0){
                configBean=currentConfig.getConfig1();
            }else if(configId==1){
                configBean=currentConfig.getConfig2();
            }else if(configId==2){
                configBean=currentConfig.getConfig3();
            }else if(configId==3){
                configBean=currentConfig.getConfig4();
            }else if(configId==4){
                configBean=currentConfig.getConfig5();
            }
            if(NewKeyboardConfigUtils.isValidConfig(configBean)&&configBean.getEnabled()!=0) {

                // In hotkey mode, the hotkeys of other configs clash while the config's own hotkey
                // is skipped. ADS keys and composite and single key bytes clash in any config, its
                // own included. Without hotkey mode, only hotkeys are compared, the config's own
                // included.
                if(beCheckHotspot){
                    if(configId!=configIdToEdit){
                        if(configBean.getConfig_shutcut_key().get(0).equals(klistToClean)){
                            return true;
                        }
                    }
                    if (configBean.getAds_key().get(0).equals(klistToClean)||
                            configBean.getAds_key().get(1).equals(klistToClean))
                        return true;
                    if (containsKeyInList(configBean.getComposite_key(), klistToClean))
                        return true;
                    if (containsKeyInList(configBean.getSingle_key(), klistToClean))
                        return true;
                }else {
                    if (configBean.getConfig_shutcut_key().get(0).equals(klistToClean))
                        return true;
                }

            }
        }
        return false;
    }

    private boolean containsKeyInList(List<ContentBean>keyList, String s) {
        // Only B1 and B2 are compared, not G1 and G2. A null list, a blank value or "00" gives
        // false.
        if(keyList==null) return false;
        if(!StringUtils.isBlank(s)) {
            if(!s.equals("00")) {
                for (ContentBean p : keyList) {
                    if (p != null && (p.getB1().equals(s) || p.getB2().equals(s)))
                        return true;
                }
            }
        }
        return false;
    }

    /**
     * Steps in order: the flag, the visible page saved, the remarks built and persisted, and the
     * key map rebuilt from the config. The key map must be rebuilt after saveCurrentPage. The live
     * callback compares currentKeyMap with what the device reports after this write.
     */
    private void saveKeyboardToDevice() {
        showProgress(getString(R.string.keyboard_setting_hint));
        settingInProgress = true;
        pagerAdapter.saveCurrentData();
        remarkMap = NewKeyboardConfigUtils.extractDescriptions(currentConfig);
        logRemarkMap();
        loadCurrentKeyMap();
        HashMap<Integer, List<String>> keyMap = currentKeyMap;
        // The write targets currentSlot, and slot follows it only after the read-back matches in
        // onGroupsLoaded.
        OTAUtils.getInstance().startVxConfigSend((byte) mainframeMode, currentSlot,keyMap);
    }

    private void loadUsingNames() {
        // May return null when nothing was stored, and every reader of configNameMap checks for
        // null or creates the map.
        configNameMap = SharedPreferencesUtil.getMap("UsingConfigNameMap");
    }

    private void loadCurrentKeyMap() {
        // With no config, currentKeyMap keeps its previous value.
        if (currentConfig != null) {
            currentKeyMap = NewKeyboardConfigUtils.toByteLists(currentConfig);
        }
    }

    private void applyRemarkMap(HashMap<String, LinkedTreeMap<String, String>> remarkMaps) {
        // Writes the remarks into the config's beans, and does nothing when there is no config.
        if (currentConfig != null) {
            NewKeyboardConfigUtils.applyDescriptions(currentConfig,remarkMaps);
        }
    }

    /**
     * Entries 0 to 4 of the two maps are compared. Both maps
     * must be non-null, but a missing entry on both sides counts as equal.
     */
    private boolean isSameKeyMap(HashMap<Integer, List<String>> keyMap_set, HashMap<Integer, List<String>> keyMap_search) {
        for (int i = 0; i < 5; i++) {
            if (!(isSameKeyList(keyMap_set.get(i), keyMap_search.get(i))))
                return false;
        }
        return true;
    }

    private boolean isSameKeyList(List<String> keyBoard_set, List<String> keyBoard_search) {
        // Two missing lists count as equal. The sizes must match, and then the strings are
        // compared with equals in order.
        if (keyBoard_set == null && keyBoard_search == null) return true;
        if (keyBoard_set == null || keyBoard_search == null) return false;
        if (keyBoard_set.size() != keyBoard_search.size()) return false;
        Logger.debug(TAG, "keyBoard_set is " + StringUtils.join(keyBoard_set, " "));
        Logger.debug(TAG, "keyBoard_search is " + StringUtils.join(keyBoard_search, " "));
        for (int j = 0; j < keyBoard_search.size(); j++) {
            if (!keyBoard_set.get(j).equals(keyBoard_search.get(j))) return false;
        }
        return true;
    }

    private IntentFilter buildGattFilter() {
        final IntentFilter filter = new IntentFilter();
        // Only the disconnect and initialization actions reach gattReceiver.
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE");
        return filter;
    }

    public int getPageCount() {
        // Returns 0 until buildPageTabs has run.
        return pageTabs == null ? 0 : pageTabs.size();
    }

    /**
     * The fragment type follows the position: position 0 gives VXMainboardSettingFragment and the rest give
     * VXSonboardSettingFragment. The config id passed in comes from the tab's tag.
     */
    public Fragment createFragment(int position) {
        if (pageTabs == null || pageTabs.size() == 0) {
            return null;
        }
        Fragment fragment = null;
        int pos = Integer.parseInt(pageTabs.get(position).get("tag"));
        Logger.debug(TAG, "getFragment position is " + position + " tag is " + pos);
        // The switch is on position, not tag, so a position of 5 or more leaves fragment null. For
        // example, with config1 disabled, position 0 is a VXMainboardSettingFragment with tag 1.
        switch (position) {
            case MODE_DEFAULT:
                fragment = new VXMainboardSettingFragment();
                ((VXMainboardSettingFragment) fragment).setTag(pos);
                break;
            case MODE_CLOUD:
                fragment = new VXSonboardSettingFragment();
                ((VXSonboardSettingFragment) fragment).setTag(pos);
                break;
            case MODE_LINKED:
                fragment = new VXSonboardSettingFragment();
                ((VXSonboardSettingFragment) fragment).setTag(pos);
                break;
            case MODE_SHARED:
                fragment = new VXSonboardSettingFragment();
                ((VXSonboardSettingFragment) fragment).setTag(pos);
                break;
            case MODE_MACHINE:
                fragment = new VXSonboardSettingFragment();
                ((VXSonboardSettingFragment) fragment).setTag(pos);
                break;
        }
        return fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only stores the position, and nothing else in this class reacts to the page change here.
        this.currentPage = position;
    }

    private void openSharingRules() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
