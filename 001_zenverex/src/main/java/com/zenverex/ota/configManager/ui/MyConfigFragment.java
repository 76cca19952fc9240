/*
 * Shows the keyboard-mapping configurations stored for the connected controller, lets the user
 * filter them by console, add, rename, delete and share them, and opens the matching editor
 * activity for a tapped row. Each resume calls upData, which, while the static isNeedUP flag is
 * set, rebuilds mAllConfigList from SharedPreferences maps chosen by device name and firmware
 * version. setCurrentConfigList then filters that list into mCurrentConfigList, which
 * ConfigListAdapter renders. Row positions handed to the popup, rename, delete and share dialogs
 * index into mCurrentConfigList, and each successful change calls getConfigList to rebuild both
 * lists. Dialogs and the popup are built once and reused, and their position-dependent listeners
 * are rebound on every show.
 */
package com.zenverex.ota.configManager.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.UserPrefs;
import com.zenverex.ota.configManager.Config;
import com.zenverex.ota.configManager.ConfigNetManager;
import com.zenverex.ota.configManager.DEResponse;
import com.zenverex.ota.configManager.pubgMobileSetting.ui.KeyboardSettingActivity;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.configManager.vxSetting.entity.VXConfiguration;
import com.zenverex.ota.configManager.vxSetting.ui.AddVXConfigDialog;
import com.zenverex.ota.configManager.vxSetting.ui.VXKeyboardSettingActivity;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxLocalConfigManager;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxUtil;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfigContent;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfiguration;
import com.zenverex.ota.configManager.vxboxSetting.ui.AddVXBoxConfigDialog;
import com.zenverex.ota.configManager.vxboxSetting.ui.ShareDescribeDialog;
import com.zenverex.ota.configManager.vxboxSetting.ui.VXBoxConfigurationSettingActivity;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.GameSirersionsState;
import com.zenverex.ota.entity.StatusCallback;
import com.zenverex.ota.ota.ui.OTAActivity;
import com.zenverex.ota.sdk.BluetoothBLeService;
import com.zenverex.ota.sdk.HidConnectUtil;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.AppUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.views.HintDialog;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.views.ProgressDialog2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Hosted in a lazy pager, which is what makes upData part of this class's contract. The
 * View.OnClickListener side handles the add, cloud-backup, upgrade and close-banner views
 * registered in initViews.
 */
public class MyConfigFragment extends BaseFragment implements View.OnClickListener, LazyFragmentPagerAdapter2.LazyItem {
    static final String TAG = "MyConfigFragment";
    private Handler mHandler;
    private ListView mLvConfig;
    private ConfigListAdapter myListViewAdapter;
    /**
     * mCurrentConfigList is the only list that the adapter, item click, rename, delete and share
     * code read. setCurrentConfigList replaces the object rather than filling it, so no code
     * should keep an old reference. mAllConfigList keeps every config loaded for the device and is
     * the source for each filter.
     */
    private List<Config> mCurrentConfigList = new ArrayList<>();
    private List<Config> mAllConfigList = new ArrayList<>();
    private RelativeLayout rl_lv_empty;

    private RelativeLayout mRlSelectMainframe;
    private View mRlVXUpgradeHint;
    private View mRlSuspensionButtons;
    private RadioGroup mRgMainframeList;
    private RadioButton rb_mainframe_ps3;
    private HidConnectUtil conncetUtil;
    private AddVXConfigDialog mAddVXConfigDialog;
    private AddVXBoxConfigDialog mAddVXBoxConfigDialog;
    private Dialog mDeleteConfigHintDialog;
    private HintDialog mToUpPageDialog;
    private HintDialog mToVXUpPageDialog;
    private Dialog mRenameDialog;
    private PopupWindow mConfigSettingPopupWindow;
    private View mPopView;
    private View mTvCancleDeleteConfig;
    private View mTvConfirmDeleteConfig;
    private View mTvShareConfig;
    private View mTvResetName;
    private View mTvDeleteConfig;
    private View mTvConfirmRename;
    private EditText mEtCofigName;
    private ShareDescribeDialog shareDescribeDialog;
    /**
     * Row position of the config being shared. The share listener is created once and reads this
     * field instead of a captured value, so showShareDescribeDialog must set it on every call.
     */
    private int mSharePosition;
    private View tv_cancle_updata_vx;
    private TextView tv_content;
    private View tv_go_to_updata_vx;
    /**
     * Static, so every instance of this fragment shares it. It starts true so the first upData
     * loads the list, upData clears it, and adding a config sets it again so the list reloads when
     * the editor returns.
     */
    public static boolean isNeedUP=true;
    /**
     * Kept so that later onCreateView calls return the same inflated tree instead of inflating
     * again.
     */
    private View rootView;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate is called");
        // The no-argument Handler binds to the calling thread's Looper. onCreate runs on the main
        // thread, so everything posted through mHandler runs there.
        mHandler = new Handler();
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView is called");

        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_broadsetting, container, false);
        }
        // A View can have only one parent. A reused rootView that is still attached to an earlier
        // container must be detached first, or the framework throws IllegalStateException when it
        // is added again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onActivityCreated is called");
        super.onActivityCreated(savedInstanceState);
        // Created only once per fragment instance, so it is kept across later onActivityCreated
        // calls.
        if (conncetUtil == null) {
            conncetUtil = new HidConnectUtil(getActivity());
        }
        // initViews reads getView(), which is non-null here because onCreateView has already
        // returned rootView.
        initViews();
    }

    private void initViews() {
        View view = getView();
        mRlSelectMainframe = (RelativeLayout) view.findViewById(R.id.rl_select_mainframe);
        mRlSuspensionButtons = view.findViewById(R.id.rl_suspension_buttons);
        view.findViewById(R.id.rl_add_vx_config).setOnClickListener(this);
        view.findViewById(R.id.rl_cloud_backups).setOnClickListener(this);
        mRgMainframeList = (RadioGroup) view.findViewById(R.id.rg_mainframe_list);
        mRgMainframeList.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // setCurrentConfigList swaps mCurrentConfigList for a new list, so the adapter
                // must be notified after it and never before.
                setCurrentConfigList(checkedId);
                myListViewAdapter.notifyDataSetChanged();
            }
        });
        rb_mainframe_ps3 = (RadioButton) view.findViewById(R.id.rb_mainframe_ps3);
        view.findViewById(R.id.tv_vx_go_to_up).setOnClickListener(this);
        rl_lv_empty = (RelativeLayout) view.findViewById(R.id.rl_lv_empty);
        mRlVXUpgradeHint = view.findViewById(R.id.rl_vx_upgrade_hint);
        view.findViewById(R.id.iv_close_vx_updata_hint).setOnClickListener(this);

        mLvConfig = (ListView) view.findViewById(R.id.lv_config);
        // The ListView shows rl_lv_empty instead of rows whenever the adapter count is zero, for
        // example a console tab with no matching configs.
        mLvConfig.setEmptyView(rl_lv_empty);
        myListViewAdapter = new ConfigListAdapter();
        mLvConfig.setAdapter(myListViewAdapter);
        mLvConfig.setOnItemClickListener((adapterView, view1, position, l) -> {
            // Disabling the list for 300 ms drops a quick second tap that would otherwise start
            // the editor activity twice.
            mLvConfig.setEnabled(false);
            toConfigSettingActivity(mCurrentConfigList.get(position));
            // Re-enabled through mHandler, so the change happens on the main thread.
            mHandler.postDelayed(() -> mLvConfig.setEnabled(true), 300);

        });
    }

    /**
     * Routes by runtime type. VXConfiguration and VXBoxConfiguration rows go straight to their
     * editors, while a plain Config first needs a supported firmware version; otherwise the
     * upgrade dialog opens, with the required version placed between the two message halves.
     */
    private void toConfigSettingActivity(Config config) {

        String mainframeName = OTAUtils.getInstance().getDeviceName();
        String ver = OTAUtils.getInstance().getConnectedDeviceVersion();
        if (config instanceof VXConfiguration) {
            toVXConfigSettingActivity((VXConfiguration) config, mainframeName, ver);
        } else if (config instanceof VXBoxConfiguration) {
            toVXBoxConfigSettingActivity((VXBoxConfiguration) config);
        } else {
            if (VersionUtils.isVersionSupported(mainframeName, ver)) {
                // A device name with the G6 prefix but without its _A_ variant gets only a toast
                // and no editor.
                if (mainframeName.contains("Gamesir-G6") && !mainframeName.contains("Gamesir-G6_A_")) {
                    ToastUtil2.showToast(getActivity(), getString(R.string.switch_g6_mode_hint), Toast.LENGTH_SHORT);
                    return;
                }
                toCJConfigSettingPage(config);
            } else {
                String requiredVersion = VersionUtils.getDefaultVersion(OTAUtils.getInstance().getDeviceName());
                showUpgradeHintDialog(getString(R.string.notSupport_keyboard_setting_hint_1) + requiredVersion + getString(R.string.notSupport_keyboard_setting_hint_2));
            }
        }
    }

    private void toVXConfigSettingActivity(VXConfiguration configuration, String mainframeName, String ver) {
        Intent intent = null;
        // The version string, after VersionUtils.removeDots, is parsed as an int. Any device whose
        // name lacks the VX_ prefix opens the new editor. For that prefix, a parsed value of 131
        // opens the new editor and 130 opens VXKeyboardSettingActivity. The parse runs before the
        // name test, so every device needs a numeric result here.
        if (Integer.parseInt(VersionUtils.removeDots(ver)) > 130 || !mainframeName.contains("Gamesir-VX_")) {
            intent = new Intent(getContext(), VXNewKeyboardSettingActivity.class);
        } else {
            intent = new Intent(getContext(), VXKeyboardSettingActivity.class);
        }
        // Both editors receive the same extras. The stored console type, slot, source and JSON
        // content identify the config, and the editor also gets the connected device's Bluetooth
        // address from OTAUtils.
        intent.putExtra("openSTSensity", 10);
        intent.putExtra("mainframeMode", configuration.getConsoleType());
        intent.putExtra("blue_address", OTAUtils.getInstance().getDeviceInfoBluetooth().getAddress());
        intent.putExtra("game_name", configuration.getConfigName());
        intent.putExtra("slot", configuration.getSlot());
        intent.putExtra("config_model", configuration.getConfigurationSource());
        intent.putExtra("keyboard_action", configuration.getConfigContent());
        intent.putExtra("mouseSensity", 0);
        startActivity(intent);
    }

    private void toCJConfigSettingPage(Config config) {
        Intent intent = new Intent(getContext(), KeyboardSettingActivity.class);
        intent.putExtra("keyboard_action", (config).getConfigContent());
        intent.putExtra("mouseSensity", 0);
        // deviceModel carries the model from OTAUtils only for device names containing the G5
        // prefix, and 0 for every other device.
        intent.putExtra("deviceModel", OTAUtils.getInstance().getDeviceName().contains("Gamesir-G5") ? OTAUtils.getInstance().getDeviceModel() : 0);
        startActivity(intent);
    }

    /**
     * A one-shot hint tied to a static flag on OfficialConfigFragment. The flag is cleared after
     * the first call whether or not the device matched, so the G6 dialog appears at most once
     * while that flag stays false.
     */
    private void showSwitchG6ModeDialog() {
        if (OfficialConfigFragment.mIsNeedShowG6ModeHint) {
            String mainframeName = OTAUtils.getInstance().getDeviceName();
            if (mainframeName.contains("Gamesir-G6") && !mainframeName.contains("Gamesir-G6_A_")) {
                new HintDialog(getActivity())
                        .setMessage(R.string.switch_g6_mode_hint)
                        .show();
            }
            OfficialConfigFragment.mIsNeedShowG6ModeHint = false;
        }
    }

    private void showUpgradeHintDialog(String message) {
        if (getActivity() == null) {
            return;
        }
        // Built once, with a listener whose confirm opens the OTA screen. Only the message changes
        // between calls.
        if (mToUpPageDialog == null) {
            mToUpPageDialog = new HintDialog(getActivity())
                    .setCancelText(R.string.cancle)
                    .setConfirmText(R.string.To_Update)
                    .setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            toOTAActivity();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                        }
                    });
        }

        mToUpPageDialog.setMessage(message)
                .show();
    }

    private void toOTAActivity() {
        BluetoothDevice device = OTAUtils.getInstance().getDeviceInfoBluetooth();
        // Without a live connection and a known device there is nothing to upgrade, so the host
        // activity is finished instead of opening the OTA screen.
        if (OTAUtils.getInstance().isConnected() && device != null) {
            String mac = device.getAddress();
            Intent intent = new Intent(getContext(), OTAActivity.class);
            intent.putExtra("blue_address", mac);
            intent.putExtra("curTabs", 1);
            getContext().startActivity(intent);
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }

    }

    private void showGoToVXUpPageDialog() {
        // The banner appears on every call, but the dialog appears only until the user presses
        // either button, because both buttons store true under the up_vx_hint_1 preference.
        mRlVXUpgradeHint.setVisibility(View.VISIBLE);
        boolean isShown = (boolean) SharedPreferencesUtil.get("up_vx_hint_1", false);
        if (isShown) {
            return;
        }
        if (mToVXUpPageDialog == null && getActivity() != null) {
            mToVXUpPageDialog = new HintDialog(getActivity())
                    .setCancelText(R.string.cancle)
                    .setConfirmText(R.string.To_Update)
                    .setMessage(R.string.go_to_up_page_hint)
                    .setListener(new HintDialog.HintDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            SharedPreferencesUtil.put("up_vx_hint_1", true);
                            toOTAActivity();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            SharedPreferencesUtil.put("up_vx_hint_1", true);
                        }
                    });
            // Back presses and outside touches do not close it, so the user closes it through one
            // of the two buttons, and both record the preference.
            mToVXUpPageDialog.setCancelable(false);
        }

        mToVXUpPageDialog.show();

    }

    @Override
    public void onClick(View view) {
        // The four ids are the views registered in initViews. Taps on any other view fall through
        // with no effect.
        int id = view.getId();
        if (id == R.id.rl_add_vx_config) {
            toAddConfig();
        } else if (id == R.id.rl_cloud_backups) {
            toCloudBackupsActivity();
        } else if (id == R.id.tv_vx_go_to_up) {
            toOTAActivity();
        } else if (id == R.id.iv_close_vx_updata_hint) {
            mRlVXUpgradeHint.setVisibility(View.GONE);
        }
    }

    private void toAddConfig() {
        String mainframeName = OTAUtils.getInstance().getDeviceName();
        // Both sides are lowercased, so the prefix match ignores case. A device matching none of
        // the three prefixes gets no add dialog.
        if (mainframeName.toLowerCase().contains("Gamesir-VX_".toLowerCase()) ||
                mainframeName.toLowerCase().contains("GameSir-VX2_".toLowerCase())
        ) {
            showAddVXConfigDialog();
        } else if (mainframeName.toLowerCase().contains("Gamesir-vx box_".toLowerCase())) {
            showAddVXBoxConfigDialog();
        }
    }

    private void toCloudBackupsActivity() {
        if (getContext() == null) {
            return;
        }
        UserPrefs userPrefs = UserPrefs.getInstance(getContext());
        // Cloud backups need a logged-in user. Otherwise a login activity is started by its class
        // name through setClassName, with no compile-time reference to that class.
        if (userPrefs.isLoggedIn()) {
            startActivity(new Intent(getActivity(), CloudBackupsActivity.class));
        } else {
            Intent intent = new Intent();
            intent.setClassName(getActivity(), "com.zenverex.gameworld.activity.LoginActivity");
            startActivity(intent);
        }
    }

    private void showAddVXBoxConfigDialog() {
        // Maps the selected console tab to the label used to preset the add dialog. The all tab,
        // or an id not listed here such as -1 when nothing is checked, leaves the label empty, so
        // no console is preset.
        int checkedId = mRgMainframeList.getCheckedRadioButtonId();
        String mainframeName = "";
        if (checkedId == R.id.rb_mainframe_all) {
            // all consoles: no preset console
        } else if (checkedId == R.id.rb_mainframe_ps4) {
            mainframeName = "PS4";
        } else if (checkedId == R.id.rb_mainframe_Xboxoone) {
            mainframeName = "Xboxone";
        } else if (checkedId == R.id.rb_mainframe_xboxseries) {
            mainframeName = "XboxSeries";
        } else if (checkedId == R.id.rb_mainframe_Switch) {
            mainframeName = "Switch";
        } else if (checkedId == R.id.rb_mainframe_ps3) {
            mainframeName = "PS3";
        } else if (checkedId == R.id.rb_mainframe_ps5) {
            mainframeName = "PS5";
        }
        Log.e(TAG, "c333: "+mainframeName );
        // The dialog and its listener are created once. On later calls resetUI clears the previous
        // entry before the preset is applied.
        if (mAddVXBoxConfigDialog == null) {
            mAddVXBoxConfigDialog = new AddVXBoxConfigDialog(getActivity());
            mAddVXBoxConfigDialog.setAddVXBoxConfigListener(new AddVXBoxConfigDialog.AddVXBoxConfigListener() {
                @Override
                public boolean addConfig(@NonNull String configName, int mainframeModel) {
                    return addVXBoxConfig(configName, mainframeModel);
                }

                @Override
                public void cancle() {

                }
            });
        } else {
            mAddVXBoxConfigDialog.resetUI();
        }

        mAddVXBoxConfigDialog.setCurrentConfiguration(mainframeName);
        mAddVXBoxConfigDialog.show();
    }

    private boolean addVXBoxConfig(String configName, int mainframeModel) {
        // A new VX Box config starts from the default content for the chosen console, serialised
        // to JSON with Gson. When VXBoxLocalConfigManager.addConfig returns false, the code shows
        // the existing-name toast. On success it opens the editor with source 2, the same value
        // getVxBoxConfigList gives stored configs, and sets isNeedUP so the list reloads on
        // return. The boolean goes back to the add dialog's listener.
        VXBoxConfigContent content = VXBoxUtil.creatDefaultConfig(getContext(), mainframeModel);
        String configJson = new Gson().toJson(content);
        if (VXBoxLocalConfigManager.addConfig(getContext(), mainframeModel, configName, configJson)) {
            VXBoxConfiguration configuration = new VXBoxConfiguration();
            configuration.setConfigContent(configJson);
            configuration.setConfigName(configName);
            configuration.setConfigurationSource(2);
            configuration.setConsoleType(mainframeModel);
            toVXBoxConfigSettingActivity(configuration);
            isNeedUP = true;
            return true;
        } else {
            ToastUtil2.showToast(getActivity(), getString(R.string.Existed_Config_name_hint), Toast.LENGTH_SHORT);
            return false;
        }
    }

    private boolean deleteVXBoxConfig(String configName, int mainframeModel) {
        // The delete dialog is closed and the list rebuilt only on success. On failure the dialog
        // stays open and a failure toast is shown.
        boolean isSu = VXBoxLocalConfigManager.deleteConfig(getContext(), mainframeModel, configName);
        if (isSu) {
            if (mDeleteConfigHintDialog != null && mDeleteConfigHintDialog.isShowing()) {
                mDeleteConfigHintDialog.dismiss();
            }
            getConfigList();
            ToastUtil2.showToast(getActivity(), getString(R.string.Delete_succesfully), Toast.LENGTH_SHORT);
        } else {
            ToastUtil2.showToast(getActivity(), getString(R.string.Delete_failed), Toast.LENGTH_SHORT);
        }

        return isSu;
    }

    private void toVXBoxConfigSettingActivity(VXBoxConfiguration configuration) {
        Intent intent = new Intent(getContext(), VXBoxConfigurationSettingActivity.class);
        intent.putExtra("mainframeMode", configuration.getConsoleType());
        BluetoothDevice device = OTAUtils.getInstance().getDeviceInfoBluetooth();
        // Without a known Bluetooth device the editor cannot be given an address, so the user sees
        // a disconnect toast and the host activity is finished.
        if (device == null) {
            ToastUtil2.showToast(getContext(), getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
            if (getActivity() != null) {
                getActivity().finish();
            }
            return;
        }
        intent.putExtra("blue_address", device.getAddress());
        intent.putExtra("game_name", configuration.getConfigName());
        intent.putExtra("config_model", configuration.getConfigurationSource());
        intent.putExtra("keyboard_action", configuration.getConfigContent());
        startActivity(intent);
    }

    private void showAddVXConfigDialog() {
        if (getActivity() == null) {
            return;
        }
        // Uses the same create-once pattern as the VX Box add dialog, with resetUI clearing the
        // previous entry on reuse.
        if (mAddVXConfigDialog == null) {
            mAddVXConfigDialog = new AddVXConfigDialog(getActivity());
            mAddVXConfigDialog.setAddVXConfigListener(new AddVXConfigDialog.AddVXConfigListener() {
                @Override
                public boolean addConfig(@NonNull String configName, int mainframeModel, int slot) {
                    return addVXConfig(configName, mainframeModel, slot);
                }

                @Override
                public void cancle() {

                }
            });
        } else {
            mAddVXConfigDialog.resetUI();
        }

        mAddVXConfigDialog.show();
    }

    private boolean addVXConfig(@NonNull String configName, int mainframeModel, int slot) {
        // A new VX config is built for a console and slot and saved under the mode-2 list key. The
        // new editor opens only after the save succeeds, and always with config_model 2, whatever
        // the firmware version.
        String configJson = NewKeyboardConfigUtils.buildConfigJson(mainframeModel, slot);
        Boolean isSaveSu = saveKeyboardConfig(configName, configJson, mainframeModel);
        if (isSaveSu) {
            Intent intent = new Intent(getContext(), VXNewKeyboardSettingActivity.class);
            intent.putExtra("mainframeMode", mainframeModel);

            intent.putExtra("game_name", configName);
            intent.putExtra("slot", slot);
            intent
                    .putExtra("config_model", 2)
                    .putExtra("keyboard_action", configJson)
                    .putExtra("mouseSensity", 0);
            // Set before the editor starts so that the list reloads when this fragment resumes
            // after the editor closes.
            isNeedUP = true;
            startActivity(intent);
        }
        return isSaveSu;
    }

    private Boolean saveKeyboardConfig(String configName, String configJson, int mainframeModel) {
        // Storage layout: a preference key derived from the device name holds a HashMap from list
        // key to an ordered map of name to JSON. The list key is "config_type_2" followed by the
        // console number, so console 3 gives "config_type_23". A missing outer or inner map starts
        // out empty.
        String configKey = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
        HashMap<String, LinkedTreeMap<String, String>> mainframeConfigListMap = SharedPreferencesUtil.getMap(configKey);
        LinkedTreeMap<String, String> config_list_mainframeMode = null;
        String configKeyMainframeMode = "config_type_2" + mainframeModel;
        if (mainframeConfigListMap == null) {
            mainframeConfigListMap = new HashMap<String, LinkedTreeMap<String, String>>();
            config_list_mainframeMode = new LinkedTreeMap<>();
        } else {
            config_list_mainframeMode = mainframeConfigListMap.get(configKeyMainframeMode);
            if (config_list_mainframeMode == null) {
                config_list_mainframeMode = new LinkedTreeMap<>();
            }
        }

        // Names must be unique within a console list. A duplicate shows a toast and nothing is
        // written. The result of putMap tells the caller whether the new entry was stored.
        if (config_list_mainframeMode.containsKey(configName)) {
            ToastUtil2.showToast(getActivity(), getString(R.string.Existed_Config_name_hint), Toast.LENGTH_SHORT);
            return false;
        } else {
            config_list_mainframeMode.put(configName, configJson);
        }

        mainframeConfigListMap.put(configKeyMainframeMode, config_list_mainframeMode);
        return SharedPreferencesUtil.putMap(configKey, mainframeConfigListMap);

    }

    @Override
    public void upData() {
        // The flag is cleared before the connection and readiness checks, so a call made while
        // disconnected still consumes it. The list then stays as it is until something sets
        // isNeedUP again, or until a rename or delete reloads it directly.
        if (!isNeedUP){
            return;
        }
        isNeedUP=false;
        Logger.debug(TAG, "upData is called");
        if (!OTAUtils.getInstance().isConnected()) {
            return;
        }
        if (!OTAUtils.getInstance().isDeviceReady()) {
            return;
        }
        String deviceMainfram = OTAUtils.getInstance().getDeviceName();
        if (deviceMainfram.contains("Gamesir-G5")) {
            // For the G5 prefix, the visible rows are cleared and the adapter notified before the
            // reload.
            mCurrentConfigList.clear();
            myListViewAdapter.notifyDataSetChanged();
            getConfigList();
        } else if (deviceMainfram.contains("Gamesir-VX_")) {

            String ver = OTAUtils.getInstance().getConnectedDeviceVersion();
            int version = Integer.parseInt(VersionUtils.removeDots(ver));//获取Integer转型后的版本号
            // Firmware below 131 triggers a server query that may show the upgrade banner and
            // prompt when it answers. The list is loaded right away without waiting for that
            // answer.
            if (version < 131) {
                requestFirmware(OTAUtils.getInstance().getConnectedDeviceVersion(), "Gamesir-VX_");
            }

            getConfigList();

        } else {
            getConfigList();
        }
    }

    private void showConfigSettingDialog(View view, int position) {
        // The popup view and window are created once. Its three buttons get new listeners on each
        // call, so they act on the row whose more button was tapped.
        if (mConfigSettingPopupWindow == null) {
            mPopView = getLayoutInflater().inflate(R.layout.dialog_config_set_overbuttons, null);
            mTvShareConfig = mPopView.findViewById(R.id.tv_share);
            mTvResetName = mPopView.findViewById(R.id.tv_reset_name);
            mTvDeleteConfig = mPopView.findViewById(R.id.tv_delete_config);
            //构造PopupWindow对象
            mConfigSettingPopupWindow = new PopupWindow(mPopView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            mConfigSettingPopupWindow.setOutsideTouchable(true);
        }


        mTvShareConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mConfigSettingPopupWindow.dismiss();
                // Sharing needs a logged-in user. Otherwise the login activity opens and the share
                // dialog is not shown.
                if (UserPrefs.getInstance(getContext()).isLoggedIn()) {
                    showShareDescribeDialog(position);
                } else {
                    Intent intent = new Intent();
                    intent.setClassName(getActivity(), "com.zenverex.gameworld.activity.LoginActivity");
                    startActivity(intent);
                }
            }
        });
        mTvDeleteConfig.setOnClickListener((view1) -> {
            mConfigSettingPopupWindow.dismiss();
            openDeleteKyeBoardSettingDialog(position);
        });

        mTvResetName.setOnClickListener((view12) -> {
            mConfigSettingPopupWindow.dismiss();
            openRenameDialog(position);
        });
        //设置弹窗的位置
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        Logger.info(TAG, "show configSettingPopupWindow view x:" + location[0] + ",y:" + location[1] + "\npopupWindow width:" + mPopView.getWidth() + ",height:" + mPopView.getHeight());
        // Placed 210 pixels left of the anchor's screen x, at the same y, with no gravity. For an
        // anchor at x 900, y 400, the popup's top-left corner lands at 690, 400.
        mConfigSettingPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - 10 - 200, location[1]);

    }

    private void openRenameDialog(int position) {
        // Built once and made non-cancelable, so only its cancel and confirm buttons close it.
        if (mRenameDialog == null) {
            mRenameDialog = new Dialog(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rename_config, null);
            mTvConfirmRename = view.findViewById(R.id.tv_confirm);
            mEtCofigName = (EditText) view.findViewById(R.id.et_config_name);
            view.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mRenameDialog.dismiss();
                }
            });

            mRenameDialog.setContentView(view);
            mRenameDialog.setCancelable(false);
        }

        // Rebound on each call so that confirm renames the row at this position. An empty name
        // only shows a toast and keeps the dialog open; success closes the dialog and rebuilds the
        // list.
        mTvConfirmRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newName = mEtCofigName.getText().toString();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil2.showToast(getActivity(), getString(R.string.Config_name_can_not_be_empty), Toast.LENGTH_SHORT);
                } else if (renameConfig(position, newName)) {
                    ToastUtil2.showToast(getActivity(), getString(R.string.rename_success), Toast.LENGTH_SHORT);
                    mRenameDialog.dismiss();
                    getConfigList();
                } else {
                    ToastUtil2.showToast(getActivity(), getString(R.string.rename_failure), Toast.LENGTH_SHORT);
                }
            }
        });
        // Clears the name left over from the previous rename.
        mEtCofigName.setText(null);
        mRenameDialog.show();

    }

    private boolean renameConfig(int position, String newName) {
        // Only VX and VX Box configs can be renamed. A plain Config returns false, and the caller
        // then shows the failure toast.
        Config config = mCurrentConfigList.get(position);
        if (config instanceof VXConfiguration) {

            return renameVXConfig((VXConfiguration) config, newName);

        } else if (config instanceof VXBoxConfiguration) {

            return renameVXBoxConfig((VXBoxConfiguration) config, newName);

        }

        return false;
    }

    private boolean renameVXBoxConfig(VXBoxConfiguration configuration, String newName) {
        return VXBoxLocalConfigManager.reNameConfig(getContext(), configuration.getConsoleType()
                , configuration.getConfigName(), newName);
    }

    private boolean renameVXConfig(VXConfiguration configuration, String newName) {
        int configurationSource = configuration.getConfigurationSource();
        // Only sources 2 and 4 can be renamed, which are the rows that show the more button. Other
        // sources return false.
        if (configurationSource != 2
                && configurationSource != 4) {
            return false;
        }
        int ver = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
        // With firmware above 130, a source-2 config is renamed inside the mode-2 lists and a
        // source-4 config through the using-name map with mode 1. At 130 or below, source-2
        // configs live in the mode-1 list keyed by the bare console number.
        if (ver > 130) {
            if (configurationSource == 2) {
                return renameKeyboardConfig(configuration, newName, 2);
            } else {
                return renameOldLocalKeyboardConfig(configuration, newName, 1
                        , 1);
            }
        } else {
            return renameKeyboardConfig(configuration, newName, 1);
        }

    }

    private boolean renameOldLocalKeyboardConfig(VXConfiguration configuration, String newName, int newMode, int oldMode) {
        // The JSON is not touched; only the display name is stored, in the UsingConfigNameMap
        // preference. With newMode 1, getUsingConfigMapKey ignores the slot and address arguments
        // and builds the console number followed by the connected address. addOldKeyboardSetting
        // reads that same key through getUsingName.
        int mainframeMode = configuration.getConsoleType();
        HashMap<String, String> configNameMap = SharedPreferencesUtil.getMap("UsingConfigNameMap");
        String configKey = getUsingConfigMapKey(newMode, mainframeMode, oldMode,
                BluetoothBLeService.getConnectedAddress());

        if (configNameMap == null) {
            configNameMap = new HashMap<>();
        }

        configNameMap.put(configKey, newName);
        return SharedPreferencesUtil.put("UsingConfigNameMap", configNameMap);

    }

    private boolean renameKeyboardConfig(VXConfiguration configuration, String newName, int mode) {
        int consoleType = configuration.getConsoleType();
        String oldName = configuration.getConfigName();
        String configListKey = "config_type_2" + consoleType;
        // Mode-1 lists use the bare console number as key, for example "2". Mode 2 uses
        // "config_type_2" plus the number, for example "config_type_22".
        if (mode == 1) {
            configListKey = "" + consoleType;
        }

        LinkedTreeMap<String, String> config_list_mainframeMode = null;
        String config_type_timestamp = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
        HashMap<String, LinkedTreeMap<String, String>> config_list_mainframeModeMap = SharedPreferencesUtil.getMap(config_type_timestamp);
        if (config_list_mainframeModeMap == null) {
            config_list_mainframeModeMap = new HashMap<>();
            config_list_mainframeMode = new LinkedTreeMap<>();
        } else {
            config_list_mainframeMode = config_list_mainframeModeMap.get(configListKey);
            if (config_list_mainframeMode == null) {
                config_list_mainframeMode = new LinkedTreeMap<>();
            }
        }
        // Fails when the old name is missing. A new name already in the list is refused with a
        // toast, and that includes renaming a config to its own name.
        if (config_list_mainframeMode.containsKey(oldName)) {
            String configJson = config_list_mainframeMode.get(oldName);
            if (config_list_mainframeMode.containsKey(newName)) {
                ToastUtil2.showToast(getActivity(), getString(R.string.Existed_Config_name_hint), Toast.LENGTH_SHORT);
                return false;
            }

            // Removing and re-adding moves the entry to the end of the insertion-ordered map, so
            // the renamed config is listed after the others for that console.
            config_list_mainframeMode.remove(oldName);
            config_list_mainframeMode.put(newName, configJson);
            config_list_mainframeModeMap.put(configListKey, config_list_mainframeMode);
            return SharedPreferencesUtil.putMap(config_type_timestamp, config_list_mainframeModeMap);

        } else {

            return false;
        }

    }

    private void showShareDescribeDialog(int position) {
        // Created once, and the share callback reads mSharePosition. On reuse, the previous
        // description is cleared before each show.
        if (shareDescribeDialog == null) {
            shareDescribeDialog = new ShareDescribeDialog(getActivity(), new ShareDescribeDialog.IShareConfigListener() {
                @Override
                public void share(String configGameName, String describes) {
                    // Both the game name and the description must be non-empty. A failed check
                    // only shows a toast and leaves the dialog open.
                    if (TextUtils.isEmpty(configGameName)) {
                        ToastUtil2.showToast(getContext(), getString(R.string.Game_name_can_not_be_empty), Toast.LENGTH_SHORT);
                    } else if (TextUtils.isEmpty(describes)) {
                        ToastUtil2.showToast(getContext(), getString(R.string.share_instructions_can_not_be_empty), Toast.LENGTH_SHORT);
                    } else {
                        shareDescribeDialog.dismiss();
                        Config config = mCurrentConfigList.get(mSharePosition);
                        shareConfig(configGameName, describes, config);
                    }
                }
            });
        } else {
            shareDescribeDialog.setConfigDescribe(null);//清空分享描述，防止缓存
        }
        mSharePosition = position;
        String gameName = mCurrentConfigList.get(position).getConfigName();
        shareDescribeDialog.setConfigGameName(gameName);
        shareDescribeDialog.show();
    }

    private void shareConfig(String configGameName, String describes, Config config) {
        // Only VX and VX Box configs can be shared, and each maps its console type to the name the
        // service expects. Any other type returns before the progress dialog appears.
        if (config == null) {
            return;
        }
        String configJson = config.getConfigContent();
        int mainframeModel;
        String mainframeType;
        String mainframeName = OTAUtils.getInstance().getDeviceName();
        if (config instanceof VXConfiguration) {
            mainframeModel = ((VXConfiguration) config).getConsoleType();
            mainframeType = VXUtil.mainframeModeToServiceMainframeName(mainframeModel);
        } else if (config instanceof VXBoxConfiguration) {
            mainframeModel = ((VXBoxConfiguration) config).getConsoleType();
            mainframeType = VXBoxUtil.mainframeModeToServiceMainframeName(mainframeModel);
        } else {
            return;
        }

        // The progress dialog is shown at once, and the network call starts 1000 ms later through
        // mHandler. Success results are moved to the UI thread before the dialog is dismissed and
        // the status handled.
        showProgressDialog(getString(R.string.share_config_hint));
        mHandler.postDelayed(() -> ConfigNetManager.shareConfig(getContext(), configGameName, configJson, describes, mainframeType, mainframeName, new DEResponse() {
            @Override
            public void onSuccessful(Object object) {
                postShareResult((StatusCallback) object);
            }


            public void postShareResult(StatusCallback statusCallback) {
                runOnUiThread(() -> handleShareResult(statusCallback));
            }

            private void handleShareResult(StatusCallback statusCallback) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                disposeShareVXConfigCallback(statusCallback);
            }

            @Override
            public void onFailed(Exception e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // In Gson, JsonSyntaxException extends JsonParseException, so malformed response
                // data gets the JSON toast and every other exception gets the network toast.
                if (e instanceof JsonParseException) {
                    ToastUtil2.showToast(getActivity(), getString(R.string.share_config_failure_JsonSyntaxException), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToast(getActivity(), getString(R.string.share_config_failure_with_network_not_connect), Toast.LENGTH_SHORT);
                }
                Logger.error(TAG, "Share config failed,exception:" + e.toString());
            }
        }), 1000);
    }

    /**
     * Interprets the service status. 1 is success; -9 clears the stored user data and opens the
     * login screen; -11 uses the sensitive-words message; any other value appends the service's
     * message to the generic failure text. A null result gets the generic failure toast.
     */
    final void disposeShareVXConfigCallback(StatusCallback statusCallback) {

        if (statusCallback != null) {
            int status = statusCallback.getStatus();
            Logger.info(TAG, "Share config result status is:" + status);
            switch (status) {
                case 1:
                    ToastUtil2.showToast(getActivity(), getString(R.string.share_config_success), Toast.LENGTH_SHORT);
                    break;
                case -9:
                    ToastUtil2.showToast(getActivity(), getString(R.string.share_config_failure_9), Toast.LENGTH_SHORT);
                    UserPrefs.getInstance(getActivity()).clear();
                    toLoginActivity();
                    break;
                case -11:
                    ToastUtil2.showToast(getActivity(), getString(R.string.share_config_failure_Sensitive_words), Toast.LENGTH_SHORT);
                    break;
                default:
                    ToastUtil2.showToast(getActivity(), getString(R.string.share_config_failure) + statusCallback.getMsg(), Toast.LENGTH_SHORT);
                    break;
            }
        } else {
            Logger.error(TAG, "Share config failed,statusCallback is null");
            ToastUtil2.showToast(getActivity(), getString(R.string.share_config_failure), Toast.LENGTH_SHORT);
        }

    }

    private void toLoginActivity() {
        Intent intent = new Intent();
        intent.setClassName(getActivity(), "com.zenverex.gameworld.activity.LoginActivity");
        startActivity(intent);
    }

    /**
     * Shared by showProgressDialog and the share callbacks, which dismiss it only while it is
     * showing.
     */
    ProgressDialog2 progressDialog;

    private void showProgressDialog(String message) {
        // Created once and reused. The message is replaced on each call, and show runs only when
        // the dialog is not already showing.
        if (progressDialog == null) {
            progressDialog = DialogUtils.createProgressDialog(getActivity(), false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }


    private void deleteVXConfig(VXConfiguration configuration) {
        // Source-2 configs are removed from the device-name preference lists and source-4 configs
        // from the older machine-config store. Other sources, such as the source-0 defaults, do
        // nothing here and leave the delete dialog open.
        int configurationSource = configuration.getConfigurationSource();
        int mainframeMode = configuration.getConsoleType();

        switch (configurationSource) {
            case 2: {
                int ver = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
                String configListKey = "config_type_2" + mainframeMode;
                // Firmware at 130 or below stores source-2 configs under the bare console number;
                // newer firmware stores them under "config_type_2" plus the number.
                if (ver <= 130) {
                    configListKey = "" + mainframeMode;
                }

                LinkedTreeMap<String, String> config_list_mainframeMode = null;
                String config_type_timestamp = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
                HashMap<String, LinkedTreeMap<String, String>> config_list_mainframeModeMap = SharedPreferencesUtil.getMap(config_type_timestamp);
                // A missing outer map, inner list or name means there is nothing to delete. It is
                // reported as success, so the dialog closes and the list reloads.
                if (config_list_mainframeModeMap == null) {
                    hintDeleteResult(true);
                    return;
                } else {
                    config_list_mainframeMode = config_list_mainframeModeMap.get(configListKey);
                    if (config_list_mainframeMode == null) {
                        hintDeleteResult(true);
                        return;
                    }
                }

                if (config_list_mainframeMode.containsKey(configuration.getConfigName())) {
                    //保存配置
                    config_list_mainframeMode.remove(configuration.getConfigName());

                    // The inner map was changed in place, so writing the outer map stores the
                    // removal.
                    boolean isSuccess = SharedPreferencesUtil.putMap(config_type_timestamp, config_list_mainframeModeMap);
                    hintDeleteResult(isSuccess);
                    return;
                }
                // The name was not in the list, and this is treated the same as an already deleted
                // config.
                hintDeleteResult(true);
                break;
            }
            case 4: {//本地键位KEY为整数
                //拉取键鼠配置缓存
                HashMap<String, LinkedTreeMap<String, String>> config_list_mainframeModeMap = null;
                LinkedTreeMap<String, String> config_list_mainframeMode = null;
                // Source-4 configs sit in the map at KeyMapConfig.buildMachineConfigKey(1), inside
                // an inner map for the connected address, with one entry per console number.
                // Deleting removes that console's entry.
                String config_type = KeyMapConfig.buildMachineConfigKey(1);
                String config_type_blue_address = "vx_machine_config_1_" + BluetoothBLeService.getConnectedAddress();

                config_list_mainframeModeMap = SharedPreferencesUtil.getMap(config_type);

                if (config_list_mainframeModeMap == null) {
                    Logger.info(TAG, "delete config vx_machine_config_all is null");
                    hintDeleteResult(true);
                    return;
                } else {
                    config_list_mainframeMode = config_list_mainframeModeMap.get(config_type_blue_address);

                    if (config_list_mainframeMode == null) {
                        Logger.info(TAG, "delete config config_list_mainframeMode is null");
                        hintDeleteResult(true);
                        return;
                    }
                }

                // Entries are keyed by console number, not by name, so the config's name plays no
                // part in this lookup. A missing entry is only logged and still reported as
                // success.
                if (config_list_mainframeMode.containsKey(mainframeMode + "")) {
                    //删除配置
                    config_list_mainframeMode.remove(mainframeMode + "");
                    boolean isSuccess = SharedPreferencesUtil.putMap(config_type, config_list_mainframeModeMap);
                    Logger.info(TAG, "delete config " + isSuccess);
                    hintDeleteResult(isSuccess);
                    return;
                } else {
                    Logger.info(TAG, "delete config config_list_mainframeMode.containsKey(game_name) " + config_list_mainframeMode.containsKey(configuration.getConfigName()));
                }
                hintDeleteResult(true);
                break;
            }
            default:
                break;
        }
    }

    private void openDeleteKyeBoardSettingDialog(int position) {
        if (getActivity() == null) {
            return;
        }
        // Built once. The cancel and confirm listeners are rebound on each call so that confirm
        // deletes the row at this position, and show runs only when the dialog is not already
        // showing.
        if (mDeleteConfigHintDialog == null) {
            mDeleteConfigHintDialog = new Dialog(getActivity());
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_delete_config, null);
            mTvCancleDeleteConfig = view.findViewById(R.id.tv_cancle_delete);
            mTvConfirmDeleteConfig = view.findViewById(R.id.tv_delete);
            mDeleteConfigHintDialog.setContentView(view);

        }
        mTvCancleDeleteConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mDeleteConfigHintDialog != null && mDeleteConfigHintDialog.isShowing()) {
                    mDeleteConfigHintDialog.dismiss();
                }
            }
        });
        mTvConfirmDeleteConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteConfig(position);
            }
        });
        if (mDeleteConfigHintDialog != null && !mDeleteConfigHintDialog.isShowing()) {
            mDeleteConfigHintDialog.show();
        }

    }

    private void deleteConfig(int position) {
        // Dispatches by runtime type. A plain Config falls through and nothing is deleted.
        Config config = mCurrentConfigList.get(position);
        if (config instanceof VXConfiguration) {
            deleteVXConfig((VXConfiguration) config);
        } else if (config instanceof VXBoxConfiguration) {
            deleteVXBoxConfig(config.getConfigName(), ((VXBoxConfiguration) config).getConsoleType());
        }
    }


    private String getGameCard(int slot) {
        // Slots 1 to 5 give a label such as "game#3" for slot 3. Any other slot gives null, which
        // the row shows as empty text.
        if (slot < 1 || slot > 5) {
            return null;
        }
        return "game#" + slot;
    }

    private void hintDeleteResult(boolean isSuccess) {
        // Closes the confirmation dialog in both cases. On success it also closes the popup and
        // rebuilds the list.
        if (mDeleteConfigHintDialog != null && mDeleteConfigHintDialog.isShowing()) {
            mDeleteConfigHintDialog.dismiss();
        }

        if (isSuccess) {
            if (mConfigSettingPopupWindow != null && mConfigSettingPopupWindow.isShowing()) {
                mConfigSettingPopupWindow.dismiss();
            }
            getConfigList();
            ToastUtil2.showToast(getActivity(), getString(R.string.Delete_succesfully), Toast.LENGTH_SHORT);
        } else {
            ToastUtil2.showToast(getActivity(), getString(R.string.Delete_failed), Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume is called");
        upData();
    }


    private void upUI(boolean connected) {
        // Shows or hides the list and its empty view together.
        if (connected) {
            mLvConfig.setVisibility(View.VISIBLE);
            rl_lv_empty.setVisibility(View.VISIBLE);
        } else {
            mLvConfig.setVisibility(View.GONE);
            rl_lv_empty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "onDestroy is called");
        if (mAddVXConfigDialog != null) {
            mAddVXConfigDialog.dismiss();
        }
        if (mAddVXBoxConfigDialog != null) {
            mAddVXBoxConfigDialog.dismiss();
        }
        if (mDeleteConfigHintDialog != null) {
            mDeleteConfigHintDialog.dismiss();
        }
        if (mToUpPageDialog != null) {
            mToUpPageDialog.dismiss();
        }
        if (mToVXUpPageDialog != null) {
            mToVXUpPageDialog.dismiss();
        }
        if (mRenameDialog != null) {
            mRenameDialog.dismiss();
        }

        if (mToVXUpPageDialog != null) {
            mToVXUpPageDialog.dismiss();
        }
        if (shareDescribeDialog != null) {
            shareDescribeDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (mConfigSettingPopupWindow != null) {
            mConfigSettingPopupWindow.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public void onPause() {
        Logger.debug(TAG, "onPause is called");
        super.onPause();
    }


    /**
     * Renders two row layouts: the plain keyboard layout for Config rows and the VX layout for VX
     * and VX Box rows. getViewTypeCount is not overridden, so the BaseAdapter default of one type
     * lets the ListView recycle rows across both layouts. That is why getView checks the holder
     * type in the tag and inflates a fresh row when it does not match.
     */
    private class ConfigListAdapter extends BaseAdapter {

        final int typeKeyboard = 0;
        final int typeVx = 1;

        @Override
        public int getCount() {
            return mCurrentConfigList.size();
        }

        @Override
        public Object getItem(int i) {
            return mCurrentConfigList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are list positions, so they change whenever the list is rebuilt or refiltered.
            return i;
        }

        @Override
        public int getItemViewType(int i) {
            // Any type other than VXConfiguration and VXBoxConfiguration, including plain Config,
            // uses the keyboard layout.
            Config config = mCurrentConfigList.get(i);
            if (config instanceof VXConfiguration || config instanceof VXBoxConfiguration) {
                return typeVx;
            }
            return typeKeyboard;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {

            KeyboardMapViewHolder mapViewHolder = null;
            ViewHolderVX vxViewHolder = null;
            int type = getItemViewType(i);
            // Inflates a fresh row when nothing is recycled, and stores the holder in the tag for
            // the next reuse.
            if (convertView == null) {
                LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
                if (type == typeKeyboard) {
                    convertView = layoutInflater.inflate(R.layout.list_item_mykeyboardmap, null);
                    mapViewHolder = new KeyboardMapViewHolder(convertView);
                    convertView.setTag(mapViewHolder);
                } else if (type == typeVx) {
                    convertView = layoutInflater.inflate(R.layout.list_item_mykeyboardmap_vx, null);
                    vxViewHolder = new ViewHolderVX(convertView);
                    convertView.setTag(vxViewHolder);
                }

            } else {
                if (type == typeKeyboard) {
                    // A recycled row may carry the other holder type, because both layouts share
                    // one recycle pool. In that case a new row with the right layout is inflated.
                    if (convertView.getTag() instanceof KeyboardMapViewHolder) {
                        mapViewHolder = (KeyboardMapViewHolder) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_mykeyboardmap, null);
                        mapViewHolder = new KeyboardMapViewHolder(convertView);
                        convertView.setTag(mapViewHolder);
                    }
                } else if (type == typeVx) {
                    if (convertView.getTag() instanceof ViewHolderVX) {
                        vxViewHolder = (ViewHolderVX) convertView.getTag();
                    } else {
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_mykeyboardmap_vx, null);
                        vxViewHolder = new ViewHolderVX(convertView);
                        convertView.setTag(vxViewHolder);
                    }
                }
            }

            if (type == typeKeyboard) {
                // Plain rows show only the config name.
                mapViewHolder.nameView.setText(mCurrentConfigList.get(i).getConfigName());
            } else if (type == typeVx) {
                Object config = getItem(i);
                // Cleared first because a recycled row may still show the label of its previous
                // config.
                vxViewHolder.tv_gameDeclare.setText(null);
                if (config instanceof VXConfiguration) {
                    VXConfiguration configuration = (VXConfiguration) config;
                    String mainframeName = VXUtil.mainframeModeToMainframeName(configuration.getConsoleType(), getContext());
                    String shortcutKey = VXUtil.getConfigShortcutKeyDes(configuration.getSlot(), getContext());
                    String gameCard = getGameCard(configuration.getSlot());
                    String endName = configuration.getConfigName();
                    int configurationSource = configuration.getConfigurationSource();

                    // Source 0, the built-in slot entries, gets the in-use label, and source 4
                    // gets the old-firmware label. Source-2 rows get no label.
                    if (configurationSource == 0) {
                        vxViewHolder.tv_gameDeclare.setText(getString(R.string.Using));
                    } else if (configurationSource == 4) {
                        vxViewHolder.tv_gameDeclare.setText("(" + getString(R.string.Old_Firmware) + ")");
                    }

                    // The more button appears only for sources 2 and 4, the ones renameConfig and
                    // deleteVXConfig act on. Its listener is rebound on every bind so that it
                    // carries the current position.
                    if (configurationSource == 2 ||
                            configurationSource == 4) {
                        vxViewHolder.iv_more.setVisibility(View.VISIBLE);
                    } else {
                        vxViewHolder.iv_more.setVisibility(View.GONE);
                    }
                    vxViewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfigSettingDialog(view, i);
                        }
                    });
                    vxViewHolder.tv_gameName.setText(endName);
                    vxViewHolder.tv_mainframeName.setText(mainframeName);
                    // The slot shortcut and game-card labels appear only for firmware above 130.
                    int ver = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
                    if (ver > 130) {
                        vxViewHolder.tv_slot.setVisibility(View.VISIBLE);
                        vxViewHolder.tv_gameCard.setVisibility(View.VISIBLE);
                        vxViewHolder.tv_slot.setText(shortcutKey);
                        vxViewHolder.tv_gameCard.setText(gameCard);
                    } else {
                        vxViewHolder.tv_slot.setVisibility(View.GONE);
                        vxViewHolder.tv_gameCard.setVisibility(View.GONE);
                    }
                } else {
                    // The VX layout is used only for VX and VX Box rows, so any row here that is
                    // not a VXConfiguration is a VXBoxConfiguration. VX Box rows never show the
                    // slot or game card, and only source 2 shows the more button.
                    VXBoxConfiguration configuration = (VXBoxConfiguration) config;
                    String mainframeName = VXBoxUtil.mainframeModeToMainframeName(configuration.getConsoleType(), getContext());
                    String endName = configuration.getConfigName();

                    if (configuration.getConfigurationSource() == 2) {
                        vxViewHolder.iv_more.setVisibility(View.VISIBLE);
                    } else {
                        vxViewHolder.iv_more.setVisibility(View.GONE);
                    }
                    vxViewHolder.iv_more.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showConfigSettingDialog(view, i);
                        }
                    });
                    vxViewHolder.tv_gameName.setText(endName);
                    vxViewHolder.tv_mainframeName.setText(mainframeName);
                    vxViewHolder.tv_slot.setVisibility(View.GONE);
                    vxViewHolder.tv_gameCard.setVisibility(View.GONE);
                }
            }

            return convertView;
        }


    }

    /**
     * Holds the six views of the VX row layout so that binding avoids repeated lookups.
     */
    public class ViewHolderVX {
        public TextView tv_gameDeclare;
        public ImageView iv_more;
        public TextView tv_slot;
        public TextView tv_mainframeName;
        public TextView tv_gameName;
        public TextView tv_gameCard;

        public ViewHolderVX(View containtViewPager) {
            this.tv_gameName = (TextView) containtViewPager.findViewById(R.id.tv_gameName);
            this.tv_mainframeName = (TextView) containtViewPager.findViewById(R.id.tv_mainframeName);
            this.tv_slot = (TextView) containtViewPager.findViewById(R.id.tv_slot);
            this.iv_more = (ImageView) containtViewPager.findViewById(R.id.iv_more);
            this.tv_gameCard = (TextView) containtViewPager.findViewById(R.id.tv_gameCard);
            this.tv_gameDeclare = (TextView) containtViewPager.findViewById(R.id.tv_gameDeclare);
        }
    }

    /**
     * Holds the single name view of the plain keyboard row layout.
     */
    private class KeyboardMapViewHolder {
        public TextView nameView;

        public KeyboardMapViewHolder(View containtViewPager) {
            this.nameView = (TextView) containtViewPager.findViewById(R.id.tv_keyboardMapName);
        }

    }

    private void getConfigList() {
        // Clears both lists and hides the console selector, upgrade banner and add/backup buttons
        // first; the branches below decide which of them come back.
        mCurrentConfigList.clear();
        mAllConfigList.clear();
        mRlSelectMainframe.setVisibility(View.GONE);
        mRlVXUpgradeHint.setVisibility(View.GONE);
        mRlSuspensionButtons.setVisibility(View.GONE);

        // VX Box configs come from VXBoxLocalConfigManager and are then filtered by the checked
        // tab.
        if (OTAUtils.getInstance().getDeviceName().contains("GameSir-VX Box")) {
            List configList = getVxBoxConfigList();
            if (configList != null) {
                mAllConfigList.addAll(configList);
            }
            setCurrentConfigList(mRgMainframeList.getCheckedRadioButtonId());

        } else if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_")) {

            int ver = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
            if (ver > 130) {//如果版本比这个号大，有新版键位配置方案，则把原有手柄本地存的键位全部方案都释放到新键位存储方案中
                // The order matters. The one-time migration must write the old lists into the
                // mode-2 lists before addlocalityKeyboardSetting(2) reads them. Source-4 configs
                // are then listed after the defaults and the local configs.
                saveOldLocalityVXConfig(1);
                addDefaultDataBean(2);
                addlocalityKeyboardSetting(2);
                addOldKeyboardSetting(1);
            } else {
                // Firmware at 130 or below lists four default entries followed by the mode-1 local
                // lists.
                addDefaultDataBean(1);
                addlocalityKeyboardSetting(1);
            }
            setCurrentConfigList(mRgMainframeList.getCheckedRadioButtonId());
        } else if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            addDefaultDataBean(2);
            addlocalityKeyboardSetting(2);
            setCurrentConfigList(mRgMainframeList.getCheckedRadioButtonId());
        } else {
            // Other devices get one plain Config with no content, placed straight into the current
            // list. mAllConfigList stays empty, and the console selector stays hidden for these
            // devices.
            Config config = new Config();
            config.setConfigName(getString(R.string.My_configuration));
            config.setConfigContent(null);
            mCurrentConfigList.add(config);
        }

        if (OTAUtils.getInstance().getDeviceName().contains("Gamesir-VX_") ||
                OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase()) ||
                OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX Box".toLowerCase())
        ) {
            // Only the three VX-family prefixes show the console selector, and the VX2_ and VX Box
            // families hide the rb_mainframe_ps3 tab.
            mRlSelectMainframe.setVisibility(View.VISIBLE);
            if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                rb_mainframe_ps3.setVisibility(View.GONE);
            } else if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX Box".toLowerCase())) {
                rb_mainframe_ps3.setVisibility(View.GONE);
            } else {
                rb_mainframe_ps3.setVisibility(View.VISIBLE);
            }
            // The version is parsed for all three families, even though the VX2_ and VX Box
            // families show the add and backup buttons whatever its value.
            int ver = Integer.parseInt(VersionUtils.removeDots(OTAUtils.getInstance().getConnectedDeviceVersion()));
            if (ver > 130 || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())
                    || OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX Box".toLowerCase())) {
                mRlSuspensionButtons.setVisibility(View.VISIBLE);
            }
        }
        // Posted through runOnUiThread, which drops the refresh when the fragment is detached.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                upUI(true);
                myListViewAdapter.notifyDataSetChanged();
            }
        });

    }

    private List getVxBoxConfigList() {
        List<VXBoxConfiguration> configurationList = new ArrayList<>();
        // Console models are read in this order, so VX Box rows appear grouped by model in the
        // sequence 2, 3, 1, 0, 4, each group in its stored order. Models not in this array are
        // never listed.
        int[] mainframeModels = new int[]{2, 3, 1, 0, 4};
        HashMap<String, LinkedTreeMap<String, String>> allConfigListMap = VXBoxLocalConfigManager.getConfigList(getContext());
        if (allConfigListMap != null) {
            for (int mainframeModel : mainframeModels) {
                String key = mainframeModel + "";
                LinkedTreeMap<String, String> configListMap = allConfigListMap.get(key);
                if (configListMap != null) {
                    // Each map entry becomes a source-2 config, with the key as its name and the
                    // value as its JSON.
                    Iterator i = configListMap.entrySet().iterator();
                    while (i.hasNext()) {
                        Object item = i.next();
                        if (item instanceof Map.Entry) {
                            Map.Entry entry = (Map.Entry) item;
                            String configName = (String) entry.getKey();
                            String configContent = (String) entry.getValue();
                            VXBoxConfiguration configuration = new VXBoxConfiguration();
                            configuration.setConfigContent(configContent);
                            configuration.setConfigName(configName);
                            configuration.setConfigurationSource(2);
                            configuration.setConsoleType(mainframeModel);
                            configurationList.add(configuration);
                        }
                    }
                }

            }

        }
        return configurationList;
    }


    private void addOldKeyboardSetting(int mode) {
        // The outer map at KeyMapConfig.buildMachineConfigKey(mode) holds one inner map per
        // connected address, keyed "vx_machine_config_" plus mode, an underscore and the address.
        // The entries of that inner map are keyed by console numbers 1 to 4.
        Map<String, LinkedTreeMap<String, String>> mainframeConfigListMap = SharedPreferencesUtil.getMap(KeyMapConfig.buildMachineConfigKey
                (mode));
        Map<String, String> usingConfigNameMap = SharedPreferencesUtil.getMap("UsingConfigNameMap");
        if (mainframeConfigListMap != null) {
            LinkedTreeMap<String, String> configListMap = mainframeConfigListMap.get("vx_machine_config_"
                    + mode + "_" + BluetoothBLeService.getConnectedAddress());
            if (configListMap != null) {
                int[] types = new int[]{1, 2, 3, 4};
                for (int type : types) {
                    if (configListMap.containsKey(type + "")) {
                        String configJson = configListMap.get(type + "");
                        VXConfiguration configuration = new VXConfiguration();
                        configuration.setConsoleType(type);
                        // Each config takes its display name from UsingConfigNameMap for the
                        // passed mode, with slot 1, or falls back to the default name. Source 4
                        // routes later renames and deletes to the old-storage paths.
                        configuration.setConfigName(getUsingName(mode, usingConfigNameMap, type, 1));
                        configuration.setConfigurationSource(4);
                        configuration.setConfigContent(configJson);
                        mAllConfigList.add(configuration);
                    }
                }

            }
        }


    }

    private void saveOldLocalityVXConfig(int mode) {
        // A one-time migration per mode. The boolean map stored under is_added_old_config records
        // which modes are done, and either a missing map or a missing or false entry triggers the
        // migration.
        String addHintKey = "is_added_old_config";
        HashMap<String, Boolean> addHintMap = SharedPreferencesUtil.getMap(addHintKey);
        HashMap<String, LinkedTreeMap> configMap = null;
        if (addHintMap != null) {
            if (addHintMap.get("" + mode) == null || !addHintMap.get("" + mode)) {
                configMap = getOldLocalityVXConfig(mode, 2);
            }
        } else {
            addHintMap = new HashMap<String, Boolean>();
            configMap = getOldLocalityVXConfig(mode, 2);
        }

        if (configMap != null) {
            String config_type_timestamp = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
            HashMap<String, LinkedTreeMap<String, String>> config_list_mainframeModeMap = SharedPreferencesUtil.getMap(config_type_timestamp);
            if (config_list_mainframeModeMap == null) {
                config_list_mainframeModeMap = new HashMap<>();
            }

            // For consoles 1 to 4, the converted mode-1 list is merged into the mode-2 list
            // "config_type_2" plus the console number. putAll lets a migrated name replace a
            // mode-2 entry that has the same name.
            for (int i = 1; i < 5; i++) {
                String configKey = getConfigMapKey(2, i);
                LinkedTreeMap configListMap = config_list_mainframeModeMap.get(configKey);
                if (configListMap == null) {
                    configListMap = new LinkedTreeMap();
                }
                LinkedTreeMap<String, String> configList = configMap.get(getConfigMapKey(mode, i));
                if (configList != null) {
                    configListMap.putAll(configList);
                }
                config_list_mainframeModeMap.put(configKey, configListMap);
            }
            boolean isSuccess = SharedPreferencesUtil.putMap(config_type_timestamp, config_list_mainframeModeMap);

            // The done flag is written only after the merged map is stored, so a failed write
            // retries the migration on the next load.
            if (isSuccess) {
                addHintMap.put("" + mode, true);
                SharedPreferencesUtil.put(addHintKey, addHintMap);
            }
        }
    }

    private HashMap<String, LinkedTreeMap> getOldLocalityVXConfig(int oldMode
            , int newMode) {
        Map<String, LinkedTreeMap> configMap = null;
        // Only the conversion from mode 1 to mode 2 is implemented. Any other pair returns null,
        // and the caller then skips the migration.
        if (oldMode == 1 && newMode == 2) {
            String config_type_timestamp = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
            configMap = SharedPreferencesUtil.getMap(config_type_timestamp);
            if (configMap == null) {
                return null;
            }

            // Walks the mode-1 lists of consoles 1 to 4 and replaces each stored JSON with
            // NewKeyboardConfigUtils.convertConfigJson for that console; console 2, for example,
            // calls convertConfigJson(json, 2, 1, 2). Only the values of existing keys are
            // replaced, so the key set does not change during the iteration.
            for (int i = 1; i < 5; i++) {
                String configKey = getConfigMapKey(oldMode, i);
                LinkedTreeMap<String, String> configListMap = configMap.get(configKey);
                if (configListMap == null) {
                    continue;
                }

                Iterator iterator = configListMap.entrySet().iterator();
                while (iterator.hasNext()) {
                    Object object = iterator.next();
                    if (object instanceof java.util.Map.Entry) {
                        java.util.Map.Entry entry = (java.util.Map.Entry) object;
                        String gameName = (String) entry.getKey();
                        String configJson = (String) entry.getValue();
                        configJson = NewKeyboardConfigUtils.convertConfigJson(configJson, i, oldMode, newMode);
                        Logger.info(TAG, "changeVXConfigJson " + "configJson is " + configJson);
                        configListMap.put(gameName, configJson);
                    }
                }

            }
        }

        // Returns the whole outer map, whose mode-1 lists now hold converted JSON. The unchecked
        // cast expects getMap to have produced a HashMap.
        return configMap != null ? (HashMap<String, LinkedTreeMap>) configMap : null;
    }

    private void addlocalityKeyboardSetting(int mode) {
        //拉取键鼠配置缓存
        Map<String, LinkedTreeMap<String, String>> config_list_mainframeModeMap = SharedPreferencesUtil.getMap(ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName()));
        if (config_list_mainframeModeMap == null) {
            return;
        }
        LinkedTreeMap<String, String> config_list_mainframeMode;
        // Reads consoles 1 to 5 in order, one more than the migration covers, and turns every
        // entry into a source-2 config.
        String[] consoleTypes = new String[]{"1", "2", "3", "4", "5"};
        for (String consoleType : consoleTypes) {
            config_list_mainframeMode = config_list_mainframeModeMap.get(getConfigMapKey(mode, Integer.parseInt(consoleType)));
            if (config_list_mainframeMode != null) {
                Iterator i = config_list_mainframeMode.entrySet().iterator();
                while (i.hasNext()) {
                    Object item = i.next();
                    if (item instanceof Map.Entry) {
                        Map.Entry entry = (Map.Entry) item;
                        String configName = (String) entry.getKey();
                        String configJson = (String) entry.getValue();
                        VXConfiguration vxConfiguration = new VXConfiguration();
                        vxConfiguration.setConsoleType(Integer.parseInt(consoleType));
                        vxConfiguration.setConfigurationSource(2);
                        vxConfiguration.setConfigContent(configJson);
                        vxConfiguration.setConfigName(configName);
                        mAllConfigList.add(vxConfiguration);
                    }
                }

            }
        }
    }

    /**
     * Maps a mode and console to a list key. Mode 1 with console 3 gives "3", and mode 2 gives
     * "config_type_23". Any other mode gives null.
     */
    private String getConfigMapKey(int mode, int consoleType) {
        String configKey = null;
        if (mode == 1) {
            configKey = consoleType + "";
        } else if (mode == 2) {
            configKey = "config_type_2" + consoleType;
        }

        return configKey;
    }

    /**
     * Builds a new list and swaps the field, so callers must call notifyDataSetChanged afterwards.
     * The all tab keeps every config. Other tabs keep configs whose mapped console name equals the
     * tab label. An id without a label here, such as -1 for no selection,
     * leaves the label empty. Plain Config entries never pass this filter.
     */
    private void setCurrentConfigList(int checkedId) {
        List<Config> configList = new ArrayList<>();
        if (checkedId == R.id.rb_mainframe_all) {
            configList.addAll(mAllConfigList);
        } else {

            String mainframeName = "";
            if (checkedId == R.id.rb_mainframe_ps4) {
                mainframeName = "PS4";
            } else if (checkedId == R.id.rb_mainframe_Xboxoone) {
                mainframeName = "Xboxone";
            } else if (checkedId == R.id.rb_mainframe_xboxseries) {
                mainframeName = "XboxSeries";
            } else if (checkedId == R.id.rb_mainframe_Switch) {
                mainframeName = "Switch";
            } else if (checkedId == R.id.rb_mainframe_ps3) {
                mainframeName = "PS3";
            } else if (checkedId == R.id.rb_mainframe_ps5) {
                mainframeName = "PS5";
            }

            // A config passes only when the util's name for its console type equals the tab label
            // exactly, including case. Plain Config entries never match either branch and are
            // dropped.
            for (Config config : mAllConfigList) {
                if (config instanceof VXConfiguration) {
                    if (mainframeName.equals(VXUtil.mainframeModeToServiceMainframeName(((VXConfiguration) config).getConsoleType()))) {
                        configList.add(config);
                    }
                } else if (config instanceof VXBoxConfiguration) {
                    if (mainframeName.equals(VXBoxUtil.mainframeModeToServiceMainframeName(((VXBoxConfiguration) config).getConsoleType()))) {
                        configList.add(config);
                    }
                }
            }


        }
        mCurrentConfigList = configList;
    }

    private void addDefaultDataBean(int configurationSource) {
        Map<String, String> usingConfigNameMap = SharedPreferencesUtil.getMap("UsingConfigNameMap");
        // Mode 1 adds one default per console, in the order 2, 1, 3, 4, each with slot 1.
        if (configurationSource == 1) {
            VXConfiguration vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 2, usingConfigNameMap, 1);
            mAllConfigList.add(vxConfigurationdataBean);

            vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 1, usingConfigNameMap, 1);
            mAllConfigList.add(vxConfigurationdataBean);

            vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 3, usingConfigNameMap, 1);
            mAllConfigList.add(vxConfigurationdataBean);

            vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 4, usingConfigNameMap, 1);
            mAllConfigList.add(vxConfigurationdataBean);

        } else if (configurationSource == 2) {
            // Mode 2 adds five slots per console in the order 2, 1, 3, 5 and then 4. Console 4 is
            // left out for VX2_ devices, so the list gets 25 entries, or 20 on VX2_ devices.
            for (int i = 1; i < 6; i++) {
                VXConfiguration vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 2, usingConfigNameMap, i);
                mAllConfigList.add(vxConfigurationdataBean);
            }
            for (int i = 1; i < 6; i++) {
                VXConfiguration vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 1, usingConfigNameMap, i);
                mAllConfigList.add(vxConfigurationdataBean);
            }
            for (int i = 1; i < 6; i++) {
                VXConfiguration vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 3, usingConfigNameMap, i);
                mAllConfigList.add(vxConfigurationdataBean);
            }
            for (int i = 1; i < 6; i++) {
                VXConfiguration vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 5, usingConfigNameMap, i);
                mAllConfigList.add(vxConfigurationdataBean);
            }
            if (!OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
                for (int i = 1; i < 6; i++) {
                    VXConfiguration vxConfigurationdataBean = newKeyBoardMapDataBean(configurationSource, 4, usingConfigNameMap, i);
                    mAllConfigList.add(vxConfigurationdataBean);
                }
            }
        }
    }

    private VXConfiguration newKeyBoardMapDataBean(int configurationSource, int consoleType, Map<String, String> usingConfigNameMap, int slot) {
        VXConfiguration vxConfigurationdataBean = new VXConfiguration();
        // The stored source is always 0, the in-use marker, whatever configurationSource is. That
        // parameter only selects the name key.
        vxConfigurationdataBean.setConfigurationSource(0);
        vxConfigurationdataBean.setConsoleType(consoleType);
        vxConfigurationdataBean.setConfigName(getUsingName(configurationSource, usingConfigNameMap, consoleType, slot));
        vxConfigurationdataBean.setSlot(slot);
        return vxConfigurationdataBean;
    }

    private String getUsingName(int configurationSource, Map<String, String> usingConfigNameMap, int consoleType, int slot) {
        String key = getUsingConfigMapKey(configurationSource, consoleType, slot, BluetoothBLeService.getConnectedAddress());

        // Uses the renamed name when UsingConfigNameMap has one for this key. Otherwise it returns
        // the default name with the slot appended, so slot 3 yields the Default_configuration
        // string followed by 3. A null map falls back the same way.
        if (usingConfigNameMap != null && usingConfigNameMap.containsKey(key)) {
            return usingConfigNameMap.get(key);
        }
        return getDefaultGameName(consoleType, slot);
    }

    private String getUsingConfigMapKey(int configurationSource, int consoleType, int slot, String blueAddress) {
        String key = null;
        // Mode-1 keys are the console number plus the connected address, ignoring the slot and
        // blueAddress arguments. Mode-2 keys look like "2-3-" plus the address for console 2, slot
        // 3. Any other source yields null.
        if (configurationSource == 1) {
            key = consoleType + BluetoothBLeService.getConnectedAddress();
        } else if (configurationSource == 2) {
            key = consoleType + "-" + slot + "-" + blueAddress;
        }
        return key;
    }

    private String getDefaultGameName(int consoleType, int slot) {
        // Appends the slot number directly after the localized default name, with no separator.
        String name = getString(R.string.Default_configuration);
        return name + slot;
    }


    private void requestFirmware(String currentVer, String deviceName) {
        // Query parameters for the firmware lookup: the current version, beta set to 0, the device
        // family string and the app version.
        HashMap<String, String> params = new HashMap<>();
        params.put("ver", currentVer);
        params.put("beta", "0");
        params.put("name", deviceName);
        params.put("appver", AppUtils.getAppVersion(getContext()));

        String serverUrl = "http://www.vendor.example/firmware/update/x1/"; //服务端访问路径

        // OkHttp delivers both callbacks on a background thread, so any UI work inside them goes
        // through runOnUiThread. A failed request is ignored and no prompt appears.
        HttpHandle.getRequest(serverUrl, params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response body can be read only once; it is logged and then parsed with Gson.
                String data = response.body().string();
                Logger.info("infor", data);
                Gson gson = new Gson();
                try {
                    GameSirersionsState versionState = gson.fromJson(data, GameSirersionsState.class);
                    // Only the first data entry is checked. If its parsed version is 134 or more,
                    // the banner and prompt are shown on the UI thread.
                    if (versionState != null && versionState.getData() != null && versionState.getData().size() > 0) {
                        String ver = versionState.getData().get(0).getVer();
                        int version = Integer.parseInt(VersionUtils.removeDots(ver));//获取Integer转型后的版本号
                        if (version >= 134) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showGoToVXUpPageDialog();
                                }
                            });
                        }
                        Logger.info("infor", ver);

                    }
                } catch (JsonSyntaxException | NumberFormatException jsonEx) {
                    // Malformed JSON or a non-numeric version is logged and ignored, and no prompt
                    // appears.
                    jsonEx.printStackTrace();
                    Logger.error(TAG, "Get server firmware infor has an exception,exception:" + jsonEx.toString());
                }

            }
        });
    }

    final void runOnUiThread(Runnable runnable) {
        // Returns without running the task when the fragment is not attached, because getActivity
        // is null then.
        FragmentActivity fragmentActivity = getActivity();
        if (fragmentActivity != null) {
            fragmentActivity.runOnUiThread(runnable);
        }
    }

    @Override
    public void onStart() {
        // The lifecycle overrides from here down only log and then pass through to the base class.
        Logger.debug(TAG, "onStart is called");
        super.onStart();
    }


    @Override
    public void onStop() {
        Logger.debug(TAG, "onStop is called");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        Logger.debug(TAG, "onDestroyView is called");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug(TAG, "onDetach is called");
        super.onDetach();
    }

    @Override
    public void onAttach(Context context) {
        Logger.debug(TAG, "onAttach is called");
        super.onAttach(context);
    }

    private void showSharingRules() {
    }

}
