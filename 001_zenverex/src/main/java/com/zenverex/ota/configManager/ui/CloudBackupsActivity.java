/*
 * Shows the configurations backed up on a server for the connected device and lets the user upload
 * local configurations, merge the cloud list into local storage, and delete single backups.
 * onCreate leads to init, which wires the views, starts a delayed fetch through getConfig and
 * registers a local receiver that closes the screen on disconnect. Network replies arrive through
 * DEResponse callbacks and are moved onto the UI thread with runOnUiThread before they touch views
 * or mCloudBackupsList. That list is shared state: the adapter renders it, the delete flow indexes
 * into it, and the recover flow reads all of it. Replies with status "1" count as success, and
 * "-9" clears the user prefs, opens the login screen and finishes.
 */
package com.zenverex.ota.configManager.ui;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.LinkedTreeMap;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.UserPrefs;
import com.zenverex.ota.configManager.ConfigNetManager;
import com.zenverex.ota.configManager.DEResponse;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxLocalConfigManager;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxUtil;
import com.zenverex.ota.entity.BackupsConfigCallback;
import com.zenverex.ota.entity.GamepadConfig;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.JsonUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.views.DeleteConfirmDialog;
import com.zenverex.ota.views.HintDialog;
import com.zenverex.ota.views.ProgressDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudBackupsActivity extends BaseActivity implements View.OnClickListener {

    private final static String TAG = "CloudBackupsActivity";

    /**
     * Created in init and used only to post the network calls 500 ms after a progress dialog is
     * shown.
     */
    private Handler mHandler;

    private int deletePosition;

    private Dialog mBackupsHelpDialog;
    private CloudBackupsActivity.ListAdapter mListAdapter;
    private HintDialog mBackupsDialog;
    private ProgressDialog2 mProgressDialog;
    private HintDialog mRecoverDialog;

    private PullToRefreshListView mLvCloudBackups;

    /**
     * Backing list for mListAdapter; the same list object is cleared and refilled on each
     * successful fetch, so the adapter never needs to be rebound. The recover flow reads all of
     * it, and the delete flow removes entries from it by index.
     */
    private List<GamepadConfig> mCloudBackupsList = new ArrayList<>();

    private Dialog mDeleteBackupsDialog;

    /**
     * Row index set by a row's delete button; it is read again when the delete is confirmed and
     * when the server confirms the deletion.
     */
    private int mDelConfigPosition;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloudbackups);
        // Must run after setContentView, because initViews looks up views from that layout.
        init();
    }

    private void init() {
        mHandler = new Handler();
        initViews();
        // Shows the progress dialog and fetches the backup list after a 500 ms delay.
        getConfig();
        //监听蓝牙连接状态
        LocalBroadcastManager.getInstance(this).registerReceiver(mGattUpdateReceiver,
                makeGattUpdateIntentFilter());
    }

    private void initViews() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.iv_question).setOnClickListener(this);
        findViewById(R.id.tv_backups).setOnClickListener(this);
        findViewById(R.id.tv_recover).setOnClickListener(this);

        mLvCloudBackups = (PullToRefreshListView) findViewById(R.id.lv_cloud_backups);

        initListView();
    }

    private void initListView() {
        mListAdapter = new CloudBackupsActivity.ListAdapter();
        mLvCloudBackups.setAdapter(mListAdapter);
        // A pull-down fetch skips the progress dialog; both of its callbacks call
        // onRefreshComplete, which stops the pull spinner whether or not the request succeeds.
        mLvCloudBackups.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                getCloudBackupConfig();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        // Only pull-from-start is enabled, so the empty onPullUpToRefresh is never triggered.
        mLvCloudBackups.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // Row taps do nothing; a backup is deleted only through the delete icon bound in
        // ListAdapter.getView.
        mLvCloudBackups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Routes the four header controls: back, help, backup and recover. Backup and recover each
        // open a confirmation dialog first.
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_question) {
            showBackupsHelpDialog();
        } else if (id == R.id.tv_backups) {
            showBackupsDialog();
        } else if (id == R.id.tv_recover) {
            showRecoverDialog();
        }
    }

    /**
     * Builds the upload payload from the stored map under the device-specific key. It walks modes
     * 1 to 5 and looks up getConfigMapKey(2, mode); for example mode 3 gives "config_type_23".
     * Each name-to-content entry becomes one GamepadConfig carrying the service name of its mode
     * and the type derived from the device name. The cast assumes every stored value is a
     * LinkedTreeMap.
     */
    private String getVXLocalConfig(String deviceName) {
        List<GamepadConfig> configs = new ArrayList<>();
        HashMap configList =
                SharedPreferencesUtil.getMap(ConfigSaveConstants.getConfigSpSaveKey(deviceName));
        if (configList != null) {
            for (int mainframeMode = 1; mainframeMode < 6; mainframeMode++) {
                String mapKey = getConfigMapKey(2, mainframeMode);
                LinkedTreeMap<String, String> typeMap = (LinkedTreeMap<String, String>) configList.get(mapKey);
                if (typeMap != null) {
                    for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                        String name = entry.getKey();
                        String content = entry.getValue();
                        GamepadConfig config = new GamepadConfig();
                        config.setName(name);
                        config.setContent(content);
                        config.setDevice(VXUtil.mainframeModeToServiceMainframeName(mainframeMode));
                        config.setType(ConfigNetManager.deviceNameToType(deviceName));
                        configs.add(config);
                    }
                }
            }
        }
        // Returns null both when nothing is stored and when every mode map is empty, so
        // backupsConfig shows a single "empty" toast for either case.
        if (configs.size() == 0) {
            return null;
        }
        return JsonUtils.toJson(configs);
    }

    /**
     * Same payload shape as getVXLocalConfig, but here the manager's map is keyed by the bare mode
     * number as a string. The fixed order 2, 3, 1, 0, 4 sets the order of entries in the JSON
     * array, and every entry has the type "vxaimbox".
     */
    private String getVXBoxLocalConfig() {
        List<GamepadConfig> configs = new ArrayList<>();
        HashMap<String, LinkedTreeMap<String, String>> configList =
                VXBoxLocalConfigManager.getConfigList(getApplicationContext());
        if (configList != null) {
            for (int mainframeMode : new int[]{2, 3, 1, 0, 4}) {
                LinkedTreeMap<String, String> typeMap = configList.get(String.valueOf(mainframeMode));
                if (typeMap != null) {
                    for (Map.Entry<String, String> entry : typeMap.entrySet()) {
                        String name = entry.getKey();
                        String content = entry.getValue();
                        GamepadConfig config = new GamepadConfig();
                        config.setName(name);
                        config.setContent(content);
                        config.setDevice(VXBoxUtil.mainframeModeToServiceMainframeName(mainframeMode));
                        config.setType("vxaimbox");
                        configs.add(config);
                    }
                }
            }
        }
        if (configs.size() == 0) {
            return null;
        }
        return JsonUtils.toJson(configs);
    }


    /**
     * 获取本地配置
     */
    private String getLocalConfig() {
        // Picks the source by a case-insensitive substring match on the device name. The first two
        // markers use the stored-map path, the third uses the box manager, and any other name
        // returns null, which callers treat as having no local config.
        String deviceName = OTAUtils.getInstance().getDeviceName();
        if (deviceName.toLowerCase().contains("Gamesir-VX_".toLowerCase()) ||
                deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            return getVXLocalConfig(deviceName);
        } else if (deviceName.toLowerCase().contains("GameSir-VX Box".toLowerCase())) {
            return getVXBoxLocalConfig();
        }
        return null;
    }

    /**
     * Type 1 yields the bare mode number ("3"), type 2 yields the prefixed key ("config_type_23"),
     * and any other type yields null; the shown callers use only type 2.
     */
    private String getConfigMapKey(int type, int mainframeMould) {
        if (type == 1) {
            return "" + mainframeMould;
        } else if (type == 2) {
            return "config_type_2" + mainframeMould;
        }
        return null;
    }

    /**
     * Built once and reused; tapping anywhere on its content view dismisses it.
     */
    private void showBackupsHelpDialog() {
        if (mBackupsHelpDialog == null) {
            mBackupsHelpDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_config_backups_help, null);
            mBackupsHelpDialog.setContentView(view);
            view.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBackupsHelpDialog.dismiss();
                }
            }));
        }
        mBackupsHelpDialog.show();
    }

    /**
     * 备份配置方法
     */
    private void backupsConfig() {
        // Reads local data before showing any dialog, so the empty case exits with only a toast.
        // Otherwise the progress dialog stays up until backupConfig's callback either dismisses it
        // or reuses it for the reload.
        String config = getLocalConfig();
        if (config == null) {
            ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.local_config_empty), Toast.LENGTH_SHORT);
            return;
        }
        showProgressDialog(getString(R.string.is_backupsing_config));
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                backupConfig(config);
            }
        }, 500);
    }

    /**
     * 恢复配置
     */
    private void recoverConfig() {
        // Uses the same device-name routing as getLocalConfig; an unmatched name does nothing and
        // shows no toast.
        final String deviceName = OTAUtils.getInstance().getDeviceName();
        if (deviceName.toLowerCase().contains("Gamesir-VX_".toLowerCase()) ||
                deviceName.toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            recoverVXConfig(deviceName);
        } else if (deviceName.toLowerCase().contains("GameSir-VX Box".toLowerCase())) {
            recoverVXBoxConfig();
        }
    }

    private void recoverVXBoxConfig() {
        // Uses whatever the last successful fetch left in mCloudBackupsList; an empty list returns
        // silently with no toast.
        if (mCloudBackupsList == null || mCloudBackupsList.size() == 0) {
            return;
        }
        // Hands the whole cloud list to the box manager and shows a toast based on its boolean
        // result. On success it also sets the static MyConfigFragment.isNeedUP flag.
        boolean saveConfig = VXBoxLocalConfigManager.saveConfig(getApplicationContext(),
                mCloudBackupsList);
        if (saveConfig) {
            MyConfigFragment.isNeedUP = true;
            ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.Save_succesfully), Toast.LENGTH_SHORT);
        } else {
            ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.Save_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Merges the cloud list into the stored map without overwriting anything. Each entry goes to
     * the map for its mode and is added only if that name is absent, so the local entry wins on a
     * name clash, and among cloud duplicates the first one wins. Example: local mode 2 holds {A:
     * x}, and the cloud has (A, mode 2, y) and (B, mode 2, z); the result is {A: x, B: z}.
     */
    private void recoverVXConfig(final String deviceName) {
        if (mCloudBackupsList == null || mCloudBackupsList.size() == 0) {
            return;
        }
        String configSpSaveKey = ConfigSaveConstants.getConfigSpSaveKey(deviceName);
        HashMap configList = SharedPreferencesUtil.getMap(configSpSaveKey);
        LinkedTreeMap<String, String> xboxOneConfigs;
        LinkedTreeMap<String, String> ps4Configs;
        LinkedTreeMap<String, String> switchConfigs;
        LinkedTreeMap<String, String> ps3Configs;
        LinkedTreeMap<String, String> xboxSeriesConfigs;
        // With nothing stored yet, the merge starts from a fresh outer map and five empty mode
        // maps.
        if (configList == null) {
            configList = new HashMap<String, LinkedTreeMap<String, String>>();
            xboxOneConfigs = new LinkedTreeMap<>();
            ps4Configs = new LinkedTreeMap<>();
            switchConfigs = new LinkedTreeMap<>();
            ps3Configs = new LinkedTreeMap<>();
            xboxSeriesConfigs = new LinkedTreeMap<>();
        } else {
            xboxOneConfigs = (LinkedTreeMap<String, String>) configList.get("config_type_21");
            ps4Configs = (LinkedTreeMap<String, String>) configList.get("config_type_22");
            switchConfigs = (LinkedTreeMap<String, String>) configList.get("config_type_23");
            ps3Configs = (LinkedTreeMap<String, String>) configList.get("config_type_24");
            xboxSeriesConfigs = (LinkedTreeMap<String, String>) configList.get("config_type_25");
            // Each missing mode map is created on its own, so a partially filled store still
            // merges into all five modes.
            if (xboxOneConfigs == null) {
                xboxOneConfigs = new LinkedTreeMap<>();
            }
            if (ps4Configs == null) {
                ps4Configs = new LinkedTreeMap<>();
            }
            if (switchConfigs == null) {
                switchConfigs = new LinkedTreeMap<>();
            }
            if (ps3Configs == null) {
                ps3Configs = new LinkedTreeMap<>();
            }
            if (xboxSeriesConfigs == null) {
                xboxSeriesConfigs = new LinkedTreeMap<>();
            }
        }
        for (int n = 0; n < mCloudBackupsList.size() ; n++) {
            GamepadConfig cloudConfig = mCloudBackupsList.get(n);
            // Skips null entries and entries whose device name maps to mode 0. Any mode outside 1
            // to 5 also falls to the default branch and is dropped.
            if (cloudConfig == null) {
                continue;
            }
            int mainframeMode = VXUtil.serviceMainframeNameToMainframeMode(cloudConfig.getDevice());
            if (mainframeMode == 0) {
                continue;
            }
            String profileName = cloudConfig.getName();
            String content = cloudConfig.getContent();
            switch (mainframeMode) {
                case 1:
                    if (!xboxOneConfigs.containsKey(profileName)) {
                        xboxOneConfigs.put(profileName, content);
                    }
                    break;
                case 2:
                    if (!ps4Configs.containsKey(profileName)) {
                        ps4Configs.put(profileName, content);
                    }
                    break;
                case 3:
                    if (!switchConfigs.containsKey(profileName)) {
                        switchConfigs.put(profileName, content);
                    }
                    break;
                case 4:
                    if (!ps3Configs.containsKey(profileName)) {
                        ps3Configs.put(profileName, content);
                    }
                    break;
                case 5:
                    if (!xboxSeriesConfigs.containsKey(profileName)) {
                        xboxSeriesConfigs.put(profileName, content);
                    }
                    break;
                default:
                    break;
            }
        }

        // All five keys are written back, even when a map stays empty, and the whole outer map is
        // saved in one putMap call.
        configList.put("config_type_21", xboxOneConfigs);
        configList.put("config_type_22", ps4Configs);
        configList.put("config_type_23", switchConfigs);
        configList.put("config_type_24", ps3Configs);
        configList.put("config_type_25", xboxSeriesConfigs);
        boolean result = SharedPreferencesUtil.putMap(configSpSaveKey, configList);

        if (result) {
            // Sets the same static flag as the box path, then shows a toast based on the save
            // result.
            MyConfigFragment.isNeedUP = true;
            ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.Save_succesfully), Toast.LENGTH_SHORT);
        } else {
            ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.Save_failed), Toast.LENGTH_SHORT);
        }
    }

    /**
     * 获取配置
     */
    private void getConfig() {
        // The progress dialog opened here is closed by either callback of getCloudBackupConfig.
        showProgressDialog(getString(R.string.is_getting_backups_config_hint));
        mHandler.postDelayed(() -> getCloudBackupConfig(), 500);
    }

    /**
     * Like getConfig, the progress dialog is closed in both callbacks of deleteCloudBackupConfig.
     */
    private void delConfig(final String id) {
        showProgressDialog(getString(R.string.is_delete_backups_config));
        mHandler.postDelayed(() -> deleteCloudBackupConfig(id), 500);
    }

    /**
     * Requests the backup list for the current device name. Both outcomes are moved onto the UI
     * thread before they touch the list view or the dialog. A JsonSyntaxException means the reply
     * could not be parsed; any other exception is shown as a network failure.
     */
    private void getCloudBackupConfig() {
        ConfigNetManager.getCloudBackupConfig(getApplicationContext(), OTAUtils.getInstance().getDeviceName(), new DEResponse() {
            @Override
            public void onSuccessful(Object result) {
                postSuccess((BackupsConfigCallback) result);
            }

            public void postSuccess(final BackupsConfigCallback backupsConfigCallback) {
                // A null result is passed through unchanged, and onGetCloudBackupConfig reports it
                // as a failure.
                runOnUiThread(() -> handleSuccess(backupsConfigCallback));
            }

            private void handleSuccess(BackupsConfigCallback backupsConfigCallback) {
                mLvCloudBackups.onRefreshComplete();
                dismissProgressDialog();
                onGetCloudBackupConfig(backupsConfigCallback);
            }

            @Override
            public void onFailed(Exception e) {
                runOnUiThread(() -> handleFailure(e));
            }

            private void handleFailure(Exception e) {
                dismissProgressDialog();
                mLvCloudBackups.onRefreshComplete();
                if (e instanceof JsonSyntaxException) {
                    ToastUtil2.showToast(
                            CloudBackupsActivity.this,
                            getString(R.string.get_backups_failure_with_JsonSyntaxException), Toast.LENGTH_SHORT);
                } else {
                    ToastUtil2.showToast(
                            getApplicationContext(), getString(R.string.get_backups_without_net), Toast.LENGTH_SHORT);
                }
            }
        });
    }

    /**
     * Uploads the JSON payload built by getLocalConfig. On status "1" it does not dismiss the
     * progress dialog, because getConfig reuses that dialog with a new message while the list
     * reloads. Status "-9" logs out and finishes; any other status shows the server's message.
     */
    private void backupConfig(String configList) {
        ConfigNetManager.backupConfig(getApplicationContext(), OTAUtils.getInstance().getDeviceName(), configList, new DEResponse() {
            @Override
            public void onSuccessful(Object result) {
                postSuccess((BackupsConfigCallback) result);
            }

            public void postSuccess(final BackupsConfigCallback backupsConfigCallback) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (backupsConfigCallback != null) {
                            if ("1".equals(backupsConfigCallback.getStatus())) {
                                ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.backups_success), Toast.LENGTH_SHORT);
                                getConfig();
                            } else if ("-9".equals(backupsConfigCallback.getStatus())) {
                                dismissProgressDialog();
                                ToastUtil2.showToast(CloudBackupsActivity.this, backupsConfigCallback.getMsg(), Toast.LENGTH_SHORT);
                                logoutAndToLoginActivity();
                                finish();
                            } else {
                                dismissProgressDialog();
                                ToastUtil2.showToast(CloudBackupsActivity.this, backupsConfigCallback.getMsg(), Toast.LENGTH_SHORT);
                            }
                        } else {
                            dismissProgressDialog();
                            ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.backups_failure), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }

            @Override
            public void onFailed(final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (e instanceof JsonSyntaxException) {
                            ToastUtil2.showToast(
                                    CloudBackupsActivity.this,
                                    getString(R.string.backups_failure_with_JsonSyntaxException), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil2.showToast(
                                    getApplicationContext(), getString(R.string.backups_without_net), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * On status "1" the row is removed locally at mDelConfigPosition instead of being fetched
     * again. The index is read when the reply arrives, so the row is chosen by the position tapped
     * last.
     */
    private void deleteCloudBackupConfig(String id) {
        ConfigNetManager.deleteBackupConfig(getApplicationContext(), id, new DEResponse() {
            @Override
            public void onSuccessful(Object result) {
                postSuccess((BackupsConfigCallback) result);
            }

            public void postSuccess(final BackupsConfigCallback backupsConfigCallback) {
                runOnUiThread(() -> handleSuccess(backupsConfigCallback));
            }

            private void handleSuccess(BackupsConfigCallback backupsConfigCallback) {
                dismissProgressDialog();
                if (backupsConfigCallback != null) {
                    if ("1".equals(backupsConfigCallback.getStatus())) {
                        ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.del_backups_success), Toast.LENGTH_SHORT);
                        mCloudBackupsList.remove(mDelConfigPosition);
                        mListAdapter.notifyDataSetChanged();
                    } else if ("-9".equals(backupsConfigCallback.getStatus())) {
                        ToastUtil2.showToast(CloudBackupsActivity.this, backupsConfigCallback.getMsg(), Toast.LENGTH_SHORT);
                        logoutAndToLoginActivity();
                        finish();
                    } else {
                        ToastUtil2.showToast(CloudBackupsActivity.this, backupsConfigCallback.getMsg(), Toast.LENGTH_SHORT);
                    }
                } else {
                    ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.del_backups_failure), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        if (e instanceof JsonSyntaxException) {
                            ToastUtil2.showToast(
                                    CloudBackupsActivity.this,
                                    getString(R.string.del_backups_failure_with_JsonSyntaxException), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil2.showToast(
                                    getApplicationContext(), getString(R.string.del_backups_without_net), Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        });
    }

    /**
     * Only status "1" changes the list: its contents are replaced in place, and a null configlist
     * leaves the list empty. Status "-9" ends the session, any other status shows the server's
     * message, and a null callback shows a generic failure toast.
     */
    private void onGetCloudBackupConfig(BackupsConfigCallback backupsConfigCallback) {
        if (backupsConfigCallback != null) {
            if ("1".equals(backupsConfigCallback.getStatus())) {
                ToastUtil2.showToast(this, getString(R.string.get_backups_success), Toast.LENGTH_SHORT);

                List<GamepadConfig> configlist = backupsConfigCallback.getConfiglist();

                mCloudBackupsList.clear();
                if (configlist != null) {
                    mCloudBackupsList.addAll(configlist);
                }
                mListAdapter.notifyDataSetChanged();

            } else if ("-9".equals(backupsConfigCallback.getStatus())) {
                ToastUtil2.showToast(this, backupsConfigCallback.getMsg(), Toast.LENGTH_SHORT);
                logoutAndToLoginActivity();
                finish();
            } else {
                ToastUtil2.showToast(this, backupsConfigCallback.getMsg(), Toast.LENGTH_SHORT);
            }
        } else {
            ToastUtil2.showToast(this, getString(R.string.get_backups_failure), Toast.LENGTH_SHORT);
        }
    }

    private void logoutAndToLoginActivity() {
        // Clears the stored user prefs and starts the login activity by class-name string, so this
        // class needs no compile-time reference to it. Every caller calls finish right after.
        UserPrefs.getInstance(this).clear();
        Intent intent = new Intent();
        intent.setClassName(this, "com.zenverex.gameworld.activity.LoginActivity");
        startActivity(intent);
    }

    /**
     * Built once and reused. The confirm listener reads mDelConfigPosition when it runs, so the
     * shared dialog always targets the row whose delete icon was tapped last, and it sends that
     * entry's Vss_id to delConfig.
     */
    private void showDeleteBackupsDialog() {
        if (mDeleteBackupsDialog == null) {
            mDeleteBackupsDialog = new DeleteConfirmDialog(this,
                    new DeleteConfirmDialog.DeleteConfirmListener() {
                        @Override
                        public void onConfirm() {
                            String id = mCloudBackupsList.get(mDelConfigPosition).getVss_id();
                            delConfig(id);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
        mDeleteBackupsDialog.show();
    }

    /**
     * Built lazily and reused; confirming starts backupsConfig, and cancel does nothing.
     */
    private void showBackupsDialog() {
        if (mBackupsDialog == null) {
            mBackupsDialog = new HintDialog(this);
            mBackupsDialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    backupsConfig();
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
            mBackupsDialog.setMessage(R.string.backups_config_hint);
        }
        mBackupsDialog.show();
    }

    /**
     * Built lazily and reused; confirming starts recoverConfig, and cancel does nothing.
     */
    private void showRecoverDialog() {
        if (mRecoverDialog == null) {
            mRecoverDialog = new HintDialog(this);
            mRecoverDialog.setListener(new HintDialog.HintDialogListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    recoverConfig();
                }

                @Override
                public void onCancel(Dialog dialog) {

                }
            });
            mRecoverDialog.setMessage(R.string.recover_config_hint_2);
        }
        mRecoverDialog.show();
    }

    /**
     * A single progress dialog is shared by all operations. Its message is updated even while it
     * is showing, so chained steps such as backup then reload only change the text.
     */
    private void showProgressDialog(String message) {
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.createProgressDialog(this, false);
        }
        mProgressDialog.setMessage(message);

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    private void dismissProgressDialog() {
        // The guard makes dismissal a no-op when the dialog was never created or is already
        // hidden, so several callbacks can call it safely.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 蓝牙连接变化消息接收器。
     */
    private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
        // Listens only on the local broadcast bus registered in init. When the disconnect action
        // arrives, it shows a toast and closes the screen.
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                ToastUtil2.showToast(CloudBackupsActivity.this, getString(R.string.device_disconnected), Toast.LENGTH_SHORT);
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in init, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mGattUpdateReceiver);
    }

    /**
     * Matches only the single disconnect action that the receiver checks.
     */
    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        return intentFilter;
    }

    /**
     * Reads mCloudBackupsList directly instead of keeping its own copy, and uses the row position
     * as the item id.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mCloudBackupsList.size();
        }

        @Override
        public Object getItem(int position) {
            return mCloudBackupsList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses recycled rows through the ViewHolder stored in the view tag. The delete listener
         * is set again on every bind, so a recycled row always captures its current position
         * rather than a stale one.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CloudBackupsActivity.ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(CloudBackupsActivity.this).inflate(R.layout.list_item_cloud_backups, null);
                holder = new CloudBackupsActivity.ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (CloudBackupsActivity.ViewHolder) convertView.getTag();
            }
            holder.gameName.setText(mCloudBackupsList.get(position).getName());
            // Turns the service device name into a display string for the row.
            String mainframeName = ConfigNetManager.serviceMainframeNameToMainframeName(
                    mCloudBackupsList.get(position).getDevice(), getApplicationContext());
            holder.mainframeName.setText(mainframeName);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDelConfigPosition = position;
                    showDeleteBackupsDialog();
                }
            });
            return convertView;
        }
    }

    /**
     * Caches the row's three child views so that getView calls findViewById only when it inflates
     * a new row.
     */
    class ViewHolder {
        public TextView gameName;
        public TextView mainframeName;
        public ImageView deleteButton;

        public ViewHolder(View itemView) {
            gameName = (TextView) itemView.findViewById(R.id.tv_gameName);
            mainframeName = (TextView) itemView.findViewById(R.id.tv_mainframeName);
            deleteButton = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }
}
