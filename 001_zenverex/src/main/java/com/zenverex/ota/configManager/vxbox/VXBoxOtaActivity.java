/*
 * Drives a firmware upgrade screen for a Bluetooth LE device: it connects to the device whose
 * address comes in the intent, reads the device's firmware version from a readable characteristic,
 * and asks a web service for available firmware to decide whether an upgrade is offered. Pressing
 * the progress button either downloads and unzips the chosen firmware through FirmwareUpdateTask
 * or, when the connected device's name marks it as in OTA mode, reuses the unzipped folder path
 * saved in shared preferences. Both paths pass an OtaBean to OtaUpdateUtil, whose progress and
 * result messages come back through a main-looper Handler that drives the button. The GATT
 * connection and firmware version are shared through static fields of VariableData, and the
 * button's state and text also record whether an upgrade is running.
 */
package com.zenverex.ota.configManager.vxbox;

import android.annotation.SuppressLint;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenverex.baselib.StatusBarTransparentActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.GameSirersionsState;
import com.zenverex.ota.ota.FirmwareInfo;
import com.zenverex.ota.ota.FirmwareUpdateTask;
import com.zenverex.ota.ota.ui.OTAActivity;
import com.zenverex.ota.sdk.DownloadListener2;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.AppUtils;
import com.zenverex.ota.utils.FilePathUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.ble.BleConnCallback;
import com.zenverex.ota.utils.ble.BleNotifyCallback;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;
import com.zenverex.ota.utils.ble.CheckOTAndMCU;
import com.zenverex.ota.utils.ble.FinalData;
import com.zenverex.ota.utils.ble.OTAListBean;
import com.zenverex.ota.utils.ble.OtaUpdateUtil;
import com.zenverex.ota.utils.ble.VariableData;
import com.zenverex.views.UpProgressView;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * VX Box · 固件 OTA 升级 页
 */
public class VXBoxOtaActivity extends StatusBarTransparentActivity {
    private final String TAG = this.getClass().getSimpleName();
    /**
     * Holds the code of the last message the OTA handler received; it is written only in
     * handleMessage.
     */
    public int MSG_WHAT = 0;
    /**
     * Total work units announced by the writing, MCU and checking messages in arg1, used as the
     * denominator for later progress messages.
     */
    private int sum_progress = 0;
    private OTAActivity.FirmwareListAdapter firmwareListAdapter;
    private Dialog firmwareVerDialog;
    /**
     * Firmware entries from the last successful server reply; the manual firmware list and its
     * click handler index into it.
     */
    private List<GameSirersionsState.DataBean> data;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothLeUtils bluetoothLeUtils;
    private Application application;
    private TextView tvCurrentOTAversion, tvDeviceName, tvNewVersion, tvUpdateTip, tvUpdataParticulars, tvUpdataContent;
    private UpProgressView upBtnOTA;
    private OtaUpdateUtil otaUpdateUtil;
    /**
     * Firmware chosen for download, set from the first server entry or from a list pick, and read
     * by startOTA when it builds the FirmwareUpdateTask.
     */
    private FirmwareInfo otaInfo;
    private TextView mTvMoreFirmwareVer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initBLE may call finish() when no device is resolved, but onCreate still runs initOTA
        // and initView afterwards because finish() does not return from this method.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vxbox_ota);
        initBLE();
        initOTA();
        initView();
    }

    private void initOTA() {
        otaUpdateUtil = new OtaUpdateUtil(this);
        // The Handler is bound to the main looper, so handleMessage can touch views directly even
        // when OtaUpdateUtil posts from another thread.
        otaUpdateUtil.getCheckOTAndMCU().setOtaHandle(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                MSG_WHAT = msg.what;
                Log.e(TAG, "what: " + MSG_WHAT + " arg1:" + msg.arg1 + " arg2:" + msg.arg2);
                switch (MSG_WHAT) {
                    case CheckOTAndMCU.OTA_ERROR:
                        upBtnOTA.setText(R.string.ota_upgrade_firmware);
                        // State 0 marks the button as idle; isUpgrading treats that as no upgrade
                        // running, so back and the firmware list are allowed again.
                        upBtnOTA.setState(0);
                        tvUpdateTip.setVisibility(View.GONE);
                        mTvMoreFirmwareVer.setVisibility(View.VISIBLE);
                        break;
                    case CheckOTAndMCU.JL_BOOT_DEVICE_RECONNECT_TIME:
                        // 设备重连超时：
                        Toast.makeText(getApplicationContext(), R.string.boot_device_connect_timeout, Toast.LENGTH_LONG).show();
                        Log.e(TAG, "设备回连超时");
                        upBtnOTA.setText(R.string.ota_upgrade_timeout);
                        upBtnOTA.setState(0);
                        tvUpdateTip.setVisibility(View.GONE);
                        mTvMoreFirmwareVer.setVisibility(View.VISIBLE);
                        break;
                    case CheckOTAndMCU.SHOW_JL_OTA_WRITING_DIALOG:
                        // OTA升级中：
                        Log.e(TAG, "OTA升级中...");
                        upBtnOTA.setText(R.string.ota_upgrade);
                        // State 2 marks the button as busy; until a later message resets it to 0,
                        // isUpgrading blocks leaving the page and opening the firmware list.
                        upBtnOTA.setState(2);
                        tvUpdateTip.setVisibility(View.VISIBLE);
                        mTvMoreFirmwareVer.setVisibility(View.GONE);
                        // Must arrive before any progress message, since the progress case divides
                        // by this total.
                        sum_progress = msg.arg1;
                        break;
                    case CheckOTAndMCU.OTA_CHECK_MCU_UPDATE_PROGRESS:
                        // OTA进度更新中：
                        float progress = (msg.arg1 * 100F) / sum_progress;
                        upBtnOTA.setProgress(progress);
                        break;
                    case CheckOTAndMCU.SHOW_OTA_UPDATE_FAILED_DIALOG:
                        // OTA升级失败：
                        Log.e(TAG, "OTA升级失败");
                        upBtnOTA.setText(R.string.ota_upgrade_failed);
                        upBtnOTA.setState(0);
                        tvUpdateTip.setVisibility(View.GONE);
                        mTvMoreFirmwareVer.setVisibility(View.VISIBLE);
                        break;
                    case CheckOTAndMCU.SHOW_UPDATE_SUCCESS_DIALOG:
                        //OTA升级成功：
                        Log.e(TAG, "OTA升级成功");
                        upBtnOTA.setText(R.string.ota_upgrade_successfully);
                        upBtnOTA.setState(0);
                        tvUpdateTip.setVisibility(View.GONE);
                        mTvMoreFirmwareVer.setVisibility(View.VISIBLE);
                        // 升级成功后解除配对并关闭页面
                        Toast.makeText(application, R.string.ota_upgrade_reconnect, Toast.LENGTH_SHORT).show();
                        try {
                            // Unbonds the connected device through the shared GATT; any exception,
                            // including one from a cleared GATT, is only printed so finish() still
                            // runs.
                            BluetoothLeUtils.removeBond(BluetoothDevice.class, VariableData.connect_gatt.getDevice());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        finish();
                        break;
                    case CheckOTAndMCU.SHOW_MCU_UPDATE_SEEKBAR_DIALOG:
                        // MCU升级中：
                        Log.e(TAG, "MCU升级中...");
                        // The MCU stage sets its own total, so later progress messages are scaled
                        // against MCU work instead of the OTA total.
                        sum_progress = msg.arg1;
                        upBtnOTA.setText(R.string.mcu_upgrade);
                        upBtnOTA.setState(2);
                        tvUpdateTip.setVisibility(View.VISIBLE);
                        mTvMoreFirmwareVer.setVisibility(View.GONE);
                        break;
                    case CheckOTAndMCU.SHOW_JL_BOOT_DEVICE_RECONECTING_DIALOG:
                        // 设备重连中：
                        Log.e(TAG, "设备重连中...");
                        upBtnOTA.setText(R.string.ota_upgrade_reconnecting);
                        upBtnOTA.setState(2);
                        tvUpdateTip.setVisibility(View.VISIBLE);
                        mTvMoreFirmwareVer.setVisibility(View.GONE);
                        break;
                    case CheckOTAndMCU.SHOW_JL_OTA_CHECK_DIALOG:
                        // OTA校验中：
                        Log.e(TAG, "OTA校验中");
                        upBtnOTA.setText(R.string.ota_upgrade_checking);
                        upBtnOTA.setState(2);
                        tvUpdateTip.setVisibility(View.VISIBLE);
                        mTvMoreFirmwareVer.setVisibility(View.GONE);
                        // Checking also resets the total, so progress during verification starts
                        // again from this new denominator.
                        sum_progress = msg.arg1;
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 开始OTA升级(通过蓝牙)
     */
    private void startOTA() {
        // The download path is taken when there is no GATT or the device name does not contain the
        // OTA-mode name, compared without regard to case; otherwise the saved unzipped folder is
        // flashed directly.
        if (VariableData.connect_gatt == null
                || VariableData.connect_gatt.getDevice() == null
                || !VariableData.connect_gatt.getDevice().getName().toLowerCase().contains("GameSir-VX Box_OTA".toLowerCase())) {

            // Download and unzip run on a new background thread; only the failure callback does
            // anything, posting a toast to the UI thread.
            Thread thread = new Thread(new FirmwareUpdateTask(this, otaInfo, new DownloadListener2() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onProgress(float percent) {

                }

                @Override
                public void onResult(int result) {

                }

                @Override
                public void onFailed(int error) {
                    runOnUiThread(() -> this.showDownloadError());
                }

                private void showDownloadError() {
                    Toast.makeText(application, R.string.download_firmware_error, Toast.LENGTH_SHORT).show();
                }
            }) {
                @Override
                protected void onUnzipped(String path) {
                    // An empty path or missing folder ends the update silently, with no message to
                    // the user.
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }

                    File parentFile = new File(path);
                    if (!parentFile.exists()) {
                        return;
                    }

                    OTAListBean.OtaBean model = new OTAListBean.OtaBean();
                    String tmpName = path.substring(path.lastIndexOf("/") + 1);
                    // The version is the text after the last dash of the folder name, for example
                    // a folder named vxbox-123 gives 123; text that is not an integer makes
                    // parseInt throw NumberFormatException.
                    String version = tmpName.substring(tmpName.lastIndexOf("-") + 1);
                    model.setVersion(Integer.parseInt(version));
                    File[] files = parentFile.listFiles();
                    if (files == null) {
                        return;
                    }
                    // Files ending in .bin become the MCU image and files ending in .ufw the OTA
                    // image; if several match, the last one listed wins.
                    for (File file : files) {
                        if (file.getAbsolutePath().endsWith(".bin")) {
                            model.setMcu_bin(file.getAbsolutePath());
                        } else if (file.getAbsolutePath().endsWith(".ufw")) {
                            model.setOTA_A(file.getAbsolutePath());
                        }
                    }

                    otaUpdateUtil.update(model);

                    // The folder is saved only after update is called, and
                    // otaModelLocalFirmwareUpdate reads it back under the same key when the device
                    // later appears in OTA mode.
                    SharedPreferencesUtil.put("firmwareFileParentPath", path);
                }
            });

            thread.start();
        } else {
            otaModelLocalFirmwareUpdate();
        }
    }

    private void initView() {
        upBtnOTA = (UpProgressView) findViewById(R.id.tv_up_dfu);
        tvCurrentOTAversion = (TextView) findViewById(R.id.tv_current_dfu_version);
        tvDeviceName = (TextView) findViewById(R.id.tv_connected_gamesir_name);
        tvNewVersion = (TextView) findViewById(R.id.tv_new_dfu_version);
        //升级中
        tvUpdateTip = (TextView) findViewById(R.id.tv_uphint1);
        tvUpdataParticulars = (TextView) findViewById(R.id.tv_updata_particulars);
        tvUpdataContent = (TextView) findViewById(R.id.tv_updata_content);
        // isUpgrading returns true when no upgrade is running, so back closes the page only then
        // and otherwise shows a warning toast.
        findViewById(R.id.iv_back).setOnClickListener((view -> {
            if (isUpgrading()) finish();
        }));

        //OTA升级
        upBtnOTA.setOnClickListener((view -> startOTA()));
        mTvMoreFirmwareVer = (TextView) findViewById(R.id.tv_more);
        mTvMoreFirmwareVer.setOnClickListener((view) -> {
            if (isUpgrading()) {
                showFirmwareVer();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Home and back key-downs are consumed while an upgrade runs, so the page cannot be left
        // from the keys; back key-ups and other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            if (!isUpgrading()) {
                return true;
            }
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (!isUpgrading()) {
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 判断当前是否未在升级，正在升级时提示用户
     *
     * @return 未在升级时为 true
     */
    private boolean isUpgrading() {
        // Not upgrading means state 0, or the button shows the latest-version text that
        // isNewVersion sets together with state 2.
        boolean notUpgrading = upBtnOTA.getState() == 0
                || upBtnOTA.getText().equals(getResources().getString(R.string.Currently_the_latest_version));
        if (!notUpgrading) {
            Toast.makeText(getApplicationContext(), R.string.update_waring, Toast.LENGTH_SHORT).show();
        }
        return notUpgrading;
    }

    private void initBLE() {
        // Concatenating with an empty string turns a missing extra into the text null instead of a
        // null reference.
        String mDeviceAddress = "" + getIntent().getStringExtra("blue_address");
        application = getApplication();
        bluetoothLeUtils = BluetoothLeUtils.getInstance(application);
        mBluetoothDevice = bluetoothLeUtils.getRemoteDevice(mDeviceAddress);
        if (mBluetoothDevice != null) connectBle();
        else {
            Toast.makeText(this, R.string.device_connect_failure, Toast.LENGTH_SHORT).show();
            // The page closes when no remote device can be made from the address.
            finish();
        }
    }

    private void connectBle() {
        BluetoothLeUtils.Options options = new BluetoothLeUtils.Options();
        options.logBleExceptions = true;             //设置是否输出debug
        options.throwBleException = true;            //设置是否抛出蓝牙异常
        options.autoConnect = false;                //设置是否自动连接
        // Scan period is set to the largest int value.
        options.scanPeriod = Integer.MAX_VALUE;
        options.uuid_services = FinalData.uuid_services;
        options.uuid_write_chas = FinalData.uuid_write_chas;
        options.uuid_read_chas = FinalData.uuid_read_chas;
        options.uuid_ota_services = FinalData.uuid_ota_services;
        options.uuid_ota_notify_chas = FinalData.uuid_ota_notify_chas;
        options.uuid_ota_write_chas = FinalData.uuid_ota_write_chas;
        // Both callbacks are registered under KeyMapConfig.objectTag(this), the same tag onDestroy
        // uses to unregister them.
        bluetoothLeUtils.registerBleConnCallback(options, KeyMapConfig.objectTag(this), new BleConnCallback() {
            @Override
            public void onDeviceConnected(BluetoothDevice device) {
                Log.i("ConnectDeviceAct", "onDeviceConnected");
            }

            @Override
            public void onDeviceDisConnected(BluetoothDevice device) {
                // Clearing the shared GATT makes requestFirmware and showFirmwareVer return early
                // and sends startOTA down the download path.
                VariableData.connect_gatt = null;
                Log.i("ConnectDeviceAct", "onDeviceDisConnected");
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu) {
                Log.i("ConnectDeviceAct", "mtu:" + mtu);
            }
        });

        bluetoothLeUtils.registerDataNotifyListener(KeyMapConfig.objectTag(this), new BleNotifyCallback() {
            @Override
            public void onChanged(BluetoothGattCharacteristic characteristic) {
                Log.i("ConnectDeviceAct", "onChanged");
            }

            @Override
            @SuppressLint("SetTextI18n")
            public void onNotifySuccess(BluetoothGatt connect_gatt) {
                // Publishes the GATT in VariableData so the handler, startOTA, requestFirmware and
                // onDestroy all work on this connection.
                VariableData.connect_gatt = connect_gatt;
                Log.i("ConnectDeviceAct", "onNotifySuccess");
                for (BluetoothGattService bluetoothGattService : connect_gatt.getServices()) {
                    for (BluetoothGattCharacteristic characteristic : bluetoothGattService.getCharacteristics()) {
                        // Reads each readable characteristic whose UUID's first segment contains
                        // 2a26; the value read is stored as the device firmware version.
                        if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_READ) == BluetoothGattCharacteristic.PROPERTY_READ && characteristic.getUuid().toString().split("-")[0].contains("2a26")) {
                            bluetoothLeUtils.readCharacteristic(connect_gatt.getDevice().getAddress(), characteristic,
                                    characteristic1 -> setBleFirmwareVersion(characteristic1));
                        }
                    }
                }
                runOnUiThread(() -> this.updateVersionUi());
            }

            private static void setBleFirmwareVersion(BluetoothGattCharacteristic characteristic) {
                // Decodes the raw bytes with the platform default charset into the shared firmware
                // version string.
                VariableData.BleFirmwareVersion = new String(characteristic.getValue());
            }

            private void updateVersionUi() {
                try {
                    tvCurrentOTAversion.setText(getResources().getString(R.string.at_present_dfu_version) + VariableData.BleFirmwareVersion);//当前版本
                    tvDeviceName.setText(KeyMapConfig.toGameSirAimBoxName(VariableData.connect_gatt.getDevice().getName()));
                    Log.e(TAG, "onNotifySuccess: " + VariableData.BleFirmwareVersion + " " + VariableData.connect_gatt.getDevice().getName());
                    // Asking the server for firmware starts here, so the server query follows
                    // every notify success.
                    requestFirmware();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        bluetoothLeUtils.connect(mBluetoothDevice);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleanup runs only while a GATT is stored; it unregisters both tagged callbacks and
        // closes the GATT by its device address.
        if (bluetoothLeUtils != null && VariableData.connect_gatt != null) {
            bluetoothLeUtils.unregisterDataNotifyCallback(KeyMapConfig.objectTag(this));
            bluetoothLeUtils.unregisterBleConnCallback(KeyMapConfig.objectTag(this));
            bluetoothLeUtils.closegatt(VariableData.connect_gatt.getDevice().getAddress());
        }
    }

    /**
     * 获取最新固件版本信息
     */
    private void requestFirmware() {
        // Without a connection there is no device name to send, so no request is made.
        if (VariableData.connect_gatt == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Query parameters: the device firmware version, beta fixed to 0, the device name and this
        // app's version name.
        params.put("ver", VariableData.BleFirmwareVersion);
        params.put("beta", 0 + "");
        params.put("name", VariableData.connect_gatt.getDevice().getName());
        params.put("appver", AppUtils.getVersionName(getApplicationContext()));
        HttpHandle.getRequest("https://www.vendor.example/firmware/update/x1/", params, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.logInfo("infor", "获取版本信息失败 IOException " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read as a string, then parsed into GameSirersionsState with Gson.
                String body = response.body().string();
                Logger.logInfo("infor", body);
                Gson gson = new Gson();
                try {
                    GameSirersionsState state = gson.fromJson(body, GameSirersionsState.class);
                    if (state == null) {
                        // A null parse result is turned into a JsonSyntaxException so an empty
                        // body takes the same logging path as malformed JSON.
                        throw new JsonSyntaxException("empty body");
                    }
                    if (state.getData() != null && state.getData().size() > 0) {
                        // The first entry becomes the default download target before the UI is
                        // updated; all UI changes go through runOnUiThread.
                        otaInfo = createOtaInforFromService(state.getData().get(0));
                        runOnUiThread(() -> this.showVersionInfo(state));
                    } else {
                        runOnUiThread(() -> {
                            tvUpdataContent.setText(null);
                            tvUpdataParticulars.setText(null);
                        });
                    }
                    // The entry list is stored even when empty, so the manual list then shows its
                    // empty view.
                    data = state.getData();
                } catch (JsonSyntaxException e) {
                    Logger.logInfo("infor", "获取版本信息失败 JsonSyntaxException");
                }
            }

            private void showVersionInfo(GameSirersionsState state) {
                isNewVersion(state.getData().get(0).getVer(), state.getData().get(0).getUpgrade_msg());
            }
        });
    }

    /**
     * 比较固件版本信息，默认显示最新版本信息
     *
     * @param versionFromService 最新版本
     * @param upgradeMsg         版本更新内容
     */
    private void isNewVersion(String versionFromService, String upgradeMsg) {
        // Matching is a substring test, for example a device version V1.2.3 matches a server
        // version 1.2.3 and the page reports it as current.
        if (VariableData.BleFirmwareVersion.contains(versionFromService)) {
            tvNewVersion.setText(R.string.Currently_the_latest_version);
            // The latest-version case uses busy state 2 with the latest text, which isUpgrading
            // still counts as not upgrading.
            upBtnOTA.setState(2);
            upBtnOTA.setText(R.string.Currently_the_latest_version);
            tvUpdataParticulars.setText(null);
            tvUpdataContent.setText(null);
        } else {
            tvNewVersion.setText(getString(R.string.new_dfu) + versionFromService);
            upBtnOTA.setState(0);
            upBtnOTA.setText(R.string.updfu);
            // The details heading is blanked when the server sends no upgrade message, so no empty
            // heading is shown.
            tvUpdataParticulars.setText(TextUtils.isEmpty(upgradeMsg) ? ("") : getString(R.string.updata_particulars));
            tvUpdataContent.setText(upgradeMsg);
        }
    }

    /**
     * 显示手动更新固件列表
     */
    private void showFirmwareVer() {
        // The list needs a connection and a known device version; otherwise only a toast is shown.
        if (VariableData.connect_gatt == null || TextUtils.isEmpty(VariableData.BleFirmwareVersion)) {
            Toast.makeText(this, getString(R.string.is_getting_firmware_from_service), Toast.LENGTH_SHORT).show();
            return;
        }

        if (firmwareVerDialog == null) {
            firmwareVerDialog = new Dialog(this);
        }

        if (firmwareListAdapter == null) {
            firmwareListAdapter = new OTAActivity.FirmwareListAdapter(this);
        }

        View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_firmwarever_list, null);
        // A new dialog and inflated layout are made on every call, so list and buttons bind to
        // fresh views each time.
        firmwareVerDialog = new Dialog(this);
        firmwareVerDialog.setContentView(inflate);
        firmwareVerDialog.setCancelable(false);
        firmwareVerDialog.show();

        // 固件列表
        ListView listView = (ListView) inflate.findViewById(R.id.listview_firmware);
        TextView emptyView = new TextView(this);
        emptyView.setText(getString(R.string.note_updata_firmware_hint));
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) listView.getParent()).addView(emptyView);
        firmwareListAdapter.setFirmwareList(data);
        listView.setAdapter(firmwareListAdapter);
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener((adapterView, view, i, l) -> {
            firmwareVerDialog.dismiss();
            // Picking an entry only selects the download target and refreshes the version UI; the
            // upgrade still starts from the progress button.
            otaInfo = createOtaInforFromService(data.get(i));
            isNewVersion(data.get(i).getVer(), data.get(i).getUpgrade_msg());
        });

        inflate.findViewById(R.id.btn_dialog_scan_cancle).setOnClickListener((v -> firmwareVerDialog.dismiss()));
    }

    private FirmwareInfo createOtaInforFromService(GameSirersionsState.DataBean fw) {
        String otaZipParentDirectoryPath = FilePathUtils.getUpFilePath(getApplicationContext());
        String versionAs3string = fw.getPath();

        FirmwareInfo otaInfo = new FirmwareInfo();
        otaInfo.setType(1);
        // The zip path is the upgrade folder plus vxbox-, the server version and .zip, for example
        // version 5 gives vxbox-5.zip in that folder.
        otaInfo.setPath(otaZipParentDirectoryPath + File.separator + "vxbox" + "-" + fw.getVer() + ".zip");
        otaInfo.setMd5(fw.getMd5file());
        // The version field gets the server entry's path value, not its version.
        otaInfo.setVersion(versionAs3string);
        return otaInfo;
    }

    private void otaModelLocalFirmwareUpdate() {
        // Reads the folder saved by onUnzipped after an earlier download.
        String path = (String) SharedPreferencesUtil.get("firmwareFileParentPath", "");

        File parentFile = new File(path);
        if (parentFile.exists()) {
            OTAListBean.OtaBean model = new OTAListBean.OtaBean();
            String tmpName = path.substring(path.lastIndexOf("/") + 1);
            String version = tmpName.substring(tmpName.lastIndexOf("-") + 1);
            model.setVersion(Integer.parseInt(version));
            File[] files = parentFile.listFiles();
            if (files != null) {
                for (File file : files) {
                    // Only .ufw images are used here, with the MCU image set to an empty path, so
                    // this route flashes the OTA image alone.
                    if (file.getAbsolutePath().endsWith(".ufw")) {
                        model.setMcu_bin("");
                        model.setOTA_A(file.getAbsolutePath());
                    }
                }

                // The shared firmware version is overwritten with 0 before the update; if
                // listFiles returns null nothing is flashed and no message is shown.
                VariableData.BleFirmwareVersion = "0";
                otaUpdateUtil.update(model);
            }
        } else
            Toast.makeText(application, R.string.local_firmware_notfound, Toast.LENGTH_SHORT).show();
    }
}
