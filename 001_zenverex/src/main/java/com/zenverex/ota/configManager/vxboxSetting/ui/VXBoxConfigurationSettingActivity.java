package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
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
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.ParseDataUtil;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxLocalConfigManager;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxUtil;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfigContent;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfiguration;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxMapKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.CheckedTextUtils;
import com.zenverex.ota.utils.KeyCodeUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.ble.BleConnCallback;
import com.zenverex.ota.utils.ble.BleNotifyCallback;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;
import com.zenverex.ota.utils.ble.FinalData;
import com.zenverex.ota.views.KeyboardListenerView;
import com.zenverex.ota.views.LazyFragmentPagerAdapter2;
import com.zenverex.ota.views.LazyViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings of a VX Box config: one VXBoxSubConfigSettingFragment per sub-config (the master
 * first), saved among the local VX Box configs under the config's name and sent to the VX Box.
 * The extras are those the config lists pass: game_name, mainframeMode, config_model,
 * keyboard_action (the config JSON), blue_address (the VX Box).
 */
public class VXBoxConfigurationSettingActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "VXBoxConfigurationSettingActivity";
    /**
     * The VX Box keeps a master config and three sub-configs.
     */
    public static final int SUB_CONFIG_COUNT = 4;

    private VXBoxConfiguration mVXBoxConfiguration;
    private String blueAddress;
    private LazyViewPager mViewPager;
    private final Fragment[] fragments = new Fragment[SUB_CONFIG_COUNT];

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vxbox_configuration_setting);
        initData();
        initViews();
    }

    private void initData() {
        Intent intent = getIntent();
        mVXBoxConfiguration = new VXBoxConfiguration();
        mVXBoxConfiguration.setConsoleType(intent.getIntExtra("mainframeMode", 2));
        mVXBoxConfiguration.setConfigurationSource(intent.getIntExtra("config_model", VXBoxConfiguration.CONFIGURATION_SOURCE_USER_SHARE));
        mVXBoxConfiguration.setGame_name(intent.getStringExtra("game_name"));
        mVXBoxConfiguration.setConfigName(intent.getStringExtra("game_name"));
        mVXBoxConfiguration.setId(intent.getStringExtra("id"));
        mVXBoxConfiguration.setPackageName(intent.getStringExtra("package"));
        blueAddress = intent.getStringExtra("blue_address");
        VXBoxConfigContent content = null;
        String json = intent.getStringExtra("keyboard_action");
        if (!TextUtils.isEmpty(json)) {
            try {
                content = new Gson().fromJson(json, VXBoxConfigContent.class);
            } catch (JsonSyntaxException e) {
                Logger.error(TAG, "config json " + e);
            }
        }
        if (content == null || content.getConfig_list() == null || content.getConfig_list().isEmpty()) {
            content = VXBoxUtil.creatDefaultConfig(this, mVXBoxConfiguration.getConsoleType());
        }
        // Every sub-config has its page; missing ones start from the defaults, switched off.
        List<VXBoxSubConfigBean> subConfigs = content.getConfig_list();
        for (int id = subConfigs.size(); id < SUB_CONFIG_COUNT; id++) {
            VXBoxSubConfigBean subConfig = VXBoxUtil.creatDefaultSubConfig(this, mVXBoxConfiguration.getConsoleType(), id);
            subConfig.setConfig_enabled(false);
            subConfigs.add(subConfig);
        }
        mVXBoxConfiguration.setVxBoxConfigContent(content);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(mVXBoxConfiguration.getGame_name());
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);
        findViewById(R.id.tv_send).setOnClickListener(this);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.id_tabLayout);
        mViewPager = (LazyViewPager) findViewById(R.id.id_viewpager);
        LazyFragmentPagerAdapter2 adapter = new LazyFragmentPagerAdapter2(getSupportFragmentManager()) {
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
                return SUB_CONFIG_COUNT;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return mVXBoxConfiguration.getVxBoxConfigContent().getConfig_list().get(position).getConfig_name();
            }
        };
        mViewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(mViewPager);
    }

    private Fragment getFragment(int position) {
        if (fragments[position] == null) {
            VXBoxSubConfigSettingFragment fragment = new VXBoxSubConfigSettingFragment();
            fragment.setConfigPosition(position);
            fragments[position] = fragment;
        }
        return fragments[position];
    }

    public VXBoxConfiguration getVXBoxConfiguration() {
        return mVXBoxConfiguration;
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

    private void collectPages() {
        for (Fragment fragment : fragments) {
            if (fragment instanceof VXBoxSubConfigSettingFragment && fragment.getView() != null) {
                ((VXBoxSubConfigSettingFragment) fragment).saveData();
            }
        }
    }

    public String getConfigJson() {
        return new Gson().toJson(mVXBoxConfiguration.getVxBoxConfigContent());
    }

    /**
     * Keeps the config among the local VX Box configs of its console; an empty name is refused.
     */
    public boolean saveConfig() {
        String name = mVXBoxConfiguration.getGame_name();
        if (TextUtils.isEmpty(name)) {
            ToastUtil2.showToast(this, getString(R.string.Config_name_can_not_be_empty), Toast.LENGTH_SHORT);
            return false;
        }
        collectPages();
        boolean saved = VXBoxLocalConfigManager.saveConfig(this, mVXBoxConfiguration.getConsoleType(), name, getConfigJson());
        ToastUtil2.showToast(this, getString(saved ? R.string.Save_succesfully : R.string.Save_failed), Toast.LENGTH_SHORT);
        return saved;
    }

    /**
     * Writes the sub-configs to the VX Box on a worker thread (each write waits for the box's
     * answer).
     */
    public void sendConfig() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || TextUtils.isEmpty(blueAddress) || !BluetoothAdapter.checkBluetoothAddress(blueAddress)) {
            ToastUtil2.showToast(this, getString(R.string.Equipment_disconnected), Toast.LENGTH_SHORT);
            return;
        }
        collectPages();
        final BluetoothDevice xBox = adapter.getRemoteDevice(blueAddress);
        final BluetoothLeUtils bleUtils = BluetoothLeUtils.getInstance(getApplication());
        final Runnable send = () -> new Thread(() -> {
            final boolean success = ParseDataUtil.INSTANCE.sendConfiguration(VXBoxConfigurationSettingActivity.this,
                    mVXBoxConfiguration, xBox, bleUtils);
            runOnUiThread(() -> ToastUtil2.showToast(VXBoxConfigurationSettingActivity.this,
                    getString(success ? R.string.setting_success : R.string.setting_failed), Toast.LENGTH_SHORT));
        }).start();
        if (bleUtils.isGattConnected(blueAddress)) {
            send.run();
            return;
        }
        // BluetoothLeUtils writes only to a box it has linked: link it first, as VXBoxOtaActivity
        // does, and send once the box's notifications are on.
        final String tag = KeyMapConfig.objectTag(this);
        BluetoothLeUtils.Options options = new BluetoothLeUtils.Options();
        options.uuid_services = FinalData.uuid_services;
        options.uuid_write_chas = FinalData.uuid_write_chas;
        options.uuid_read_chas = FinalData.uuid_read_chas;
        options.uuid_ota_services = FinalData.uuid_ota_services;
        options.uuid_ota_notify_chas = FinalData.uuid_ota_notify_chas;
        options.uuid_ota_write_chas = FinalData.uuid_ota_write_chas;
        bleUtils.registerBleConnCallback(options, tag, new BleConnCallback() {
            @Override
            public void onDeviceConnected(BluetoothDevice device) {
            }

            @Override
            public void onDeviceDisConnected(BluetoothDevice device) {
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu) {
            }
        });
        bleUtils.registerDataNotifyListener(tag, new BleNotifyCallback() {
            @Override
            public void onChanged(BluetoothGattCharacteristic characteristic) {
            }

            @Override
            public void onNotifySuccess(BluetoothGatt gatt) {
                bleUtils.unregisterDataNotifyCallback(tag);
                send.run();
            }
        });
        bleUtils.connect(xBox);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The link this screen opened is closed with it, as VXBoxOtaActivity closes its own.
        BluetoothLeUtils bleUtils = BluetoothLeUtils.getInstance(getApplication());
        bleUtils.unregisterDataNotifyCallback(KeyMapConfig.objectTag(this));
        bleUtils.unregisterBleConnCallback(KeyMapConfig.objectTag(this));
        bleUtils.closegatt(blueAddress);
    }

    /**
     * Whether a key (hex key code) is taken: as another sub-config's switch key, or, for a switch
     * key, as a key mapped in any sub-config.
     */
    public boolean isKeyConflict(int configPosition, String scanCode, boolean isSwitchKey) {
        int keyCode = KeyCodeUtils.parseKeyCode(scanCode);
        if (keyCode <= 0) {
            return false;
        }
        List<VXBoxSubConfigBean> subConfigs = mVXBoxConfiguration.getVxBoxConfigContent().getConfig_list();
        for (int i = 0; i < subConfigs.size(); i++) {
            VXBoxSubConfigBean subConfig = subConfigs.get(i);
            if (subConfig == null) {
                continue;
            }
            if (i != configPosition && subConfig.getConfig_switch_key_code() == keyCode) {
                return true;
            }
            if (isSwitchKey && subConfig.getMap_key_list() != null) {
                for (VXBoxMapKey mapKey : subConfig.getMap_key_list()) {
                    if (mapKey.getMap_key_code() == keyCode) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Touching anywhere outside the key capture fields ends their capture.
     */
    public void setCanPitchOnTextViewUnChecked(List<KeyboardListenerView> views) {
        CheckedTextUtils.attachTouchListeners(findViewById(android.R.id.content), this, new ArrayList<>(views));
    }
}
