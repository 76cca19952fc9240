package com.zenverex.ota.configManager.vxSetting.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.configManager.vxSetting.entity.ConfigBean;
import com.zenverex.ota.configManager.vxSetting.entity.ContentBean;
import com.zenverex.ota.configManager.vxSetting.entity.VXNewkeyboardConfigContent;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.OtaStatusListener;
import com.zenverex.ota.utils.CheckedTextUtils;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.views.KeyboardListenerView;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.views.LazyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Key-map editor of a VX on firmware 1.32 and later: the main config (VXMainboardSettingFragment)
 * and the four sub-configs (VXSonboardSettingFragment, tags 1 to 4), saved under the config's name
 * among the local configs and sent to the pad. The extras are those the config lists pass:
 * game_name, mainframeMode, slot, config_model (1 official, 2 local, 6 shared...),
 * keyboard_action (the config JSON).
 */
public class VXNewKeyboardSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VXNewKeyboardSettingActivity";
    public static final int CONFIG_COUNT = 5;

    private static VXNewkeyboardConfigContent vXkeyboardConfigContent;

    private int mainframeMode;
    private int deviceModel;
    private int config_model;
    private int nowSlot;
    private String game_name;
    private String mouseName = "";
    private String reportRate = "";
    private boolean hintSelecteStorageLocation;
    private final boolean[] isRestored = new boolean[CONFIG_COUNT - 1];
    private Map<String, String> gamepadKeyboardName;
    private HashMap<String, LinkedTreeMap<String, String>> remarkMap;

    private LazyViewPager mViewPager;
    private LazyFragmentPagerAdapter2 mPagerAdapter;
    private final Fragment[] fragments = new Fragment[CONFIG_COUNT];
    private boolean sending;

    public static VXNewkeyboardConfigContent getvXkeyboardConfigContent() {
        return vXkeyboardConfigContent;
    }

    private final OtaStatusListener keyboardListener = new OtaStatusListener() {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onListLoaded(List<String> pageNames, boolean currentPage) {
        }

        @Override
        public void onError(int code) {
            onSendResult(false);
        }

        @Override
        public void onProgress(int progress) {
        }

        /**
         * A key pressed on the pad: its code and name go to the page on screen.
         */
        @Override
        public void onLog(final String code, final String name) {
            runOnUiThread(() -> {
                Fragment fragment = fragments[mViewPager.getCurrentItem()];
                if (fragment instanceof VXMainboardSettingFragment) {
                    ((VXMainboardSettingFragment) fragment).onKeyboardData(code, name);
                } else if (fragment instanceof VXSonboardSettingFragment) {
                    ((VXSonboardSettingFragment) fragment).onKeyboardData(code, name);
                }
            });
        }

        @Override
        public void onStep(int type) {
        }

        @Override
        public void onResult(boolean result) {
            onSendResult(result);
        }

        @Override
        public void onRetry(int times) {
        }

        @Override
        public void onGroupsLoaded(HashMap<Integer, List<String>> positionGroups) {
        }

        @Override
        public void onPageInfo(int groupCount, String groupName, int sectorIndex) {
        }

        @Override
        public void onValues(int valueIndex, int[] values) {
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vxnewkeyboardsetting);
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        mainframeMode = intent.getIntExtra("mainframeMode", 1);
        deviceModel = intent.getIntExtra("deviceModel", 0);
        config_model = intent.getIntExtra("config_model", 6);
        nowSlot = intent.getIntExtra("slot", 0);
        game_name = intent.getStringExtra("game_name");
        String keyboard_action = intent.getStringExtra("keyboard_action");
        vXkeyboardConfigContent = null;
        if (!TextUtils.isEmpty(keyboard_action)) {
            try {
                vXkeyboardConfigContent = new Gson().fromJson(keyboard_action, VXNewkeyboardConfigContent.class);
            } catch (JsonSyntaxException e) {
                Logger.error(TAG, "config json " + e);
            }
        }
        if (vXkeyboardConfigContent == null) {
            vXkeyboardConfigContent = new VXNewkeyboardConfigContent();
        }
        if (vXkeyboardConfigContent.getConfig1() == null) {
            ConfigBean config1 = new ConfigBean();
            NewKeyboardConfigUtils.initConfig(mainframeMode, config1, game_name, 0);
            vXkeyboardConfigContent.setConfig1(config1);
        }
        vXkeyboardConfigContent.setSlot(nowSlot);
        gamepadKeyboardName = VXUtil.getKeyboardCodeNameMap(this, mainframeMode);
        remarkMap = NewKeyboardConfigUtils.extractDescriptions(vXkeyboardConfigContent);
        // Local configs are saved on the phone; the others (official, shared) ask where to keep
        // them on the first save.
        hintSelecteStorageLocation = config_model != 2;
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(game_name);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.id_tabLayout);
        mViewPager = (LazyViewPager) findViewById(R.id.id_viewpager);
        mPagerAdapter = new LazyFragmentPagerAdapter2(getSupportFragmentManager()) {
            @Override
            protected Object createItem(ViewGroup container, int position) {
                return getFragment(position);
            }

            @Override
            public int getPageId(int position) {
                return position;
            }

            @Override
            public int getCount() {
                return CONFIG_COUNT;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? getString(R.string.masterconfiguration)
                        : getString(R.string.Sub_configuration) + position;
            }
        };
        mViewPager.setAdapter(mPagerAdapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private Fragment getFragment(int position) {
        if (fragments[position] == null) {
            if (position == 0) {
                VXMainboardSettingFragment fragment = new VXMainboardSettingFragment();
                fragment.setTag(0);
                fragments[0] = fragment;
            } else {
                VXSonboardSettingFragment fragment = new VXSonboardSettingFragment();
                fragment.setTag(position);
                fragments[position] = fragment;
            }
        }
        return fragments[position];
    }

    @Override
    protected void onResume() {
        super.onResume();
        OTAUtils.getInstance().setKeyboardListener(keyboardListener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        OTAUtils.getInstance().setKeyboardListener(null);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_save) {
            saveConfig();
        } else if (id == R.id.tv_send) {
            sendConfig();
        }
    }

    /**
     * Copies what each page shows back into the configs.
     */
    private void collectPages() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof VXMainboardSettingFragment && fragment.getView() != null) {
                ((VXMainboardSettingFragment) fragment).saveData();
            } else if (fragment instanceof VXSonboardSettingFragment && fragment.getView() != null) {
                ((VXSonboardSettingFragment) fragment).saveData();
            }
        }
        NewKeyboardConfigUtils.applyDescriptions(vXkeyboardConfigContent, remarkMap);
    }

    public String getConfigJson() {
        return new Gson().toJson(vXkeyboardConfigContent);
    }

    /**
     * Keeps the config among the local configs of its console, under its name; an empty name is
     * refused.
     */
    public boolean saveConfig() {
        if (TextUtils.isEmpty(game_name)) {
            ToastUtil2.showToast(this, getString(R.string.Config_name_can_not_be_empty), Toast.LENGTH_SHORT);
            return false;
        }
        collectPages();
        String configKey = ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName());
        HashMap<String, LinkedTreeMap<String, String>> configMap = SharedPreferencesUtil.getMap(configKey);
        if (configMap == null) {
            configMap = new HashMap<>();
        }
        String modeKey = "config_type_2" + mainframeMode;
        LinkedTreeMap<String, String> configs = configMap.get(modeKey);
        if (configs == null) {
            configs = new LinkedTreeMap<>();
        }
        configs.put(game_name, getConfigJson());
        configMap.put(modeKey, configs);
        boolean saved = SharedPreferencesUtil.putMap(configKey, configMap);
        if (saved) {
            hintSelecteStorageLocation = false;
        }
        ToastUtil2.showToast(this, getString(saved ? R.string.Save_succesfully : R.string.Save_failed), Toast.LENGTH_SHORT);
        return saved;
    }

    /**
     * Writes the five configs to the pad, the slot the config is kept in first; the pad answers
     * through onResult.
     */
    public void sendConfig() {
        if (!OTAUtils.getInstance().isConnected()) {
            ToastUtil2.showToast(this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
            return;
        }
        collectPages();
        sending = true;
        HashMap<Integer, List<String>> pages = NewKeyboardConfigUtils.toByteLists(vXkeyboardConfigContent);
        OTAUtils.getInstance().startVxConfigSend((byte) mainframeMode, nowSlot, pages);
    }

    private void onSendResult(final boolean success) {
        if (!sending) {
            return;
        }
        sending = false;
        runOnUiThread(() -> ToastUtil2.showToast(VXNewKeyboardSettingActivity.this,
                getString(success ? R.string.setting_success : R.string.setting_failed), Toast.LENGTH_SHORT));
    }

    /**
     * Whether a pad key is already taken: as another config's shortcut key (the shortcut keys
     * switch between configs), or, for a shortcut key, as a mapped key of any config.
     */
    public boolean isKeyConflict(int tag, String code, boolean isShortcutKey) {
        if (TextUtils.isEmpty(code) || "00".equals(code)) {
            return false;
        }
        ConfigBean[] configs = getConfigs();
        for (int i = 0; i < configs.length; i++) {
            ConfigBean config = configs[i];
            if (!NewKeyboardConfigUtils.isValidConfig(config)) {
                continue;
            }
            if (i != tag && config.getConfig_shutcut_key() != null && config.getConfig_shutcut_key().contains(code)) {
                return true;
            }
            if (isShortcutKey) {
                if (config.getAds_key() != null && config.getAds_key().contains(code)) {
                    return true;
                }
                if (usesKey(config.getSingle_key(), code) || usesKey(config.getComposite_key(), code)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean usesKey(List<ContentBean> keys, String code) {
        if (keys != null) {
            for (ContentBean key : keys) {
                if (code.equals(key.getB1()) || code.equals(key.getB2())) {
                    return true;
                }
            }
        }
        return false;
    }

    private ConfigBean[] getConfigs() {
        VXNewkeyboardConfigContent content = vXkeyboardConfigContent;
        return new ConfigBean[]{content.getConfig1(), content.getConfig2(), content.getConfig3(),
                content.getConfig4(), content.getConfig5()};
    }

    /**
     * The sub-config of a tag (1 to 4) is switched off.
     */
    public void closeConfig(int tag) {
        ConfigBean config = getConfigs()[tag];
        if (config != null) {
            config.setEnabled(0);
        }
    }

    /**
     * Touching anywhere outside the key capture fields ends their capture.
     */
    public void setCanPitchOnTextViewUnChecked(List<KeyboardListenerView> views) {
        CheckedTextUtils.attachTouchListeners(findViewById(android.R.id.content), this, views);
    }

    public int getMainframeMode() {
        return mainframeMode;
    }

    public int getDeviceModel() {
        return deviceModel;
    }

    public int getConfig_model() {
        return config_model;
    }

    public String getGame_name() {
        return game_name;
    }

    public int getNowSlot() {
        return nowSlot;
    }

    public void setNowSlot(int slot) {
        nowSlot = slot;
        vXkeyboardConfigContent.setSlot(slot);
    }

    public Map<String, String> getGamepadKeyboardName() {
        return gamepadKeyboardName;
    }

    public HashMap<String, LinkedTreeMap<String, String>> getRemarkMap() {
        return remarkMap;
    }

    public boolean[] getIsRestored() {
        return isRestored;
    }

    public boolean isHintSelecteStorageLocation() {
        return hintSelecteStorageLocation;
    }

    public String getMouseName() {
        return mouseName;
    }

    public String getReportRate() {
        return reportRate;
    }
}
