/*
 * Runs a controller firmware-update screen: it finds the controller among connected HID devices or
 * by a BLE scan, learns its version through the OTAUtils singleton, asks a web endpoint for
 * firmware entries, and then downloads, MD5-checks and flashes an image, or flashes a local file
 * that FirmwareChecker has parsed. Results come in on several paths that all write the same
 * fields: messageHandler for HTTP results, updateListener and the DFU library's
 * dfuProgressListener for flashing, gattReceiver for local broadcasts, and the version callback
 * set in onCreate. gamesirState (0 disconnected, 1 connecting, 2 connected, 3 updating, 5
 * calibrating, 11 update finished, 12 reconnect), dfuUpState (5 when idle) and upgradeWay (0
 * server, 1 local file) decide what each callback does and which taps are allowed. After an update
 * ends, the code rescans for the same controller while searchTime is at most 6, and for some
 * models it then offers a stick calibration dialog.
 */
package com.zenverex.ota.ota.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenverex.ota.R;
import com.zenverex.ota.activitys.BluetoothBaseActivity;
import com.zenverex.ota.device.DeviceDocs;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.entity.GameSirersionsState;
import com.zenverex.ota.entity.InputKeyState;
import com.zenverex.ota.gamepadtest.ui.G5GamepadTestActivity;
import com.zenverex.ota.gamepadtest.ui.G6GamepadTestActivity;
import com.zenverex.ota.gamepadtest.ui.GamesirT6TestActivity;
import com.zenverex.ota.ota.FirmwareCheckCallback;
import com.zenverex.ota.ota.FirmwareChecker;
import com.zenverex.ota.ota.FirmwareInfo;
import com.zenverex.ota.sdk.DeviceScanListener;
import com.zenverex.ota.sdk.DownloadListener2;
import com.zenverex.ota.sdk.FoundDevice;
import com.zenverex.ota.sdk.HidConnectUtil;
import com.zenverex.ota.sdk.KeyMapConfig;
import com.zenverex.ota.sdk.KeyStateListener;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.OtaStateListener;
import com.zenverex.ota.sdk.TransferListener;
import com.zenverex.ota.utils.AppUtils;
import com.zenverex.ota.utils.BrowserUtils;
import com.zenverex.ota.utils.ClickFilter;
import com.zenverex.ota.utils.DeviceNameUtils;
import com.zenverex.ota.utils.DialogUtils;
import com.zenverex.ota.utils.FilePathUtils;
import com.zenverex.ota.utils.FileUtils2;
import com.zenverex.ota.utils.LocaleUtils2;
import com.zenverex.ota.utils.Md5Utils2;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.utils.UmengUtil;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.views.BatteryView;
import com.zenverex.ota.views.ProgressDialog2;
import com.zenverex.views.GeneralHeadView;
import com.zenverex.views.HintDialog;
import com.zenverex.views.UpProgressView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import no.nordicsemi.android.dfu.DfuProgressListener;
import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Most state writes happen on the UI thread, because listeners that may be called on other threads
 * wrap their work in runOnUiThread. A few writes and reads run elsewhere: parsingFile in
 * firmwareCheckCallback, dfuUpState in onSuccess, and the checks inside the Timer tasks.
 */
public class OTAActivity extends BluetoothBaseActivity implements View.OnClickListener {
    /**
     * Version last reported by the connected controller, trimmed; null means it is not known yet.
     * The field is static, so every instance of this activity shares it. Disconnects, the end of a
     * DFU and MCU results reset it to null, and the version timer and the version checks then wait
     * for a fresh report.
     */
    private static String gamesirVersion;
    private static final int REQUEST_CODE_ENABLE_BLUETOOTH = 1;
    public static final String TAG = "OTAActivity";
    /**
     * Has the same value as REQUEST_CODE_ENABLE_BLUETOOTH. The two cannot be confused because the
     * Bluetooth request comes back through onActivityResult and the storage request comes back
     * through onRequestPermissionsResult.
     */
    public static final int REQUEST_CODE_READ_STORAGE = 1;
    public static final int REQUEST_CODE_CHOOSE_FILE = 2;
    /**
     * These are the named values of gamesirState. The code itself writes and compares the bare
     * literals 0, 1, 2, 3, 5, 11 and 12, which equal these constants.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_IDLE = 0;
    public static final int STATE_CALIBRATING = 5;
    public static final int STATE_UPDATING = 3;
    public static final int STATE_UPDATE_FINISHED = 11;
    public static final int STATE_RECONNECT = 12;
    public static final int STATE_UPDATE_SUCCESS = 4;
    /**dfu固件的升级状态*/
    public static final int DFU_IDLE = 0;
    /**
     * The literals written to dfuUpState match these numbers. 5 is the resting value: startUpdate
     * and openLocalFile only go ahead when dfuUpState is 5, and onBackRequested refuses to close
     * the screen while it is anything else.
     */
    public static final int DFU_DOWNLOADING = 1;
    public static final int DFU_CHECKING = 2;
    public static final int DFU_UPDATING = 3;
    public static final int DFU_FINISHED = 4;
    public static final int DFU_ERROR = 5;
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_ALT = 1;
    public static final int MODE_OTHER = 2;
    /**
     * Passed to FileActivity as the mDirectoryName extra when the user picks a local firmware
     * file.
     */
    public static final String DOWNLOAD_DIRECTORY = Environment.DIRECTORY_DOWNLOADS;
    private TextView statusText;
    private UpProgressView upProgressView;
    private View connectStateView;
    private TextView versionHintText;
    /**
     * Trimmed version of selectedFirmwareData. It is null until the server answers, and it is set
     * back to null whenever a new connection or a beta toggle starts a fresh lookup.
     */
    private String firmwareVersion;
    /**
     * Whole parsed server response. Non-null means the server has answered for this connection,
     * which startUpdate, showFirmwareListDialog and messageHandler case 2 all require.
     */
    private GameSirersionsState gameSirVersionState;
    private TextView newVersionText;
    private TextView upgradeHintText;
    private BluetoothAdapter bluetoothAdapter;
    private String languageCode;
    /**
     * Set to true by the INITIALIZE_COMPLETE broadcast, or by checkPendingConnection when it
     * adopts an existing link. An automatic MCU update only starts while it is true. It is cleared
     * on disconnect and before every reconnect, so the INITIALIZE_COMPLETE branch can start the
     * pending MCU step later.
     */
    private boolean notifySet;
    private CheckBox betaCheckBox;
    /**
     * Counts reconnect scans after an update. The completion and failure paths set it to 1, each
     * retry increments it after calling startScan, and once it passes 6 the screen stops retrying
     * and shows a manual Reconnection button.
     */
    private int searchTime;
    /**
     * Used by startScan and startBleScan to list HID devices that are already connected before a
     * BLE scan is started.
     */
    private HidConnectUtil bleScanner;
    /**
     * Set by startMcuUpdate. The !mcuUpdating checks in the version branches read it, so an MCU
     * step already running is not triggered again. Connect, disconnect and MCU_UPDATE_RESULT clear
     * it.
     */
    private boolean mcuUpdating;
    private TextView moreText;
    private Dialog firmwareListDialog;
    /**
     * Server firmware entries for the connected model. Entry 0 is the default target, and
     * showFirmwareListDialog lets the user pick another one by position.
     */
    private List<GameSirersionsState.DataBean> firmwareDataList;
    /**
     * The chosen server entry. Its path and md5file drive both the download and the MD5 check, in
     * doUpdate and in messageHandler case 2.
     */
    private GameSirersionsState.DataBean selectedFirmwareData;
    private Dialog vxFinishDialog;
    private TextView localFileText;
    private ImageView statusImage;
    private TextView currentDfuVersionText;
    /**
     * Incremented at the start of every requestFirmwareVersion. Trace: the version callback resets
     * it to 0, and the first request makes it 1. A failure sees 1 < 3 and retries (count 2), a
     * second failure retries again (count 3), and a third failure shows the toast. That is three
     * requests in all.
     */
    private int requestRetryCount;
    /**
     * Handed to every startFirmwareUpdate call. Server entries produce TYPE_1 with the download
     * path and MD5; a parsed local file produces TYPE_0 with only its path.
     */
    private FirmwareInfo firmwareInfo;
    private TextView particularsTitleText;
    private TextView particularsContentText;
    private BatteryView batteryView;
    private TextView capacityText;
    private View capacityLayout;
    private GeneralHeadView generalHeadView;
    private HintDialog notifyPermissionDialog;
    private String localUpFilePath;
    /**
     * True while FirmwareChecker runs on its worker thread. startUpdate refuses to flash and shows
     * is_parse_file until firmwareCheckCallback clears it.
     */
    private boolean parsingFile;
    private String upFileVersion;
    private ProgressDialog2 parsingDialog;
    private String selectedFilePath;
    /**
     * Last state passed to updateListener.onResult, written after that state has been handled. 8
     * marks the KEY_CHANNEL reconnect-during-update case in the scan matchers. 5 switches the
     * progress text to the USB label.
     */
    private int lastUpState;
    /**
     * True while the app reconnects to the same controller after an update (from gamesirState 11).
     * It keeps the version callback from starting a new server request, and it lets the
     * INITIALIZE_COMPLETE branch continue with a USB stage or the calibration hint.
     */
    private boolean vxUpdating;
    /**
     * Address of the controller being handled. The reconnect matchers compare found devices
     * against it, so it has to be set before any update starts.
     */
    private String deviceAddress;
    private ImageView deviceImage;
    private View otherVersionLayout;
    /**
     * Set when DFU progress reaches 100. onDeviceDisconnecting consumes it once to show the
     * completion text, then clears it.
     */
    private boolean dfuCompletedFlag;
    private FirmwareListAdapter firmwareAdapter;
    private View calibrationRockerLayout;
    private CalibrateDialog calibrateDialog;
    private Timer calibrateTimer;
    private TimerTask calibrateTimerTask;
    /**
     * Tells the calibration result handlers whether to close the dialog (finished by the user or
     * by finishCalibrate) or to switch it to its result picture.
     */
    private boolean calibrateFinished;
    private Timer versionTimer;
    private TimerTask versionTimerTask;
    private RelativeLayout vxHintLayout;
    private Dialog calibrateHintDialog;
    private Dialog reconnectFailDialog;
    private Dialog vxUpFailDialog;
    /**
     * Follows onResume and onPause. The VX failure dialog is only shown while the screen is in the
     * foreground.
     */
    private boolean resumed;
    /**
     * Stops startScan from opening the system enable-Bluetooth prompt twice. onActivityResult
     * clears it whatever the user answered.
     */
    private boolean bluetoothEnableRequested = false;
    /**
     * Connection and update phase, using the literals described at the STATE_ constants. Nearly
     * every branch in the callbacks depends on it.
     */
    public int gamesirState = 0;
    /**
     * 1 from startScan until a match is found or a scan end broadcast arrives, otherwise 0.
     * checkPendingConnection and onBackRequested read it.
     */
    public int scanState = 0;
    /**
     * Starts at 5, so the update button works as soon as a target is known.
     */
    private int dfuUpState = 5;
    /**
     * Device name used to recognise the controller again. The OTA-mode names ending in DFU-T6 and
     * G6_OTA are mapped back to their plain model names, and the reconnect hint texts also print
     * this value.
     */
    private String gameSirNameFilter = "";
    /**
     * 0 means the target comes from the server list (firmwareVersion, selectedFirmwareData). 1
     * means a local file chosen by the user (upFileVersion, localUpFilePath). Each version
     * check reads only the pair that belongs to the current mode.
     */
    private int upgradeWay = 0;
    /**
     * Model type from OTAUtils.getGamesirType. A device counts as the same model when
     * DeviceNameUtils.detectDeviceType of its name equals this value, and the value is also passed
     * to OTAUtils.startScan as the scan filter.
     */
    private String connectDeviceTypeFilter = "";

    /**
     * Called by FirmwareChecker on the worker thread that onActivityResult starts. It clears
     * parsingFile right away and moves all view work to the UI thread.
     */
    FirmwareCheckCallback firmwareCheckCallback = new FirmwareCheckCallback() {
        @Override
        public void onResult(boolean result, String version, String path) {
            parsingFile = false;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty version means the file did not fit this model. Only the error toast
                    // is shown, and upgradeWay and the previous target stay as they were.
                    if (!TextUtils.isEmpty(version)) {
                        firmwareInfo = new FirmwareInfo();
                        firmwareInfo.setType(FirmwareInfo.TYPE_0);
                        firmwareInfo.setPath(path);
                        // Holds the path, not a version: doUpdate hands localUpFilePath to
                        // startFirmwareUpdate as the file path when upgradeWay is 1.
                        localUpFilePath = path;
                        // From here on startUpdate, doUpdate and the version checks use
                        // upFileVersion and localUpFilePath instead of the server pair.
                        upgradeWay = 1;
                        upFileVersion = version;
                        // Clears the release notes, because a local file has none.
                        showUpgradeMessage(null);
                        Toast.makeText(getApplicationContext(), getString(R.string.selected_firmware_ver) + version, Toast.LENGTH_SHORT).show();
                        Logger.i(TAG, "firmwareCheckFinishCallback ver:" + version + " gamesirversion:" + gamesirVersion + " isNeedUpbluetooth:" + VersionUtils.compareBleVersion(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()));
                        // The checks run in a fixed order and the first that holds wins. All three
                        // comparisons equal means there is nothing to flash. A BLE difference
                        // selects TARGET_DEFAULT. For G5 only, a sub-version difference selects
                        // TARGET_USB. For other models, a pending MCU step selects
                        // TARGET_SECONDARY and starts without a tap. A compareBleVersion result of
                        // 1 shows can_update; any other nonzero result shows reduce_the_version.
                        // messageHandler, the version callback and the list dialog repeat this
                        // chain.
                        if (!TextUtils.isEmpty(gamesirVersion) && VersionUtils.compareBleVersion(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) == 0 && !VersionUtils.needsMcuUpdate(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) && VersionUtils.compareG5SubVersion(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) == 0) {
                            newVersionText.setText(getString(R.string.Is_the_latest_version));
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            upProgressView.setText(getString(R.string.dfu_not_update));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (!TextUtils.isEmpty(gamesirVersion) && VersionUtils.compareBleVersion(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) != 0) {
                            // Sets OTAUtils' update mode for this model before the button becomes
                            // clickable. The USB and SECONDARY branches below set the other two
                            // targets in the same way.
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_DEFAULT);
                            if (VersionUtils.compareBleVersion(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) == 1) {
                                setNewVersionText(getString(R.string.can_update), version);
                            } else {
                                setNewVersionText(getString(R.string.reduce_the_version), version);
                            }
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && gamesirVersion != null && VersionUtils.compareG5SubVersion(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) != 0) {
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                            if (VersionUtils.compareG5SubVersion(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) == 1) {
                                setNewVersionText(getString(R.string.can_update), version);
                            } else {
                                setNewVersionText(getString(R.string.reduce_the_version), version);
                            }
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (!OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && gamesirVersion != null && VersionUtils.needsMcuUpdate(gamesirVersion, version, OTAUtils.getInstance().getGamesirType()) && !mcuUpdating) {
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_SECONDARY);
                            setMoreEnabled(moreText, true);
                            newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                            setNewVersionText(getString(R.string.can_update), version);
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            Logger.e(TAG, "get server version \u6b63\u5728\u8fdb\u884cMCU\u5347\u7ea7...");
                            if (notifySet) {
                                startMcuUpdate();
                            }
                        } else {
                            setMoreEnabled(moreText, true);
                            setNewVersionText(getString(R.string.can_update), version);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_firmware_error_1) + " " + OTAUtils.getInstance().getGamesirType() + " " + getString(R.string.select_firmware_error_2), Toast.LENGTH_SHORT).show();
                    }
                    // parsingDialog cannot be null here, because showParsingDialog creates it
                    // before the worker thread starts. It is closed whether or not the file was
                    // accepted.
                    if (parsingDialog.isShowing()) {
                        parsingDialog.dismiss();
                    }
                }
            });
        }
    };

    /**
     * Created on the main thread with the implicit looper, so the OkHttp callbacks in
     * requestFirmwareVersion reach the views through it. what 0 means the request failed (arg1 8
     * for a parse failure), 1 means a server answer, 2 means the file is ready and 3 means the
     * download failed.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // requesting the server version failed
                    if (upgradeWay == 0 && OTAUtils.getInstance().isConnected() && !TextUtils.isEmpty(OTAUtils.getInstance().getConnectedDeviceVersion())) {
                        newVersionText.setText(getString(R.string.get_version_fail));
                        setMoreEnabled(moreText, false);
                        // The retry reuses requestFirmwareVersion, which raises the count, so
                        // three requests are made in total before the failure toast.
                        if (requestRetryCount < 3) {
                            requestFirmwareVersion();
                        } else if (msg.arg1 == 8) {
                            ToastUtil2.showToast(getApplicationContext(), getString(R.string.get_version_fail_8_hint), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtil2.showToast(getApplicationContext(), getString(R.string.get_version_fail_hint), Toast.LENGTH_SHORT);
                        }
                    }
                    break;
                case 1:
                    // server version information received
                    if (upgradeWay == 0) {
                        // msg.obj is the GameSirersionsState that onResponse parsed. It is stored
                        // whole because showFirmwareListDialog and case 2 read it later.
                        gameSirVersionState = (GameSirersionsState) msg.obj;
                        firmwareDataList = gameSirVersionState.getData();
                        if (firmwareDataList != null && firmwareDataList.size() != 0) {
                            selectedFirmwareData = firmwareDataList.get(0);
                            // Trimmed so the comparisons line up with gamesirVersion, which the
                            // version callback also trims.
                            firmwareVersion = selectedFirmwareData.getVer().trim();
                            // The local path and MD5 are worked out now, so a later
                            // startFirmwareUpdate has them without touching the server list again.
                            firmwareInfo = buildFirmwareInfo(selectedFirmwareData);
                            Logger.i("version_service", firmwareVersion);
                            String currentVersion = OTAUtils.getInstance().getConnectedDeviceVersion();
                            // Same chain as in firmwareCheckCallback, but here the controller
                            // version comes from OTAUtils instead of the gamesirVersion field, and
                            // each branch also shows or clears the release notes.
                            if (!TextUtils.isEmpty(currentVersion) && VersionUtils.compareBleVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0 && !VersionUtils.needsMcuUpdate(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && VersionUtils.compareG5SubVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                                showUpgradeMessage(null);
                                newVersionText.setText(getString(R.string.Is_the_latest_version));
                                setMoreEnabled(moreText, true);
                                upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                                upProgressView.setText(getString(R.string.dfu_not_update));
                                upgradeHintText.setVisibility(View.GONE);
                            } else if (!TextUtils.isEmpty(currentVersion) && VersionUtils.compareBleVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                                OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_DEFAULT);
                                showUpgradeMessage(selectedFirmwareData.getUpgrade_msg());
                                if (VersionUtils.compareBleVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                    setNewVersionText(getString(R.string.can_update), firmwareVersion);
                                } else {
                                    setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                                }
                                setMoreEnabled(moreText, true);
                                upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                                upProgressView.setText(getString(R.string.updfu));
                                upgradeHintText.setVisibility(View.GONE);
                            } else if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && !TextUtils.isEmpty(currentVersion) && VersionUtils.compareG5SubVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                                showUpgradeMessage(selectedFirmwareData.getUpgrade_msg());
                                OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                                if (VersionUtils.compareG5SubVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                    setNewVersionText(getString(R.string.can_update), firmwareVersion);
                                } else {
                                    setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                                }
                                setMoreEnabled(moreText, true);
                                upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                                upProgressView.setText(getString(R.string.updfu));
                                upgradeHintText.setVisibility(View.GONE);
                            } else if (!OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && !TextUtils.isEmpty(currentVersion) && VersionUtils.needsMcuUpdate(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && !mcuUpdating) {
                                Logger.i(TAG, "upgradeWay is " + upgradeWay + " ver ==  " + (firmwareVersion == null ? "null" : firmwareVersion) + " upFileVer ==  " + (upFileVersion == null ? "null" : upFileVersion) + " device current ver == " + (currentVersion == null ? "null" : currentVersion) + " isMcuUping " + mcuUpdating);
                                showUpgradeMessage(selectedFirmwareData.getUpgrade_msg());
                                OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_SECONDARY);
                                setMoreEnabled(moreText, true);
                                newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                                setNewVersionText(getString(R.string.can_update), firmwareVersion);
                                upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                                Logger.e(TAG, "get server version \u6b63\u5728\u8fdb\u884cMCU\u5347\u7ea7...");
                                if (notifySet) {
                                    startMcuUpdate();
                                }
                            } else {
                                showUpgradeMessage(null);
                                setMoreEnabled(moreText, true);
                                newVersionText.setText(getString(R.string.new_dfu) + firmwareVersion);
                                upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                                upProgressView.setText(getString(R.string.updfu));
                            }
                        } else {
                            showUpgradeMessage(null);
                            newVersionText.setText(getString(R.string.Is_the_latest_version));
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            upProgressView.setText(getString(R.string.dfu_not_update));
                        }
                    }
                    break;
                case 2:
                    // firmware file is ready: verify its MD5 and start the update
                    if (gameSirVersionState != null && !TextUtils.isEmpty(OTAUtils.getInstance().getConnectedDeviceVersion())) {
                        String md5 = selectedFirmwareData.getMd5file();
                        String url = selectedFirmwareData.getPath();
                        // The file name is the last path segment of the URL: "a/b/fw.bin" gives
                        // "fw.bin". A URL with no slash gives lastIndexOf -1, so the whole string
                        // is used as the name.
                        String fileName = url.substring(url.lastIndexOf("/") + 1);
                        String filePath = FilePathUtils.getUpFilePath(getApplicationContext());
                        // If the file is missing, the download starts again with this same
                        // handler, so its outcome comes back to this switch.
                        if (!new File(filePath, fileName).exists()) {
                            Logger.i("dfu", "\u5347\u7ea7\u6587\u4ef6\u4e0d\u5b58\u5728");
                            dfuUpState = 1;
                            upProgressView.setText(getString(R.string.is_downloading_firmware));
                            upProgressView.setState(UpProgressView.STATE_PROGRESSING);
                            HttpHandle.getInstance().downloadFile(messageHandler, url, filePath, fileName);
                        } else {
                            try {
                                dfuUpState = 2;
                                upProgressView.setText(getString(R.string.is_checking_firmware));
                                String localFileMd5 = Md5Utils2.fileMd5(filePath + "/" + fileName);
                                Logger.i("url_filemd5", "localfileMD5 is " + localFileMd5 + " serverFileMd5 is " + md5);
                                // The server MD5 is lowercased before comparing; the local digest
                                // is compared exactly as Md5Utils2 returns it.
                                if (localFileMd5.equals(md5.toLowerCase())) {
                                    updateWithFile(getApplicationContext(), filePath + "/" + fileName, firmwareVersion);
                                } else {
                                    // On a mismatch the stale file is deleted before it is
                                    // downloaded again, so the next pass through case 2 does not
                                    // find the bad copy and skip the download.
                                    FileUtils2.deleteFile(filePath + "/" + fileName);
                                    upProgressView.setText(getString(R.string.check_failure));
                                    upProgressView.setState(UpProgressView.STATE_PROGRESSING);
                                    HttpHandle.getInstance().downloadFile(messageHandler, url, filePath, fileName);
                                }
                            } catch (IOException e) {
                                // If reading the file throws, the screen returns to ready (5).
                                e.printStackTrace();
                                restoreAfterCheckError();
                            }
                        }
                    }
                    break;
                case 3:
                    // firmware download failed
                    dfuUpState = 5;
                    Toast.makeText(getApplicationContext(), getString(R.string.download_failure_prompt), Toast.LENGTH_SHORT).show();
                    upProgressView.setText(getString(R.string.updfu));
                    betaCheckBox.setEnabled(true);
                    otherVersionLayout.setVisibility(View.VISIBLE);
                    setMoreEnabled(moreText, true);
                    String currentVersion = OTAUtils.getInstance().getConnectedDeviceVersion();
                    // Only firmwareVersion is checked for null here. If none of the three
                    // comparisons applies, the button keeps whatever state it already had.
                    if (firmwareVersion != null && VersionUtils.compareBleVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                        Logger.e(TAG, "gamesir version is " + currentVersion + " is new version");
                        OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_DEFAULT);
                        if (VersionUtils.compareBleVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                            setNewVersionText(getString(R.string.can_update), firmwareVersion);
                        } else {
                            setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                        }
                        setMoreEnabled(moreText, true);
                        upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                        upProgressView.setText(getString(R.string.updfu));
                        upgradeHintText.setVisibility(View.GONE);
                    } else if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && firmwareVersion != null && VersionUtils.compareG5SubVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                        OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                        Logger.e(TAG, "gamesir version is " + currentVersion + " is new version");
                        if (VersionUtils.compareG5SubVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                            setNewVersionText(getString(R.string.can_update), firmwareVersion);
                        } else {
                            setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                        }
                        setMoreEnabled(moreText, true);
                        upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                        upProgressView.setText(getString(R.string.updfu));
                        upgradeHintText.setVisibility(View.GONE);
                    } else if (firmwareVersion != null && VersionUtils.compareBleVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0 && !VersionUtils.needsMcuUpdate(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && VersionUtils.compareG5SubVersion(currentVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                        Logger.i(TAG, "gamesir version is " + currentVersion + " is new version");
                        newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                        newVersionText.setText(getString(R.string.Is_the_latest_version));
                        upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                        upProgressView.setText(getString(R.string.dfu_not_update));
                        upgradeHintText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Registered with OTAUtils in onResume. It only moves the stick picture while the calibration
     * dialog is showing; in every other phase input reports are ignored.
     */
    private KeyStateListener inputKeyCallback = new KeyStateListener() {
        @Override
        public void onKeyState(InputKeyState keyState) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (calibrateDialog != null && calibrateDialog.isShowing()) {
                        calibrateDialog.moveRocker(Float.valueOf(keyState.AXIS_LX), Float.valueOf(keyState.AXIS_LY));
                    }
                }
            });
        }
    };

    /**
     * Set on OTAUtils in onCreate. Its calls may arrive on another thread, so each body except the
     * first line of onSuccess is posted to the UI thread.
     */
    DownloadListener2 updateListener = new DownloadListener2() {
        @Override
        public void onResult(int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // State 6 is handled as completion. USB_IAP devices stay connected and go back
                    // to state 2. OAD and KEY_CHANNEL devices enter state 11 with searchTime 1,
                    // which turns on the rescan logic in gattReceiver. Other device types are left
                    // as they are.
                    if (state == 6) {
                        if (OTAUtils.deviceType != OTAUtils.TYPE_OAD && OTAUtils.deviceType != OTAUtils.TYPE_KEY_CHANNEL) {
                            if (OTAUtils.deviceType == OTAUtils.TYPE_USB_IAP) {
                                if (upgradeWay == 0) {
                                    // The reported version depends on upgradeWay: the server
                                    // version for 0, the parsed local file version for 1.
                                    UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(OTAUtils.getInstance().getDeviceName()), firmwareVersion);
                                } else {
                                    UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(OTAUtils.getInstance().getDeviceName()), upFileVersion);
                                }
                                upProgressView.setText(R.string.usb_updata_succesful);
                                upgradeHintText.setText(R.string.usb_update_hint);
                                dfuUpState = 4;
                                dfuUpState = 5;
                                setMoreEnabled(moreText, true);
                                if (OTAUtils.getInstance().isConnected()) {
                                    gamesirState = 2;
                                    // When a G5 reconnect finishes its USB stage, the flow ends by
                                    // offering stick calibration.
                                    if (vxUpdating && OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5")) {
                                        showCalibrateHintDialog();
                                    }
                                }
                            }
                        } else {
                            String deviceName = OTAUtils.getInstance().getDeviceName();
                            if (upgradeWay == 0) {
                                // For OAD and KEY_CHANNEL the event is only reported when no MCU
                                // step is still pending. If one is pending, the MCU_UPDATE_RESULT
                                // branch reports it once that step succeeds.
                                if (!VersionUtils.needsMcuUpdate(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType())) {
                                    UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(deviceName), firmwareVersion);
                                }
                            } else if (!VersionUtils.needsMcuUpdate(gamesirVersion, upFileVersion, OTAUtils.getInstance().getGamesirType())) {
                                UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(deviceName), upFileVersion);
                            }
                            upProgressView.setText(getString(R.string.firmware_updata_complete_hint1));
                            dfuUpState = 4;
                            dfuUpState = 5;
                            upgradeHintText.setText(getString(R.string.firmware_updata_complete_hint2));
                            gamesirState = 11;
                            searchTime = 1;
                            setMoreEnabled(moreText, true);
                        }
                    } else if (state != 5) {
                        if (state == 8) {
                            // The 5 s check runs on a Timer thread. It rescans only if the link is
                            // still down and no newer state has replaced 8 in the meantime.
                            new Timer().schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    Logger.i(TAG, "isNotConnected " + OTAUtils.getInstance().isDisconnected() + " onUpState is " + lastUpState);
                                    if (OTAUtils.getInstance().isDisconnected() && lastUpState == 8) {
                                        startBleScan();
                                    }
                                }
                            }, 5000L);
                        } else if (state == 11) {
                            //VX 等升级完成
                            showVxFinishDialog();
                        }
                    }
                    // Recorded after the state has been handled, so the delayed check above sees
                    // the newest state, and onProgress picks its label from the state that came
                    // last.
                    lastUpState = state;
                }
            });
        }

        @Override
        public void onProgress(float progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // -1 is a failure value. The screen goes back to idle and, if the link is
                    // still up, back to connected, and the error toast is shown either way.
                    if (progress == -1.0F) {
                        dfuUpState = 4;
                        dfuUpState = 5;
                        if (!OTAUtils.getInstance().isDisconnected()) {
                            gamesirState = 2;
                            setMoreEnabled(moreText, true);
                            updateStateUi();
                        }
                        Toast.makeText(getApplicationContext(), getString(R.string.updata_error), Toast.LENGTH_SHORT).show();
                    } else if (lastUpState == 5) {
                        upProgressView.setProgress(progress);
                        upProgressView.setText(getString(R.string.usb_isupdataing) + progress + "%");
                    } else {
                        upProgressView.setProgress(progress);
                        if (OTAUtils.deviceType != OTAUtils.TYPE_OAD && OTAUtils.deviceType != OTAUtils.TYPE_KEY_CHANNEL) {
                            if (OTAUtils.deviceType == OTAUtils.TYPE_USB_IAP) {
                                upProgressView.setText(getString(R.string.usb_isupdataing) + progress + "%");
                            } else {
                                upProgressView.setText(getString(R.string.dfu_is_uping) + progress + "%");
                            }
                        } else {
                            upProgressView.setText(getString(R.string.dfu_is_uping) + progress + "%");
                        }
                    }
                }
            });
        }

        @Override
        public void onFailed(int code) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Nothing happens when dfuUpState is already 5, so a failure that arrives
                    // after another path has reset the screen does not change it a second time.
                    Logger.e(TAG, "state: " + code + " dfuUpState: " + dfuUpState + " gamesirState " + gamesirState);
                    if (dfuUpState != 5) {
                        dfuUpState = 4;
                        dfuUpState = 5;
                        // Still connected means the full connected layout comes back so the user
                        // can try again. Disconnected means state 0, and updateStateUi then closes
                        // the activity.
                        if (OTAUtils.getInstance().isConnected()) {
                            betaCheckBox.setEnabled(true);
                            setMoreEnabled(moreText, true);
                            gamesirState = 2;
                            statusText.setVisibility(View.GONE);
                            otherVersionLayout.setVisibility(View.VISIBLE);
                            setConnectVisible(true);
                            connectStateView.setVisibility(View.VISIBLE);
                            generalHeadView.setTitle(OTAUtils.getInstance().getDeviceName());
                            upgradeHintText.setVisibility(View.GONE);
                            upProgressView.setVisibility(View.VISIBLE);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                            Toast.makeText(getApplicationContext(), R.string.updata_fail_hint1, Toast.LENGTH_SHORT).show();
                        } else if (OTAUtils.getInstance().isDisconnected()) {
                            gamesirState = 0;
                            updateStateUi();
                            Toast.makeText(getApplicationContext(), R.string.updata_fail_hint2, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        }

        @Override
        public void onSuccess() {
            // Written on the calling thread before the toast is posted. The activity then finishes
            // on the UI thread.
            dfuUpState = 4;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil2.showToast(getApplicationContext(), getString(R.string.upgrade_success_hint), Toast.LENGTH_SHORT);
                    finish();
                }
            });
        }
    };

    /**
     * Registered with the system in onCreate for ACL connections. It waits 2 s on a Timer thread,
     * then hands the device to connectHidDevice on the UI thread, which decides whether this
     * device is one to connect to.
     */
    private final BroadcastReceiver usbReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
                BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Logger.i(TAG, "Bluetooth hid device has connected device name:" + device.getName());
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                connectHidDevice(device);
                            }
                        });
                    }
                }, 2000L);
            }
        }
    };

    /**
     * Registered with LocalBroadcastManager for the actions in buildStateIntentFilter. It keeps
     * gamesirState, dfuUpState and the layout in step with connection events, scan ends and MCU
     * results.
     */
    private final BroadcastReceiver gattReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.example.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
                Logger.i("mGattUpdateReceiver", "ACTION_GATT_CONNECTED gamesirState is " + gamesirState + " updataMode is " + OTAUtils.deviceType);
                // During a KEY_CHANNEL update (state 3), connect and connecting events are left to
                // the update flow. Any other connect clears mcuUpdating, marks the link connected
                // and starts the 5 s version timer.
                if (gamesirState != 3 || OTAUtils.deviceType != OTAUtils.TYPE_KEY_CHANNEL) {
                    mcuUpdating = false;
                    betaCheckBox.setEnabled(true);
                    gamesirState = 2;
                    updateStateUi();
                    startVersionTimer();
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {
                Logger.i("mGattUpdateReceiver", "ACTION_GATT_ISCONNECTING gamesirState is " + gamesirState + " updataMode is " + OTAUtils.deviceType);
                if (gamesirState != 3 || OTAUtils.deviceType != OTAUtils.TYPE_KEY_CHANNEL) {
                    // State 11 is kept while connecting, so the reconnect-after-update checks
                    // still see that an update has just finished.
                    if (gamesirState != 11) {
                        gamesirState = 1;
                    }
                    statusText.setText(getString(R.string.is_connecting));
                }
            } else if ("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action)) {
                // A KEY_CHANNEL disconnect while dfuUpState is 4 is ignored completely, so no
                // flags are reset and the screen does not close.
                if (dfuUpState == 4 && OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL) {
                    return;
                }
                mcuUpdating = false;
                notifySet = false;
                cancelVersionTimer();
                Logger.i(TAG, "gamesirState is " + gamesirState + " dfuUpState is " + dfuUpState + "searchTime is " + searchTime);
                // A disconnect while connecting turns into state 12, and the status text offers
                // Reconnection instead of closing the screen.
                if (gamesirState == 1) {
                    gamesirState = 12;
                    statusText.setEnabled(true);
                    statusText.setText(R.string.Reconnection);
                    statusText.setBackgroundResource(R.drawable.btn_not_clickable_corners_middle_shape);
                } else if ((OTAUtils.deviceType == OTAUtils.TYPE_NORDIC_DFU || OTAUtils.deviceType == OTAUtils.TYPE_T6_DFU || OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL) && dfuUpState == 5
                        || OTAUtils.deviceType != OTAUtils.TYPE_NORDIC_DFU && OTAUtils.deviceType != OTAUtils.TYPE_T6_DFU && OTAUtils.deviceType != OTAUtils.TYPE_KEY_CHANNEL
                        || OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL && lastUpState != 8 && gamesirState == 3) {
                    // After an update, each disconnect starts another scan until searchTime passes
                    // 6. For non-Nordic types the first retry swaps the update button for the
                    // status text and shows the reconnection hint.
                    if (gamesirState == 11 && searchTime <= 6) {
                        if (OTAUtils.deviceType == OTAUtils.TYPE_NORDIC_DFU) {
                            Logger.i(TAG, "\u8fde\u63a5\u5931\u8d25\uff0c\u91cd\u8fde" + searchTime);
                            startScan();
                            searchTime++;
                        } else {
                            if (searchTime == 1) {
                                upgradeHintText.setText(getString(R.string.reconnection_hint1) + "\n" + getString(R.string.reconnection_hint2));
                                upProgressView.setVisibility(View.INVISIBLE);
                                statusText.setVisibility(View.VISIBLE);
                            }
                            startScan();
                            searchTime++;
                        }
                    } else if (gamesirState == 11 && searchTime > 6) {
                        statusText.setEnabled(true);
                        statusText.setText(R.string.Reconnection);
                        statusText.setBackgroundResource(R.drawable.btn_dark_background_corners_middle_shape);
                        if (gameSirNameFilter.contains("Gamesir-G5")) {
                            upgradeHintText.setText(getString(R.string.dfu_upgraded_hint1) + "\n" + getString(R.string.g5_dfu_upgraded_hint_2));
                        } else {
                            upgradeHintText.setText(getString(R.string.dfu_upgraded_hint1) + "\n" + getString(R.string.x1_dfu_upgraded_hint_2_1) + gameSirNameFilter + getString(R.string.x1_dfu_upgraded_hint_2_2));
                        }
                        connectStateView.setVisibility(View.INVISIBLE);
                        upProgressView.setVisibility(View.INVISIBLE);
                        otherVersionLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if (OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL && lastUpState != 8 && gamesirState == 3 && resumed) {
                            showVxUpFailDialog();
                        }
                        Logger.i("mGattUpdateReceiver", "ACTION_GATT_DISCONNECTED");
                        finish();
                    }
                    // Calibration is stopped and gamesirVersion is cleared in all three cases, so
                    // a later connection asks the controller for its version again.
                    calibrationRockerLayout.setVisibility(View.GONE);
                    vxHintLayout.setVisibility(View.GONE);
                    finishCalibrate();
                    gamesirVersion = null;
                }
            } else if ("ACTION_GATT_SCANEND".equals(action) && (gamesirState == 0 || gamesirState == 12)) {
                Logger.i(TAG, "ACTION_GATT_SCANEND gamesirState is " + gamesirState);
                gamesirState = 0;
                updateStateUi();
            } else if ("ACTION_GATT_SCANEND".equals(action) && gamesirState == 11 && OTAUtils.getInstance().isDisconnected()) {
                Logger.i(TAG, "ACTION_GATT_SCANEND gamesirState is " + gamesirState);
                scanState = 0;
                if (searchTime <= 6 && !gameSirNameFilter.contains("Gamesir-G6")) {
                    Logger.i(TAG, "\u641c\u7d22\u5931\u8d25\uff0c\u91cd\u8fde" + searchTime);
                    startScan();
                    searchTime++;
                } else if (searchTime <= 6 && !gameSirNameFilter.contains("Gamesir-G6")) {
                    gamesirState = 0;
                    Log.i(TAG, "GATT_SCANEND And disconnected");
                    updateStateUi();
                } else {
                    if (gameSirNameFilter.contains("Gamesir-G6")) {
                        gamesirState = 0;
                    }
                    statusText.setEnabled(true);
                    statusText.setText(R.string.Reconnection);
                    statusText.setBackgroundResource(R.drawable.btn_dark_background_corners_middle_shape);
                    if (gameSirNameFilter.contains("Gamesir-G5")) {
                        upgradeHintText.setText(getString(R.string.dfu_upgraded_hint1) + "\n" + getString(R.string.g5_dfu_upgraded_hint_2));
                        showReconnectFailDialog();
                    } else {
                        upgradeHintText.setText(getString(R.string.dfu_upgraded_hint1) + "\n" + getString(R.string.x1_dfu_upgraded_hint_2_1) + connectDeviceTypeFilter + getString(R.string.x1_dfu_upgraded_hint_2_2));
                    }
                    connectStateView.setVisibility(View.INVISIBLE);
                    upProgressView.setVisibility(View.INVISIBLE);
                    otherVersionLayout.setVisibility(View.INVISIBLE);
                }
            } else if ("ACTION_GATT_SCANEND".equals(action)) {
                scanState = 0;
            } else if ("ACTION_UPDATA_START".equals(action)) {
                gamesirState = 3;
                dfuUpState = 3;
                updateStateUi();
            } else if ("ACTION_GETX1_INFOR_FAIL".equals(action)) {
                dfuUpState = 5;
            } else if ("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE".equals(action)) {
                notifySet = true;
                Logger.e(TAG, "set notifi successful");
                updateVxLayouts();
                Logger.i(TAG, "upgradeWay is " + upgradeWay + " ver ==  " + (firmwareVersion == null ? "null" : firmwareVersion) + " upFileVer ==  " + (upFileVersion == null ? "null" : upFileVersion) + " gamesirversion == " + (gamesirVersion != null ? gamesirVersion : "null") + " isMcuUping " + mcuUpdating);
                if (upgradeWay == 0) {
                    if (!OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && firmwareVersion != null && gamesirVersion != null && VersionUtils.needsMcuUpdate(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && !mcuUpdating) {
                        OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_SECONDARY);
                        newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                        setNewVersionText(getString(R.string.can_update), firmwareVersion);
                        setMoreEnabled(moreText, false);
                        upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                        if (notifySet) {
                            Logger.e(TAG, "isSetNotifi \u6b63\u5728\u8fdb\u884cMCU\u5347\u7ea7...");
                            startMcuUpdate();
                        }
                    } else if (vxUpdating && OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && firmwareVersion != null && gamesirVersion != null && VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                        OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                        startUpdate();
                    } else if (vxUpdating && (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") || OTAUtils.getInstance().getGamesirType().equals("Gamesir-G6")) && firmwareVersion != null && gamesirVersion != null && VersionUtils.compareBleVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0 && VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                        showCalibrateHintDialog();
                    }
                } else if (upgradeWay == 1) {
                    if (!OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && upFileVersion != null && gamesirVersion != null && VersionUtils.needsMcuUpdate(gamesirVersion, upFileVersion, OTAUtils.getInstance().getGamesirType()) && !mcuUpdating) {
                        OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_SECONDARY);
                        newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                        setNewVersionText(getString(R.string.can_update), upFileVersion);
                        setMoreEnabled(moreText, false);
                        upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                        if (notifySet) {
                            Logger.e(TAG, "isSetNotifi \u6b63\u5728\u8fdb\u884cMCU\u5347\u7ea7...");
                            startMcuUpdate();
                        }
                    } else if (vxUpdating && OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && upFileVersion != null && gamesirVersion != null && VersionUtils.compareG5SubVersion(gamesirVersion, upFileVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                        OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                        startUpdate();
                    } else if (vxUpdating && (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") || OTAUtils.getInstance().getGamesirType().equals("Gamesir-G6")) && upFileVersion != null && gamesirVersion != null && VersionUtils.compareBleVersion(gamesirVersion, upFileVersion, OTAUtils.getInstance().getGamesirType()) == 0 && !VersionUtils.needsMcuUpdate(gamesirVersion, upFileVersion, OTAUtils.getInstance().getGamesirType()) && VersionUtils.compareG5SubVersion(gamesirVersion, upFileVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                        showCalibrateHintDialog();
                    }
                }
            } else if ("MCU_UPDATE_RESULT".equals(action)) {
                otherVersionLayout.setVisibility(View.VISIBLE);
                if (!OTAUtils.getInstance().isDisconnected()) {
                    gamesirState = 2;
                }
                dfuUpState = 5;
                mcuUpdating = false;
                boolean success = intent.getBooleanExtra("result", false);
                // Word order depends on the language: zh puts the model between the two labels, ja
                // puts it first, and other languages put it last.
                if (languageCode.endsWith("zh")) {
                    currentDfuVersionText.setText(getString(R.string.is_getting) + OTAUtils.getInstance().getGamesirType() + getString(R.string.version));
                } else if (languageCode.endsWith("ja")) {
                    currentDfuVersionText.setText(OTAUtils.getInstance().getGamesirType() + getString(R.string.is_getting) + getString(R.string.version));
                } else {
                    currentDfuVersionText.setText(getString(R.string.is_getting_the_gamesir_version) + OTAUtils.getInstance().getGamesirType());
                }
                gamesirVersion = null;
                upgradeHintText.setVisibility(View.GONE);
                OTAUtils.getInstance().sendGetGamesirInfo();
                if (!languageCode.endsWith("zh") && !languageCode.endsWith("ja")) {
                    upProgressView.setText(getString(R.string.updata_mcu_finish_hint) + OTAUtils.getInstance().getGamesirType());
                } else {
                    upProgressView.setText(getString(R.string.updata_mcu_finish_hint));
                }
                if (success) {
                    String deviceName = OTAUtils.getInstance().getDeviceName();
                    if (upgradeWay == 0) {
                        UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(deviceName), firmwareVersion);
                    } else {
                        UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(deviceName), upFileVersion);
                    }
                    Toast.makeText(context, getString(R.string.updata_mcu_successful), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, R.string.updata_mcu_failure, Toast.LENGTH_SHORT).show();
                }
            } else if (action.contains("KEY_CODE_FROM_SERVICE") && intent.getIntExtra("CalibrateResult", -1) != -1) {
                if (calibrateDialog != null && calibrateDialog.isShowing()) {
                    if (calibrateFinished) {
                        calibrateDialog.dismiss();
                    } else {
                        calibrateDialog.showResultState();
                    }
                }
                if (OTAUtils.getInstance().isConnected()) {
                    gamesirState = 2;
                }
            }
        }
    };

    /**
     * Handles BLE scan results started by startBleScan. Results are ignored while a link exists or
     * is being made (states 2 and 1).
     */
    DeviceScanListener deviceScanListener = new DeviceScanListener() {
        @Override
        public void onDevicesFound(ArrayList<FoundDevice> bleDevices) {
            if (gamesirState != 2 && gamesirState != 1) {
                for (FoundDevice foundDevice : bleDevices) {
                    Logger.i("dfu", "foundDevice" + foundDevice.getName());
                    BluetoothDevice device = foundDevice.getDevice();
                    Logger.i("dfu", "gameSirNamefilter" + gameSirNameFilter + " connectDeviceTypefilter is " + connectDeviceTypeFilter);
                    // First match: a KEY_CHANNEL reconnect during an update (state 3 after state
                    // 8). It accepts the same name and address, or the OTA-named G4pro and X2
                    // devices when the stored name mentions that model. Names are lowercased for
                    // this comparison.
                    if (gamesirState == 3 && OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL && lastUpState == 8 && (device.getName().contains(gameSirNameFilter) && device.getAddress().equals(deviceAddress)
                            || device.getName().equals("Gamesir-G4pro_OTA") && gameSirNameFilter.toLowerCase().contains("Gamesir-G4pro".toLowerCase())
                            || device.getName().equals("Gamesir-X2_OTA") && gameSirNameFilter.toLowerCase().contains("Gamesir-X2".toLowerCase()))) {
                        scanState = 0;
                        if (gamesirState != 2 && gamesirState != 1) {
                            vxUpdating = false;
                            OTAUtils.getInstance().stopScan();
                            deviceAddress = device.getAddress();
                            gameSirNameFilter = device.getName();
                            Logger.i("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());
                            OTAUtils.getInstance().connect(getApplicationContext(), device);
                        }
                        continue;
                    }
                    // Second match: a fresh connection to the same model type. The server and
                    // local-file targets are cleared so that an earlier choice is not flashed onto
                    // this link.
                    if (gamesirState != 11 && connectDeviceTypeFilter.equals(DeviceNameUtils.detectDeviceType(device.getName()))) {
                        gamesirState = 1;
                        statusText.setText(getString(R.string.is_connecting));
                        OTAUtils.getInstance().stopScan();
                        Logger.i(TAG, "ble connect set readyUp false");
                        OTAUtils.getInstance().setReadyUp(false);
                        vxUpdating = false;
                        deviceAddress = device.getAddress();
                        // OTA-mode names are stored as their plain model names, so later name
                        // checks and hint texts work for both forms.
                        if (device.getName().equals("Gamesir-DFU-T6")) {
                            gameSirNameFilter = "Gamesir-T6";
                        } else if (device.getName().equals("Gamesir-G6_OTA")) {
                            gameSirNameFilter = "Gamesir-G6";
                        } else {
                            gameSirNameFilter = device.getName();
                        }
                        upgradeWay = 0;
                        localUpFilePath = null;
                        upFileVersion = null;
                        firmwareVersion = null;
                        gameSirVersionState = null;
                        Logger.i("dfuconnect", "connectToBle " + device.getName() + " " + foundDevice.getRssi());
                        OTAUtils.getInstance().connect(getApplicationContext(), device);
                        // Stops at the first device that matches the model, so a scan that finds
                        // two controllers of the same model connects only the first.
                        break;
                    }
                    // Third match: after an update (state 11), the device with the stored address
                    // is reconnected with vxUpdating set, so the version callback skips the server
                    // request and INITIALIZE_COMPLETE can go on to the next stage.
                    if (gamesirState == 11 && !TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName()) && device.getAddress().equals(deviceAddress)) {
                        statusText.setText(getString(R.string.is_connecting));
                        OTAUtils.getInstance().stopScan();
                        vxUpdating = true;
                        deviceAddress = device.getAddress();
                        notifySet = false;
                        gamesirVersion = null;
                        gameSirNameFilter = device.getName();
                        Logger.i("dfuconnect", "connectToBle " + device.getName() + " " + foundDevice.getRssi());
                        OTAUtils.getInstance().connect(getApplicationContext(), device);
                    }
                }
            }
        }

        @Override
        public void onScanStarted() {
        }

        @Override
        public void onScanFinished() {
        }
    };

    /**
     * Registered through DfuServiceListenerHelper in onResume and unregistered in onDestroy.
     * Unlike updateListener, its methods change the views directly.
     */
    private final DfuProgressListener dfuProgressListener = new DfuProgressListenerAdapter() {
        // Compared with each new percent to spot progress going backwards.
        private int lastProgress;

        @Override
        public void onDeviceConnecting(String address) {
            Logger.i("dfu_up", "onDeviceConnecting" + address);
        }

        @Override
        public void onDfuProcessStarting(String address) {
            lastProgress = 0;
            Logger.i("dfu_up", "onDfuProcessStarting" + address);
        }

        @Override
        public void onDeviceConnected(String address) {
            Logger.i("dfu_up", "onDeviceConnected");
        }

        @Override
        public void onDfuProcessStarted(String address) {
            Logger.i("dfu_up", "onDfuProcessStarted");
        }

        @Override
        public void onEnablingDfuMode(String address) {
            Logger.i("dfu_up", "onEnablingDfuMode");
        }

        @Override
        public void onProgressChanged(String address, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
            upProgressView.setProgress((float) percent);
            upProgressView.setText(getString(R.string.dfu_isupdataing) + percent + "%");
            // At 100 % the event is only reported when the G5 sub-version already matches, so an
            // update that still needs a USB stage is not reported yet.
            if (percent == 100) {
                dfuCompletedFlag = true;
                if (upgradeWay == 0) {
                    if (VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                        UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(OTAUtils.getInstance().getDeviceName()), firmwareVersion);
                    }
                } else if (VersionUtils.compareG5SubVersion(gamesirVersion, upFileVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                    UmengUtil.reportEvent(getApplicationContext(), "update", UmengUtil.parseControllerModel(OTAUtils.getInstance().getDeviceName()), upFileVersion);
                }
            }
            // progress went backwards: the transfer restarted
            if (lastProgress > percent) {
                ToastUtil2.showToast(getApplicationContext(), getString(R.string.updata_Error_hint), Toast.LENGTH_SHORT);
            }
            lastProgress = percent;
            Logger.i("dfu_up", "onProgressChanged" + percent);
        }

        @Override
        public void onFirmwareValidating(String address) {
            Logger.i("dfu_up", "onFirmwareValidating");
        }

        @Override
        public void onDeviceDisconnecting(String address) {
            Logger.i("dfu_up", "onDeviceDisconnecting");
            // One-shot: the completion text is shown on the first disconnect after reaching 100 %,
            // and the flag is cleared so later disconnects leave the text alone.
            if (dfuCompletedFlag) {
                dfuCompletedFlag = false;
                upProgressView.setText("DFU" + getString(R.string.firmware_updata_complete_hint1_G5));
                if (OTAUtils.getInstance().getGamesirType().contains("Gamesir-G5")) {
                    upgradeHintText.setText(getString(R.string.g5_reconnecte_hint1) + "\n" + getString(R.string.g5_reconnecte_hint2));
                }
            }
        }

        @Override
        public void onDeviceDisconnected(String address) {
            Logger.i("dfu_up", "onDeviceDisconnected");
        }

        @Override
        public void onDfuCompleted(String address) {
            Logger.i("dfu_up", "onDfuCompleted");
            // Cleared so the reconnected controller has to report its version again before any new
            // comparison runs.
            gamesirVersion = null;
            upProgressView.setText("DFU" + getString(R.string.firmware_updata_complete_hint1));
            dfuUpState = 4;
            dfuUpState = 5;
            if (OTAUtils.getInstance().getGamesirType().contains("Gamesir-G5")) {
                upgradeHintText.setText(getString(R.string.g5_reconnecte_hint3) + "\n" + getString(R.string.g5_reconnecte_hint4));
            }
            gamesirState = 11;
            searchTime = 1;
            setMoreEnabled(moreText, true);
            // After 2 s, a scan starts if this is a G5 still in state 11, or any G6 or T6, while
            // searchTime is at most 6.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() {
                    if ((OTAUtils.getInstance().getGamesirType().contains("Gamesir-G5") && gamesirState == 11
                            || OTAUtils.getInstance().getGamesirType().contains("Gamesir-G6") || OTAUtils.getInstance().getGamesirType().contains("Gamesir-T6"))
                            && searchTime <= 6) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (searchTime == 1) {
                                    upProgressView.setVisibility(View.INVISIBLE);
                                    statusText.setVisibility(View.VISIBLE);
                                    // For the OTA-mode T6 and G6 names, the state drops to 0. The
                                    // scan matcher then connects by model type, because type
                                    // matching needs a state other than 11, and does not look for
                                    // the stored address.
                                    if (OTAUtils.getInstance().getDeviceName().equals("Gamesir-DFU-T6")
                                            || OTAUtils.getInstance().getDeviceName().equals("Gamesir-G6_OTA")) {
                                        gamesirState = 0;
                                    }
                                }
                                startScan();
                                searchTime++;
                            }
                        });
                    }
                }
            }, 2000L);
        }

        @Override
        public void onDfuAborted(String address) {
            Logger.i("dfu_up", "onDfuAborted");
            // Only a disconnected abort is handled; the steps are the same as after completion,
            // with a failure text. The delayed scan runs 2 s after the UI changes below have been
            // made.
            if (OTAUtils.getInstance().isDisconnected()) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (searchTime == 1) {
                                    upgradeHintText.setText(getString(R.string.reconnection_hint1) + "\n" + getString(R.string.reconnection_hint2));
                                    upProgressView.setVisibility(View.INVISIBLE);
                                    statusText.setVisibility(View.VISIBLE);
                                }
                                if (OTAUtils.getInstance().getGamesirType().contains("Gamesir-T6") || OTAUtils.getInstance().getGamesirType().contains("Gamesir-G6")) {
                                    gamesirState = 0;
                                }
                                startScan();
                                searchTime++;
                            }
                        });
                    }
                }, 2000L);
                gamesirVersion = null;
                upProgressView.setText("DFU" + getString(R.string.updata_fail_hint3));
                dfuUpState = 4;
                dfuUpState = 5;
                upgradeHintText.setText(getString(R.string.firmware_updata_complete_hint2));
                gamesirState = 11;
                searchTime = 1;
                setMoreEnabled(moreText, true);
                dfuUpState = 5;
            }
        }

        @Override
        public void onError(String address, int error, int errorType, String message) {
            // Handled only for errorType 0 or 2, and only when the link is down or the device
            // still has an OTA-mode T6 or G6 name. Every other error is just logged.
            if ((OTAUtils.getInstance().isDisconnected() || OTAUtils.getInstance().getDeviceName().contains("Gamesir-DFU-T6")
                    || OTAUtils.getInstance().getDeviceName().contains("Gamesir-G6_OTA")) && (errorType == 0 || errorType == 2)) {
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (searchTime == 1) {
                                    upgradeHintText.setText(getString(R.string.reconnection_hint1) + " \n" + getString(R.string.reconnection_hint2));
                                    upProgressView.setVisibility(View.INVISIBLE);
                                    statusText.setVisibility(View.VISIBLE);
                                }
                                if (OTAUtils.getInstance().getGamesirType().contains("Gamesir-T6") || OTAUtils.getInstance().getGamesirType().contains("Gamesir-G6")) {
                                    gamesirState = 0;
                                }
                                startScan();
                                searchTime++;
                            }
                        });
                    }
                }, 2000L);
                gamesirVersion = null;
                upProgressView.setText("DFU" + getString(R.string.updata_fail_hint3));
                dfuUpState = 4;
                dfuUpState = 5;
                upgradeHintText.setText(getString(R.string.firmware_updata_complete_hint2));
                gamesirState = 11;
                searchTime = 1;
                setMoreEnabled(moreText, true);
                Logger.i("dfu_up", "onError error is " + error + "errorType" + errorType + " message " + message);
            }
            Logger.i("dfu_up", "onError error is " + error + "errorType" + errorType + " message " + message);
        }
    };

    /**
     * Puts the screen in the updating state (3) before sending the auth command. Everything here
     * is undone by the MCU_UPDATE_RESULT branch of gattReceiver, and onBackRequested refuses to
     * close while the MCU label is showing.
     */
    private void startMcuUpdate() {
        upProgressView.setText(getString(R.string.is_updataing_MCU));
        setMoreEnabled(moreText, false);
        mcuUpdating = true;
        setHintText(OTAUtils.getInstance().getGamesirType(), getString(R.string.uphint2_mcu));
        upgradeHintText.setVisibility(View.VISIBLE);
        otherVersionLayout.setVisibility(View.INVISIBLE);
        gamesirState = 3;
        dfuUpState = 3;
        OTAUtils.getInstance().sendAuthCommand();
    }

    private void showUpgradeMessage(String upgradeMessage) {
        // A blank message hides the title. The content is set as it was passed, so a null clears
        // the text.
        particularsTitleText.setText(StringUtils.isBlank(upgradeMessage) ? "" : getString(R.string.updata_particulars));
        particularsContentText.setText(upgradeMessage);
    }

    /**
     * Builds a TYPE_1 descriptor for a server entry. Trace: upFile path "/data/up" and URL
     * ".../x/fw.bin" give "/data/up" + separator + "fw.bin", with md5file copied across unchanged.
     */
    private FirmwareInfo buildFirmwareInfo(GameSirersionsState.DataBean dataBean) {
        String firmwarePath = FilePathUtils.getUpFilePath(getApplicationContext());
        String firmwareUrl = dataBean.getPath();
        String firmwareName = firmwareUrl.substring(firmwareUrl.lastIndexOf("/") + 1);
        FirmwareInfo info = new FirmwareInfo();
        info.setType(FirmwareInfo.TYPE_1);
        info.setPath(firmwarePath + File.separator + firmwareName);
        info.setMd5(dataBean.getMd5file());
        return info;
    }

    private void setMoreEnabled(View view, boolean enabled) {
        // Only acts on the tv_more view; any other view passed in is left as it is. Apart from
        // being enabled or disabled, it is recoloured to look active or grey.
        if (view.getId() == R.id.tv_more) {
            view.setEnabled(enabled);
            if (enabled) {
                ((TextView) view).setTextColor(getResources().getColor(R.color.color_clickable_second_level_textcolor));
            } else {
                ((TextView) view).setTextColor(getResources().getColor(R.color.colorgrayness1));
            }
        }
    }

    private void requestFirmwareVersion() {
        // The count goes up before the request is sent, so messageHandler case 0 sees how many
        // attempts have already been made.
        requestRetryCount++;
        HashMap<String, String> params = new HashMap<>();
        params.put("ver", OTAUtils.getInstance().getConnectedDeviceVersion());
        // The beta checkbox is sent as "1" or "0". Toggling it in initViews starts a new request
        // so the list matches the choice.
        params.put("beta", betaCheckBox.isChecked() ? "1" : "0");
        params.put("name", OTAUtils.getInstance().getGamesirType());
        params.put("appver", AppUtils.getVersionName(getApplicationContext()));
        HttpHandle.getRequest("https://www.vendor-cn.example/firmware/update/x1/", params, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.i("infor", "\u83b7\u53d6\u7248\u672c\u4fe1\u606f\u5931\u8d25 IOException " + e.toString());
                Message msg = new Message();
                msg.what = 0;
                msg.arg1 = 0;
                messageHandler.sendMessage(msg);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String resultInfor = response.body().string();
                Logger.i("infor", resultInfor);
                Gson gs = new Gson();
                try {
                    GameSirersionsState state = gs.fromJson(resultInfor, GameSirersionsState.class);
                    // Gson returns null for an empty body, so a null is turned into the same parse
                    // failure path (arg1 8) as malformed JSON.
                    if (state == null) {
                        throw new JsonSyntaxException("empty body");
                    }
                    if (state.getData() != null && state.getData().size() > 0) {
                        Logger.i("infor", state.getData().get(0).getVer());
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    msg.obj = state;
                    messageHandler.sendMessage(msg);
                } catch (JsonSyntaxException e) {
                    Logger.i("infor", "\u83b7\u53d6\u7248\u672c\u4fe1\u606f\u5931\u8d25 JsonSyntaxException");
                    Message msg = new Message();
                    msg.what = 0;
                    msg.arg1 = 8;
                    messageHandler.sendMessage(msg);
                }
            }
        });
    }

    // Japanese puts the version before the label
    private void setNewVersionText(String label, String version) {
        // Example: label "L" and version "1.2" give "1.2L" for ja and "L1.2" for any other
        // language.
        if (languageCode.endsWith("ja")) {
            newVersionText.setText(version + label);
        } else {
            newVersionText.setText(label + version);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bleScanner = new HidConnectUtil(getApplicationContext());
        bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        setContentView(R.layout.activity_ota);
        initViews();
        HttpHandle.getInstance().setDownloadListener(new TransferListener() {
            @Override
            public void onStep(int progress) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Download progress arrives off the UI thread, so the percent text is
                        // posted.
                        upProgressView.setText(getString(R.string.is_downloading_firmware) + progress + "%");
                    }
                });
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        });
        OTAUtils.getInstance().setVersionCallback(new OtaStateListener() {
            @Override
            public void onMessage(String version) {
                Logger.i(TAG, "versionCallback be called gamesirState is " + gamesirState + " updataMode is " + OTAUtils.deviceType);
                // During a KEY_CHANNEL update, version reports are ignored so they cannot redraw
                // the update layout.
                if (gamesirState == 3 && OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL) {
                    return;
                }
                // The OTA-mode T6 and G6 names are allowed through even when the version is empty.
                if (!TextUtils.isEmpty(version) || OTAUtils.getInstance().getDeviceName().equals("Gamesir-DFU-T6")
                        || OTAUtils.getInstance().getDeviceName().equals("Gamesir-G6_OTA")) {
                    gamesirVersion = version.trim();
                    Logger.i("version_gamesir", version.trim().replace(".", ""));
                    if (!languageCode.endsWith("zh") && !languageCode.endsWith("ja")) {
                        currentDfuVersionText.setText(getString(R.string.at_present_dfu_version) + " " + version);
                    } else {
                        currentDfuVersionText.setText(getString(R.string.at_present_dfu_version) + version);
                    }
                    betaCheckBox.setEnabled(true);
                    // A version report starts a fresh server request with a new retry budget,
                    // except while reconnecting after an update, where the firmwareVersion already
                    // known is reused.
                    if (upgradeWay == 0 && !vxUpdating) {
                        Logger.i("version_gamesir", "\u8bf7\u6c42\u670d\u52a1\u5668\u7248\u672c\u53f7");
                        requestRetryCount = 0;
                        requestFirmwareVersion();
                    }
                    Logger.i(TAG, "upgradeWay is " + upgradeWay + " ver:" + (firmwareVersion == null ? "null" : firmwareVersion) + " upFileVer:" + (upFileVersion == null ? "null" : upFileVersion) + " gamesirversion:" + (gamesirVersion != null ? gamesirVersion : "null") + " isMcuUping:" + mcuUpdating);
                    if (upgradeWay == 0) {
                        // The chain is run again only when the screen shows the new_dfu label,
                        // which messageHandler writes when the server answered before the
                        // controller version was known, or while reconnecting. Otherwise the
                        // server request started above runs the chain when it returns.
                        if (newVersionText.getText() != null && (newVersionText.getText().toString().contains(getString(R.string.new_dfu)) || vxUpdating)) {
                            //获取到服务器版本号才进行接下来的操作
                            if (firmwareVersion != null && VersionUtils.compareBleVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                                setMoreEnabled(moreText, true);
                                Logger.e(TAG, "gamesir version is " + version + " is new version");
                                OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_DEFAULT);
                                if (VersionUtils.compareBleVersion(version, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                    setNewVersionText(getString(R.string.can_update), firmwareVersion);
                                } else {
                                    setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                                }
                                setMoreEnabled(moreText, true);
                                upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                                upProgressView.setText(getString(R.string.updfu));
                                upgradeHintText.setVisibility(View.GONE);
                            } else if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && firmwareVersion != null && VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                                OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                                if (VersionUtils.compareG5SubVersion(version, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                    setNewVersionText(getString(R.string.can_update), firmwareVersion);
                                } else {
                                    setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                                }
                                setMoreEnabled(moreText, true);
                                Logger.e(TAG, "gamesir version is " + version + " is new version");
                                setMoreEnabled(moreText, true);
                                upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                                upProgressView.setText(getString(R.string.updfu));
                                upgradeHintText.setVisibility(View.GONE);
                            } else if (!OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && firmwareVersion != null && VersionUtils.needsMcuUpdate(version, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && !mcuUpdating) {
                                OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_SECONDARY);
                                Logger.e(TAG, "gamesir version is " + version + " is new version");
                                newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                                setNewVersionText(getString(R.string.can_update), firmwareVersion);
                                upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                                Logger.e(TAG, "version Callback \u6b63\u5728\u8fdb\u884cMCU\u5347\u7ea7...");
                                upProgressView.setText(getString(R.string.is_updataing_MCU));
                                if (notifySet) {
                                    startMcuUpdate();
                                }
                            } else if (firmwareVersion != null && VersionUtils.compareBleVersion(version, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0 && !VersionUtils.needsMcuUpdate(version, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                                setMoreEnabled(moreText, true);
                                Logger.e(TAG, "gamesir version is " + version + " is new version");
                                newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                                newVersionText.setText(getString(R.string.Is_the_latest_version));
                                upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                                upProgressView.setText(getString(R.string.dfu_not_update));
                                upgradeHintText.setVisibility(View.GONE);
                            }
                        }
                    } else if (upgradeWay == 1 && !TextUtils.isEmpty(newVersionText.getText())) {
                        if (upFileVersion != null && VersionUtils.compareBleVersion(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_DEFAULT);
                            setMoreEnabled(moreText, true);
                            Logger.e(TAG, "gamesir version is " + version + " is new version");
                            if (VersionUtils.compareBleVersion(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                setNewVersionText(getString(R.string.can_update), upFileVersion);
                            } else {
                                setNewVersionText(getString(R.string.reduce_the_version), upFileVersion);
                            }
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && upFileVersion != null && VersionUtils.compareG5SubVersion(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                            setMoreEnabled(moreText, true);
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                            Logger.e(TAG, "gamesir version is " + version + " is new version");
                            if (VersionUtils.compareG5SubVersion(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                setNewVersionText(getString(R.string.can_update), upFileVersion);
                            } else {
                                setNewVersionText(getString(R.string.reduce_the_version), upFileVersion);
                            }
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (!OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && upFileVersion != null && VersionUtils.needsMcuUpdate(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) && !mcuUpdating) {
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_SECONDARY);
                            Logger.e(TAG, "gamesir version is " + version + " is new version");
                            newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                            setNewVersionText(getString(R.string.can_update), upFileVersion);
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            Logger.e(TAG, "version Callback \u6b63\u5728\u8fdb\u884cMCU\u5347\u7ea7...");
                            upProgressView.setText(getString(R.string.is_updataing_MCU));
                            if (notifySet) {
                                startMcuUpdate();
                            }
                        } else if (upFileVersion != null && VersionUtils.compareBleVersion(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) == 0 && !VersionUtils.needsMcuUpdate(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) && VersionUtils.compareG5SubVersion(version, upFileVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                            setMoreEnabled(moreText, true);
                            Logger.e(TAG, "gamesir version is " + version + " is new version");
                            newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                            newVersionText.setText(getString(R.string.Is_the_latest_version));
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            upProgressView.setText(getString(R.string.dfu_not_update));
                            upgradeHintText.setVisibility(View.GONE);
                        }
                    }
                }
            }

            @Override
            public void onProgress(int power) {
                batteryView.setLevel(power);
                // A level of 255 is shown as charging; any other value is shown as a percentage.
                // The battery row becomes visible on the first report.
                if (power == 255) {
                    capacityText.setText(R.string.Charging);
                } else {
                    capacityText.setText(power + "%");
                }
                capacityLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(int workArea) {
                Logger.i(TAG, "vx workArea is " + workArea);
                String model = OTAUtils.getInstance().getGamesirType();
                if (vxUpdating && !model.equals("Gamesir-VX") && !model.equals("GameSir-Z3")) {
                    model.equals("GameSir-VX2");
                }
            }

            @Override
            public void onStageChanged(OTAUtils.ImageInfo2 imageInfo) {
            }
        });
        OTAUtils.getInstance().setUpdateListener(updateListener);
        // gattReceiver only hears broadcasts sent inside this app, while usbReceiver is registered
        // with the system. onDestroy removes both.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(gattReceiver, buildStateIntentFilter());
        registerReceiver(usbReceiver, buildAclIntentFilter());
        updateDeviceTypeFilter();
        // Seeds the name filter from the link that already exists, mapping the OTA-mode names the
        // same way the scan paths do.
        String name = OTAUtils.getInstance().getDeviceName();
        if (name.equals("Gamesir-DFU-T6")) {
            gameSirNameFilter = "Gamesir-T6";
        } else if (name.equals("Gamesir-G6_OTA")) {
            gameSirNameFilter = "Gamesir-G6";
        } else {
            gameSirNameFilter = name;
        }
        deviceAddress = OTAUtils.getInstance().getDeviceAddress();
    }

    private void showCalibrateHintDialog() {
        // Clears vxUpdating, so the reconnect-after-update flow ends here. The dialog is built
        // once, cannot be cancelled, and its button starts calibration.
        vxUpdating = false;
        if (calibrateHintDialog == null) {
            calibrateHintDialog = new Dialog(this, R.style.no_input_dialog);
            View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_calibrate_hint, null);
            calibrateHintDialog.setContentView(view);
            calibrateHintDialog.setCancelable(false);
            view.findViewById(R.id.btn_dialog_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startCalibrate();
                    calibrateHintDialog.dismiss();
                }
            });
        }
        if (calibrateHintDialog != null && !calibrateHintDialog.isShowing()) {
            calibrateHintDialog.show();
        }
    }

    private void showVxUpFailDialog() {
        // Built once and cannot be cancelled: one button only closes it, the other opens the VX
        // update help page and then closes it.
        if (vxUpFailDialog == null) {
            vxUpFailDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_vx_up_fail_hint, null);
            view.findViewById(R.id.tv_vx_reconnect).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vxUpFailDialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_vx_pc_up).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openVxUpdateHelp();
                    vxUpFailDialog.dismiss();
                }
            });
            vxUpFailDialog.setContentView(view);
            vxUpFailDialog.setCancelable(false);
        }
        if (vxUpFailDialog != null && !vxUpFailDialog.isShowing()) {
            vxUpFailDialog.show();
        }
    }

    private static int roundFloat(float value) {
        // Math.round rounds halves up: 2.5 gives 3, -2.5 gives -2, so the stick picture moves by
        // whole pixels.
        return Math.round(value);
    }

    private IntentFilter buildStateIntentFilter() {
        // Each action here has a matching branch in gattReceiver, except the services-discovered
        // and ACL actions, which reach it but change nothing.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_CONNECTING");
        filter.addAction("ACTION_UPDATA_START");
        filter.addAction("ACTION_GETX1_INFOR_FAIL");
        filter.addAction("ACTION_GATT_SCANEND");
        filter.addAction("com.example.bluetooth.le.ACTION_GATT_INITIALIZE_COMPLETE");
        filter.addAction("MCU_UPDATE_RESULT");
        filter.addAction("KEY_CODE_FROM_SERVICE");
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        return filter;
    }

    private IntentFilter buildAclIntentFilter() {
        // Used only by usbReceiver, which is registered with the system rather than locally.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.ACL_CONNECTED");
        return filter;
    }

    @Override
    public void onResume() {
        resumed = true;
        Logger.i(TAG, "onResume be called");
        OTAUtils.getInstance().setInputKeyListener(inputKeyCallback);
        DfuServiceListenerHelper.registerProgressListener(this, dfuProgressListener);
        // The pending-connection check waits 500 ms after resuming before it reads the link state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkPendingConnection();
            }
        }, 500L);
        super.onResume();
    }

    private void checkPendingConnection() {
        // A screen that is disconnected, idle and not scanning closes through updateStateUi,
        // unless it is updating, just finished, or offering Reconnection (3, 11, 12).
        if (OTAUtils.getInstance().isDisconnected() && dfuUpState == 5 && scanState == 0) {
            if (gamesirState != 3 && gamesirState != 11 && gamesirState != 12) {
                gamesirState = 0;
                updateStateUi();
            }
        }
        // A link made while the screen was away is taken over here: targets are reset,
        // notifications are assumed ready, and a server request starts only once the controller
        // version is known.
        if (OTAUtils.getInstance().isConnected() && gamesirState == 0) {
            mcuUpdating = false;
            notifySet = true;
            betaCheckBox.setEnabled(true);
            gamesirState = 2;
            vxUpdating = false;
            deviceAddress = OTAUtils.getInstance().getDeviceAddress();
            gameSirNameFilter = OTAUtils.getInstance().getDeviceName();
            Logger.i(TAG, "ACTION_GATT_CONNECTED gameSirNamefilter:" + gameSirNameFilter);
            updateDeviceTypeFilter();
            upgradeWay = 0;
            localUpFilePath = null;
            upFileVersion = null;
            firmwareVersion = null;
            gameSirVersionState = null;
            updateVxLayouts();
            String connectVersion = OTAUtils.getInstance().getConnectedDeviceVersion();
            if (!TextUtils.isEmpty(connectVersion)) {
                gamesirVersion = connectVersion.trim();
            }
            if (gamesirVersion != null) {
                requestRetryCount = 0;
                requestFirmwareVersion();
            }
            updateStateUi();
            startVersionTimer();
        }
    }

    private void updateDeviceTypeFilter() {
        // Copies the model type from OTAUtils, so it must run after the link exists for the value
        // to describe the connected controller.
        connectDeviceTypeFilter = OTAUtils.getInstance().getGamesirType();
    }

    @Override
    public void onPause() {
        resumed = false;
        super.onPause();
    }

    private void initViews() {
        // Looks up every view and wires its click handler. The beta checkbox, head view and
        // language code are set up here too, because the callbacks rely on them.
        firmwareAdapter = new FirmwareListAdapter(this);
        statusText = (TextView) findViewById(R.id.tv_search_gamesir);
        deviceImage = (ImageView) findViewById(R.id.iv_device);
        statusText.setOnClickListener(this);
        calibrationRockerLayout = findViewById(R.id.rl_calibration_rocker);
        vxHintLayout = (RelativeLayout) findViewById(R.id.rl_vx_updata_hint);
        findViewById(R.id.tv_calibration_rocker).setOnClickListener(this);
        otherVersionLayout = findViewById(R.id.rl_up_other_version);
        upProgressView = (UpProgressView) findViewById(R.id.tv_up_dfu);
        upProgressView.setOnClickListener(this);
        moreText = (TextView) findViewById(R.id.tv_more);
        moreText.setOnClickListener(this);
        findViewById(R.id.tv_vx_updata).setOnClickListener(this);
        findViewById(R.id.tv_vx_usb_updata).setOnClickListener(this);
        currentDfuVersionText = (TextView) findViewById(R.id.tv_current_dfu_version);
        connectStateView = findViewById(R.id.rl_gameir_connect_state);
        upgradeHintText = (TextView) findViewById(R.id.tv_uphint1);
        generalHeadView = (GeneralHeadView) findViewById(R.id.generalheadview);
        generalHeadView.setClickListener(new GeneralHeadView.OnHeadClickListener() {
            @Override
            public void onLeftClick(View view) {
                onBackRequested();
            }

            @Override
            public void onRightClick(View view) {
                openUpdateQuestions();
            }

            @Override
            public void onTitleClick(View view) {
            }
        });
        newVersionText = (TextView) findViewById(R.id.tv_new_dfu_version);
        newVersionText.setOnClickListener(this);
        betaCheckBox = (CheckBox) findViewById(R.id.cb_isbeta);
        // Checking the box asks for confirmation first and only confirming refetches. Cancel
        // unchecks the box, which calls this listener again with false, and when connected that
        // refetches the normal list.
        betaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Logger.i(TAG, "mCbIsBeta be checkedChanged isChecked " + isChecked);
                if (isChecked) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OTAActivity.this);
                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // 用户点击了"确定"按钮后，联网获取版本
                            if (gamesirState == 2) {
                                firmwareVersion = null;
                                gameSirVersionState = null;
                                upgradeWay = 0;
                                Log.e(TAG, "onClick: 11111111111");
                                newVersionText.setText(getString(R.string.is_getting_information));
                                requestRetryCount = 0;
                                requestFirmwareVersion();
                            }
                        }
                    });
                    builder.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            betaCheckBox.setChecked(false);
                            dialog.dismiss();
                        }
                    });
                    builder.setMessage(getString(R.string.updata_test_firmware_hint));
                    builder.setTitle(getString(R.string.warm));
                    AlertDialog dialog = builder.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.getWindow().setGravity(Gravity.CENTER);
                    dialog.show();
                    sizeDialogWidth(dialog);
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_theme));
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_theme));
                } else if (gamesirState == 2) {
                    firmwareVersion = null;
                    gameSirVersionState = null;
                    upgradeWay = 0;
                    Log.e(TAG, "onClick: 2222222222222");
                    newVersionText.setText(getString(R.string.is_getting_information));
                    requestRetryCount = 0;
                    requestFirmwareVersion();
                }
            }
        });
        capacityLayout = findViewById(R.id.ll_current_capacity);
        batteryView = (BatteryView) findViewById(R.id.iv_connect_battery_view);
        batteryView.setBackgroundStyle(2);
        capacityText = (TextView) findViewById(R.id.tv_current_capacity);
        // Locale language such as "zh" or "ja". The code tests it with endsWith to pick text and
        // word order.
        languageCode = getResources().getConfiguration().locale.getLanguage();
        localFileText = (TextView) findViewById(R.id.tv_local_file);
        localFileText.setOnClickListener(this);
        particularsTitleText = (TextView) findViewById(R.id.tv_updata_particulars);
        particularsContentText = (TextView) findViewById(R.id.tv_updata_content);
    }

    private boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.i(TAG, "onRequestPermissionsResult");
        // Only the storage permission is handled. Once granted, it reopens the file picker for the
        // matching request code. When denied with no rationale left to show, it points the user to
        // the app settings.
        for (int i = 0; i < grantResults.length; i++) {
            Logger.i(TAG, "onRequestPermissionsResult permission:" + permissions[i] + " grantResults:" + grantResults[i] + " requestCode:" + requestCode);
            boolean permissionGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permissions[i])) {
                if (permissionGranted) {
                    if (requestCode == REQUEST_CODE_READ_STORAGE) {
                        openLocalFile();
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    showPermissionRationale(getString(R.string.request_permission_read_external_storage_hint));
                }
            }
        }
    }

    private void showPermissionRationale(String hint) {
        // Built once, so the hint passed on the first call is kept for every later call.
        if (notifyPermissionDialog == null) {
            notifyPermissionDialog = new HintDialog(this);
            notifyPermissionDialog.setCancelable(false);
            notifyPermissionDialog.setCancelText(getString(R.string.not_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyPermissionDialog.dismiss();
                }
            });
            notifyPermissionDialog.setConfirmText(getString(R.string.Enable), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                    notifyPermissionDialog.dismiss();
                }
            });
            notifyPermissionDialog.setHint(hint);
        }
        notifyPermissionDialog.show();
    }

    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // The settings intent is started inside a try block, so a device without that screen only
        // prints a stack trace.
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openHelpPage() {
        // Picks one of two help pages by language and opens it with ACTION_VIEW in whatever app
        // handles it.
        Uri uri = languageCode.endsWith("zh") ? Uri.parse("http://www.vendor-cn.example/help/")
                : Uri.parse("https://www.vendor-intl.example/apps/help-center");
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }

    public void onBackRequested() {
        Logger.i(TAG, "scanState is " + scanState + " gamesirState is " + gamesirState);
        // Leaving is refused while an update is running: state 11 before the Reconnection button
        // appears, state 3, a dfuUpState other than 5, or the MCU label showing. A scan still
        // running while disconnected is stopped before the screen closes.
        if (gamesirState == 11 && !statusText.getText().toString().equals(getString(R.string.Reconnection)) || gamesirState == 3 || dfuUpState != 5
                || upProgressView.getText().toString().equals(getString(R.string.is_updataing_MCU))) {
            Toast.makeText(this, R.string.not_close_window, Toast.LENGTH_SHORT).show();
        } else if (scanState == 1 && (gamesirState == 0 || gamesirState == 12)) {
            OTAUtils.getInstance().stopScan();
            finish();
        } else {
            finish();
        }
    }

    private void setConnectVisible(boolean visible) {
        // Only true is handled; passing false leaves the status text as it is.
        if (visible) {
            statusText.setVisibility(View.VISIBLE);
            Logger.i("dfuconnect", "hideFragMentTabHost");
        }
    }

    private void showFirmwareListDialog() {
        // Needs a link, a server answer and a controller version. When one of the last two is
        // missing, a toast names which one is still being fetched.
        if (gamesirState == 2 && gameSirVersionState != null && gamesirVersion != null) {
            if (firmwareListDialog == null) {
                firmwareListDialog = new Dialog(this);
            }
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_firmwarever_list, null);
            firmwareListDialog = new Dialog(this);
            firmwareListDialog.setContentView(view);
            firmwareListDialog.setCancelable(false);
            firmwareListDialog.show();
            ListView listView = (ListView) view.findViewById(R.id.listview_firmware);
            TextView emptyView = new TextView(this);
            emptyView.setText(getString(R.string.note_updata_firmware_hint));
            emptyView.setGravity(Gravity.CENTER);
            ((ViewGroup) listView.getParent()).addView(emptyView);
            firmwareAdapter.setFirmwareList(firmwareDataList);
            listView.setAdapter(firmwareAdapter);
            listView.setEmptyView(emptyView);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    firmwareListDialog.dismiss();
                    // Choosing an entry switches back to server mode and clears the local-file
                    // target, then runs the usual version chain for that entry.
                    upgradeWay = 0;
                    localUpFilePath = null;
                    upFileVersion = null;
                    if (firmwareDataList != null && firmwareDataList.size() != 0) {
                        selectedFirmwareData = firmwareAdapter.getFirmwareList().get(position);
                        firmwareVersion = selectedFirmwareData.getVer().trim();
                        firmwareInfo = buildFirmwareInfo(selectedFirmwareData);
                        Logger.i("version_service", firmwareVersion);
                        if (gamesirVersion != null && VersionUtils.compareBleVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0 && !VersionUtils.needsMcuUpdate(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 0) {
                            showUpgradeMessage(null);
                            newVersionText.setText(getString(R.string.Is_the_latest_version));
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            upProgressView.setText(getString(R.string.dfu_not_update));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (gamesirVersion != null && VersionUtils.compareBleVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                            showUpgradeMessage(selectedFirmwareData.getUpgrade_msg());
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_DEFAULT);
                            if (VersionUtils.compareBleVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                setNewVersionText(getString(R.string.can_update), firmwareVersion);
                            } else {
                                setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                            }
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && gamesirVersion != null && VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) != 0) {
                            showUpgradeMessage(selectedFirmwareData.getUpgrade_msg());
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_USB);
                            if (VersionUtils.compareG5SubVersion(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) == 1) {
                                setNewVersionText(getString(R.string.can_update), firmwareVersion);
                            } else {
                                setNewVersionText(getString(R.string.reduce_the_version), firmwareVersion);
                            }
                            setMoreEnabled(moreText, true);
                            upProgressView.setState(UpProgressView.STATE_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                            upgradeHintText.setVisibility(View.GONE);
                        } else if (!OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5") && gamesirVersion != null && VersionUtils.needsMcuUpdate(gamesirVersion, firmwareVersion, OTAUtils.getInstance().getGamesirType()) && !mcuUpdating) {
                            showUpgradeMessage(selectedFirmwareData.getUpgrade_msg());
                            OTAUtils.setUpdateMode(OTAUtils.getInstance().getGamesirType(), OTAUtils.TARGET_SECONDARY);
                            newVersionText.setTextColor(getResources().getColor(R.color.colorblack));
                            setNewVersionText(getString(R.string.can_update), firmwareVersion);
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            Logger.e(TAG, "get server version \u6b63\u5728\u8fdb\u884cMCU\u5347\u7ea7...");
                            upProgressView.setText(getString(R.string.is_updataing_MCU));
                            if (notifySet) {
                                startMcuUpdate();
                            }
                        } else {
                            showUpgradeMessage(null);
                            newVersionText.setText(getString(R.string.new_dfu) + firmwareVersion);
                            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                            upProgressView.setText(getString(R.string.updfu));
                        }
                    } else {
                        showUpgradeMessage(null);
                        newVersionText.setText(getString(R.string.Is_the_latest_version));
                        upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
                        upProgressView.setText(getString(R.string.dfu_not_update));
                    }
                }
            });
            view.findViewById(R.id.btn_dialog_scan_cancle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    firmwareListDialog.dismiss();
                }
            });
        } else if (gamesirState == 2 && gameSirVersionState == null && gamesirVersion != null) {
            Toast.makeText(this, getString(R.string.is_getting_firmware_from_service), Toast.LENGTH_SHORT).show();
        } else if (gamesirState == 2 && gameSirVersionState != null && gamesirVersion == null) {
            Toast.makeText(this, getString(R.string.is_getting_gamepad_firmware), Toast.LENGTH_SHORT).show();
        }
    }

    private void startCalibrate() {
        Logger.i(TAG, "onCalibrate be called gamesirState is " + gamesirState);
        // Only starts from the connected state (2). State 5 makes finishCalibrate send the stop
        // command, and the result broadcast later puts the state back to 2.
        if (gamesirState == 2) {
            calibrateFinished = false;
            gamesirState = 5;
            // 调用校正方法
            switch (OTAUtils.getInstance().getGamesirType()) {
                case "GameSir-VX2":
                case "Gamesir-G6":
                    OTAUtils.getInstance().startCalibrateThread();
                    break;
                default:
                    OTAUtils.getInstance().sendCalibrateStartCommand();
                    break;
            }
            showCalibrateRocker();
            //8秒不返回校正结果，直接结束
            calibrateTimer = new Timer();
            calibrateTimerTask = new TimerTask() {
                @Override
                public void run() {
                    // VX2 and G6 end the calibration here themselves, after 8 s. Other models only
                    // get the end command, and their dialog changes when the KEY_CODE_FROM_SERVICE
                    // result arrives.
                    switch (OTAUtils.getInstance().getGamesirType()) {
                        case "GameSir-VX2":
                        case "Gamesir-G6":
                            OTAUtils.getInstance().stopCalibrateThread();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (calibrateDialog != null && calibrateDialog.isShowing()) {
                                        if (calibrateFinished) {
                                            calibrateDialog.dismiss();
                                        } else {
                                            calibrateDialog.showResultState();
                                        }
                                    }
                                }
                            });
                            if (OTAUtils.getInstance().isConnected()) {
                                gamesirState = 2;
                            }
                            break;
                        default:
                            OTAUtils.getInstance().sendCalibrateEndCommand();
                            break;
                    }
                }
            };
            calibrateTimer.schedule(calibrateTimerTask, 8000L);
        }
    }

    private void showCalibrateRocker() {
        // The first call builds the dialog with its own layout. Later calls switch it back to the
        // stick view before showing it.
        if (calibrateDialog == null) {
            calibrateDialog = new CalibrateDialog(this);
            calibrateDialog.setCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishCalibrate();
                }
            });
        } else {
            calibrateDialog.showRockerState();
        }
        calibrateDialog.show();
    }

    private void finishCalibrate() {
        // The 8 s timer is cancelled first, so it cannot fire after a manual stop and undo the
        // result.
        cancelCalibrateTimer();
        // In state 5, G6 stops its calibration thread and closes the dialog at once. Other models
        // send the end command and close when the result broadcast arrives. Outside state 5 the
        // dialog is just closed.
        if (gamesirState == 5) {
            calibrateFinished = true;
            // 停止校正
            if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G6")) {
                OTAUtils.getInstance().stopCalibrateThread();
                if (calibrateDialog != null && calibrateDialog.isShowing()) {
                    if (calibrateFinished) {
                        calibrateDialog.dismiss();
                    } else {
                        calibrateDialog.showResultState();
                    }
                }
                if (OTAUtils.getInstance().isConnected()) {
                    gamesirState = 2;
                }
            } else {
                OTAUtils.getInstance().sendCalibrateEndCommand();
            }
        } else {
            if (calibrateDialog != null && calibrateDialog.isShowing()) {
                calibrateDialog.dismiss();
            }
        }
    }

    private void cancelCalibrateTimer() {
        // Cancelling both the Timer and the task lets startCalibrate create new ones without an
        // old task still pending.
        if (calibrateTimer != null) {
            calibrateTimer.cancel();
            calibrateTimer = null;
        }
        if (calibrateTimerTask != null) {
            calibrateTimerTask.cancel();
            calibrateTimerTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_search_gamesir) {
            startScan();
        } else if (id == R.id.tv_up_dfu) {
            startUpdate();
        } else if (id == R.id.tv_more) {
            showFirmwareListDialog();
        } else if (id == R.id.iv_back) {
            onBackRequested();
        } else if (id == R.id.iv_update_questions) {
            openUpdateQuestions();
        } else if (id == R.id.tv_calibration_rocker) {
            openCalibrateHelp();
        } else if (id == R.id.tv_vx_updata) {
            openVxUpdateHelp();
        } else if (id == R.id.tv_vx_usb_updata) {
            openVxUsbUpdateHelp();
        } else if (id == R.id.tv_local_file) {
            openLocalFile();
        } else if (id == R.id.tv_new_dfu_version && newVersionText.getText().toString().equals(getString(R.string.get_version_fail))) {
            requestFirmwareVersion();
        }
    }

    private void openUpdateQuestions() {
        // Builds a help page address from the language, the device's mapped key and page 3, and
        // opens it in the in-app web view.
        BrowserUtils.openWebView(this, DeviceDocs.buildDocUrl(LocaleUtils2.getLanguage(this), KeyMapConfig.toVxAimBoxKey(OTAUtils.getInstance().getDeviceName()), 3));
    }

    private void openTestActivity() {
        Intent intent;
        // Only the G5, G6 and T6 models have a test screen; for any other model the method returns
        // without doing anything.
        switch (OTAUtils.getInstance().getGamesirType()) {
            case "Gamesir-G5":
                intent = new Intent(this, G5GamepadTestActivity.class);
                break;
            case "Gamesir-G6":
                intent = new Intent(this, G6GamepadTestActivity.class);
                break;
            case "Gamesir-T6":
                intent = new Intent(this, GamesirT6TestActivity.class);
                break;
            default:
                return;
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void openVxUsbUpdateHelp() {
        // The help page depends on the model: VX chooses a page by language, VX2 builds page 7
        // from the device name, and other models open nothing.
        switch (OTAUtils.getInstance().getGamesirType()) {
            case "Gamesir-VX":
                if (languageCode.endsWith("zh"))
                    BrowserUtils.openWebView(this, "http://www.vendor-cn.example/help/gcrux/2106.html");
                else if (languageCode.endsWith("ja"))
                    BrowserUtils.openWebView(this, "https://www.vendor-intl.example/pages/vx-2-4ghz2-4ghz");
                else
                    BrowserUtils.openWebView(this, "https://www.vendor-intl.example/pages/vx-dongle-upgrade-tutorial");
                break;
            case "GameSir-VX2":
                BrowserUtils.openWebView(this, DeviceDocs.buildDocUrl(languageCode, OTAUtils.getInstance().getDeviceName(), 7));
                break;
            default:
                break;
        }
    }

    private void openVxUpdateHelp() {
        // Same choice as the USB helper, using the keyboard guide pages instead and page 6 for
        // VX2.
        switch (OTAUtils.getInstance().getGamesirType()) {
            case "Gamesir-VX":
                if (languageCode.endsWith("zh"))
                    BrowserUtils.openWebView(this, "http://www.vendor-cn.example/help/gcrux/2104.html");
                else if (languageCode.endsWith("ja")) {
                    BrowserUtils.openWebView(this, "https://www.vendor-intl.example/pages/vxupdate");
                } else
                    BrowserUtils.openWebView(this, "https://www.vendor-intl.example/pages/vx-keyboard-upgrade-tutorial");
                break;
            case "GameSir-VX2":
                BrowserUtils.openWebView(this, DeviceDocs.buildDocUrl(languageCode, OTAUtils.getInstance().getDeviceName(), 6));
                break;
            default:
                break;
        }
    }

    private void openCalibrateHelp() {
        // G5 and G6 start calibration straight away; T6 only opens a guide page chosen by
        // language.
        switch (OTAUtils.getInstance().getGamesirType()) {
            case "Gamesir-G5":
            case "Gamesir-G6":
                startCalibrate();
                break;
            case "Gamesir-T6":
                if (languageCode.endsWith("zh"))
                    BrowserUtils.openWebView(this, "http://www.vendor-cn.example/help/T6/1872.html");
                else if (languageCode.endsWith("ja")) {
                    BrowserUtils.openWebView(this, "https://www.vendor-intl.example/pages/t6-jp");
                } else
                    BrowserUtils.openWebView(this, "https://www.vendor-intl.example/pages/correct-t6-joystick");
                break;
            default:
                break;
        }
    }

    public void connectHidDevice(BluetoothDevice device) {
        // Called by usbReceiver after its 2 s delay, with the same three match cases as
        // startBleScan. The address match after an update skips G5 names, and every branch refuses
        // to connect while connected, connecting or updating.
        if (device != null && !TextUtils.isEmpty(device.getAddress()) && !TextUtils.isEmpty(device.getName())) {
            if (gamesirState == 11 && device.getAddress().equals(deviceAddress) && !device.getName().contains("Gamesir-G5")) {
                if (gamesirState != 2 && gamesirState != 1 && gamesirState != 3) {
                    notifySet = false;
                    vxUpdating = true;
                    statusText.setText(getString(R.string.is_connecting));
                    OTAUtils.getInstance().stopScan();
                    gameSirNameFilter = device.getName();
                    deviceAddress = device.getAddress();
                    Logger.i("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());
                    setConnectVisible(true);
                    OTAUtils.getInstance().connect(getApplicationContext(), device);
                }
            } else if (gamesirState == 3 && OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL && lastUpState == 8 && (device.getName().contains(gameSirNameFilter) && device.getAddress().equals(deviceAddress)
                    || device.getName().equals("Gamesir-G4pro_OTA") && gameSirNameFilter.toLowerCase().contains("Gamesir-G4pro".toLowerCase())
                    || device.getName().equals("Gamesir-X2_OTA") && gameSirNameFilter.toLowerCase().contains("Gamesir-X2".toLowerCase()))) {
                scanState = 0;
                if (gamesirState != 2 && gamesirState != 1) {
                    vxUpdating = false;
                    OTAUtils.getInstance().stopScan();
                    deviceAddress = device.getAddress();
                    gameSirNameFilter = device.getName();
                    Logger.i("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());
                    OTAUtils.getInstance().connect(getApplicationContext(), device);
                }
            } else if (gamesirState != 11 && connectDeviceTypeFilter.equals(DeviceNameUtils.detectDeviceType(device.getName()))) {
                if (gamesirState != 2 && gamesirState != 1 && gamesirState != 3) {
                    notifySet = false;
                    gamesirVersion = null;
                    firmwareVersion = null;
                    vxUpdating = false;
                    upgradeWay = 0;
                    localUpFilePath = null;
                    upFileVersion = null;
                    gamesirState = 1;
                    statusText.setText(getString(R.string.is_connecting));
                    OTAUtils.getInstance().stopScan();
                    Logger.i(TAG, "hid connect 2 set readyUp false");
                    OTAUtils.getInstance().setReadyUp(false);
                    if (device.getName().equals("Gamesir-DFU-T6")) {
                        gameSirNameFilter = "Gamesir-T6";
                    } else if (device.getName().equals("Gamesir-G6_OTA")) {
                        gameSirNameFilter = "Gamesir-G6";
                    } else {
                        gameSirNameFilter = device.getName();
                    }
                    deviceAddress = device.getAddress();
                    Logger.i("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());
                    setConnectVisible(true);
                    OTAUtils.getInstance().connect(getApplicationContext(), device);
                }
            }
        }
    }

    private void sizeDialogWidth(AlertDialog dialog) {
        // Makes the dialog 95 % of the display width: a 1080 px display gives (int)(1080 × 0.95) =
        // 1026 px.
        Window dialogWindow = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        double width = display.getWidth();
        params.width = (int) (width * 0.95);
        params.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(params);
    }

    private void showReconnectFailDialog() {
        // Ends the reconnect flow (vxUpdating false) and shows a dialog that cannot be cancelled
        // and closes on its button.
        vxUpdating = false;
        if (reconnectFailDialog == null) {
            reconnectFailDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_reconnection_fail_calibrate_hint, null);
            reconnectFailDialog.setContentView(view);
            reconnectFailDialog.setCancelable(false);
            view.findViewById(R.id.btn_dialog_enter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reconnectFailDialog.dismiss();
                }
            });
        }
        if (reconnectFailDialog != null && !reconnectFailDialog.isShowing()) {
            reconnectFailDialog.show();
        }
    }

    private void showVxFinishDialog() {
        if (vxFinishDialog == null) {
            vxFinishDialog = new Dialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_vx_updata_finish_hint, null);
            vxFinishDialog.setContentView(view);
            vxFinishDialog.setCancelable(false);
            view.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    vxFinishDialog.dismiss();
                }
            });
        }
        // The picture and text are chosen on every call, so one dialog instance serves both VX2
        // and the other VX models.
        if (OTAUtils.getInstance().getGamesirType().equals("GameSir-VX2")) {
            ((ImageView) vxFinishDialog.findViewById(R.id.iv_vx)).setImageResource(R.drawable.pop_pic_vx2);
            ((TextView) vxFinishDialog.findViewById(R.id.tx_vx_updata_finish_hint)).setText(R.string.vx2_updata_finish_hint);
        } else {
            ((ImageView) vxFinishDialog.findViewById(R.id.iv_vx)).setImageResource(R.drawable.pop_pic_vx);
            ((TextView) vxFinishDialog.findViewById(R.id.tx_vx_updata_finish_hint)).setText(R.string.vx_updata_finish_hint);
        }
        if (vxFinishDialog != null && !vxFinishDialog.isShowing()) {
            vxFinishDialog.show();
        }
    }

    private void updateVxLayouts() {
        // Shows the calibration row and the VX hint row only while connected. Otherwise both keep
        // the visibility they already had.
        if (OTAUtils.getInstance().isConnected()) {
            calibrationRockerLayout.setVisibility(DeviceNameUtils.isOtaSupportedLegacy(OTAUtils.getInstance().getGamesirType()) ? View.VISIBLE : View.GONE);
            vxHintLayout.setVisibility(!isVxDevice(OTAUtils.getInstance().getGamesirType()) ? View.GONE : View.VISIBLE);
        }
    }

    private boolean isVxDevice(String deviceModel) {
        // Only these three model strings count as VX devices; an empty or null type returns false.
        return !TextUtils.isEmpty(deviceModel) && (deviceModel.equals("Gamesir-VX") || deviceModel.equals("GameSir-VX2") || deviceModel.equals("GameSir-Z3"));
    }

    // asks the controller for its version again if none arrived within 5 seconds
    private void startVersionTimer() {
        // Cancels first so only one check is pending. The check runs once after 5000 ms and does
        // not repeat.
        cancelVersionTimer();
        versionTimer = new Timer();
        versionTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (gamesirVersion == null) {
                    OTAUtils.getInstance().sendGetGamesirInfo();
                }
            }
        };
        versionTimer.schedule(versionTimerTask, 5000L);
    }

    private void cancelVersionTimer() {
        if (versionTimer != null) {
            versionTimer.cancel();
            versionTimer = null;
        }
        if (versionTimerTask != null) {
            versionTimerTask.cancel();
            versionTimerTask = null;
        }
    }

    public void startUpdate() {
        Logger.i(TAG, "dfuUpState: " + dfuUpState + " isSetNotifi: " + notifySet + " !isPraseUpFile " + !parsingFile + " upgradeWay " + upgradeWay);
        // Flashing needs an idle screen (dfuUpState 5) and no file being parsed, plus a target and
        // a controller version for the current upgradeWay. When isMcuUpdateNeeded returns true,
        // the user confirms before doUpdate runs.
        if (dfuUpState == 5 && !parsingFile) {
            if (upgradeWay == 0) {
                if (gameSirVersionState != null && gamesirVersion != null) {
                    if (isMcuUpdateNeeded()) {
                        confirmUpdate();
                    } else {
                        doUpdate();
                    }
                } else if (gamesirVersion == null) {
                    // The missing-version toast uses the same language word order as the version
                    // label.
                    Toast.makeText(this, languageCode.endsWith("zh") ? getString(R.string.is_getting) + OTAUtils.getInstance().getGamesirType() + getString(R.string.version) : languageCode.endsWith("ja") ? OTAUtils.getInstance().getGamesirType() + getString(R.string.is_getting) + getString(R.string.version) : getString(R.string.is_getting_the_gamesir_version), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.is_getting_the_new_version), Toast.LENGTH_SHORT).show();
                }
            } else if (upgradeWay == 1 && upFileVersion != null && gamesirVersion != null) {
                if (isMcuUpdateNeeded()) {
                    confirmUpdate();
                } else {
                    doUpdate();
                }
            }
        } else if (dfuUpState == 5 && !notifySet) {
            Toast.makeText(this, getString(R.string.is_getting_device_infor), Toast.LENGTH_SHORT).show();
        } else if (parsingFile) {
            Toast.makeText(this, R.string.is_parse_file, Toast.LENGTH_SHORT).show();
        }
    }

    private void confirmUpdate() {
        // Not closed by touching outside; only the confirm button goes on to doUpdate.
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage(getString(R.string.updata_hint)).setTitle(getString(R.string.warm));
        AlertDialog dialog = normalDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
                doUpdate();
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface di, int which) {
                di.dismiss();
            }
        });
        dialog.show();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_theme));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_theme));
        sizeDialogWidth(dialog);
    }

    private void doUpdate() {
        // On API 23 and above with location services off, only the settings prompt is shown, and
        // the method returns before any state changes.
        if (Build.VERSION.SDK_INT >= 23 && !LocaleUtils2.isLocationEnabled(this)) {
            showOpenGpsDialog();
            return;
        }
        // Setting dfuUpState to 0 first means a second tap fails the dfuUpState == 5 gate in
        // startUpdate.
        dfuUpState = 0;
        prepareUpdateUi();
        if (upgradeWay == 0) {
            // Server mode runs the same download-or-verify step as messageHandler case 2, but
            // calls startFirmwareUpdate directly when the MD5 matches.
            String url = selectedFirmwareData.getPath();
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String filePath = FilePathUtils.getUpFilePath(getApplicationContext());
            String md5 = selectedFirmwareData.getMd5file();
            File file = new File(filePath, fileName);
            if (!file.exists()) {
                dfuUpState = 1;
                upProgressView.setState(UpProgressView.STATE_PROGRESSING);
                upProgressView.setText(getString(R.string.is_downloading_firmware));
                HttpHandle.getInstance().downloadFile(messageHandler, url, filePath, fileName);
            } else {
                try {
                    upProgressView.setText(getString(R.string.is_checking_firmware));
                    dfuUpState = 2;
                    String localFileMd5 = Md5Utils2.fileMd5(filePath + "/" + fileName);
                    Logger.i("url_filemd5", "localfileMD5 is " + localFileMd5 + " serverFileMd5 is " + md5);
                    // The server MD5 is lowercased before comparing. A mismatch deletes the file
                    // and downloads it again, and the result comes back through messageHandler.
                    if (localFileMd5.equals(md5.toLowerCase())) {
                        Logger.i("UpFragment", "\u56fa\u4ef6\u6821\u51c6\u6210\u529f");
                        OTAUtils.getInstance().startFirmwareUpdate(firmwareInfo, getApplicationContext(), filePath + "/" + fileName, firmwareVersion, OTAUtils.getInstance().getGamesirType(), gamesirVersion);
                        Logger.i(TAG, "ver is " + firmwareVersion);
                    } else {
                        FileUtils2.deleteFile(file.getAbsolutePath());
                        dfuUpState = 1;
                        upProgressView.setState(UpProgressView.STATE_PROGRESSING);
                        upProgressView.setText(getString(R.string.check_failure));
                        HttpHandle.getInstance().downloadFile(messageHandler, url, filePath, fileName);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.w(TAG, "\u6821\u9a8c\u51fa\u9519");
                    restoreAfterCheckError();
                }
            }
        } else if (upgradeWay == 1) {
            upProgressView.setText(getString(R.string.is_checking_firmware));
            OTAUtils.getInstance().startFirmwareUpdate(firmwareInfo, this, localUpFilePath, upFileVersion, OTAUtils.getInstance().getGamesirType(), gamesirVersion);
        }
    }

    private void restoreAfterCheckError() {
        // Returns to the idle value 5 and re-enables every control that prepareUpdateUi had
        // disabled, so the user can try again.
        dfuUpState = 5;
        Toast.makeText(getApplicationContext(), getString(R.string.check_failure), Toast.LENGTH_SHORT).show();
        upProgressView.setEnabled(true);
        upProgressView.setState(UpProgressView.STATE_CLICKABLE);
        upProgressView.setText(getString(R.string.updfu));
        betaCheckBox.setEnabled(true);
        otherVersionLayout.setVisibility(View.VISIBLE);
        upgradeHintText.setVisibility(View.GONE);
        setMoreEnabled(moreText, true);
    }

    public void prepareUpdateUi() {
        // Locks the beta box, button and list entry, and shows the step hints while the update
        // prepares and runs.
        betaCheckBox.setEnabled(false);
        upProgressView.setEnabled(false);
        setHintText(OTAUtils.getInstance().getGamesirType(), getString(R.string.uphint2));
        upgradeHintText.setVisibility(View.VISIBLE);
        otherVersionLayout.setVisibility(View.INVISIBLE);
        setMoreEnabled(moreText, false);
    }

    private void setHintText(String type, String hint) {
        // VX, Z3 and VX2 ignore the passed hint and show numbered lines "1." and "2.". G4pro and
        // X2 show one line followed by an empty one. Other models in English give "uphint1
        // G6,hint" on the first line with an empty second line, while ja puts the model first and
        // keeps the hint on line two.
        String firstLine;
        switch (type) {
            case "Gamesir-VX":
                firstLine = "1." + getString(R.string.uphint1_vx);
                hint = "2." + getString(R.string.uphint2);
                break;
            case "GameSir-Z3":
                firstLine = "1." + getString(R.string.uphint1_z3);
                hint = "2." + getString(R.string.uphint2);
                break;
            case "GameSir-VX2":
                firstLine = "1." + getString(R.string.uphint1_vx2);
                hint = "2." + getString(R.string.uphint2);
                break;
            case "Gamesir-G4pro":
                firstLine = getString(R.string.uphint_g4pro);
                hint = "";
                break;
            case "Gamesir-X2":
                firstLine = getString(R.string.uphint_x2_ble);
                hint = "";
                break;
            default:
                if (languageCode.endsWith("ja")) {
                    firstLine = type + getString(R.string.uphint1);
                } else {
                    firstLine = getString(R.string.uphint1) + " " + type + "," + hint;
                    hint = "";
                }
                break;
        }
        if (upgradeHintText != null) {
            upgradeHintText.setText(firstLine + "\n" + hint);
        }
    }

    private boolean isMcuUpdateNeeded() {
        // The OTA-mode T6 and G6 names never ask for confirmation, and neither does a missing
        // target version.
        if (OTAUtils.getInstance().getDeviceName().equals("Gamesir-DFU-T6") || OTAUtils.getInstance().getDeviceName().equals("Gamesir-G6_OTA")) {
            return false;
        }
        String targetVersion = null;
        if (upgradeWay == 0) {
            targetVersion = firmwareVersion;
        } else if (upgradeWay == 1) {
            targetVersion = upFileVersion;
        }
        if (targetVersion == null) {
            return false;
        }
        // Example: for G5, a BLE comparison of 2 returns true. A BLE result of 0 with a
        // sub-version result of 2 also returns true. A BLE result of 1 returns false whatever the
        // sub-version is.
        if (OTAUtils.getInstance().getGamesirType().equals("Gamesir-G5")) {
            if (VersionUtils.compareBleVersion(gamesirVersion, targetVersion, OTAUtils.getInstance().getGamesirType()) == 2) {
                return true;
            }
            return VersionUtils.compareBleVersion(gamesirVersion, targetVersion, OTAUtils.getInstance().getGamesirType()) != 1 && VersionUtils.compareG5SubVersion(gamesirVersion, targetVersion, OTAUtils.getInstance().getGamesirType()) == 2;
        }
        return VersionUtils.compareBleVersion(gamesirVersion, targetVersion, OTAUtils.getInstance().getGamesirType()) == 2;
    }

    public void showOpenGpsDialog() {
        new AlertDialog.Builder(this).setMessage(getString(R.string.open_gps_hint))
                .setNegativeButton(R.string.cancle, null)
                .setPositiveButton(R.string.go_to_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // The positive button opens the system location settings. The negative
                        // button has no listener and only closes the prompt.
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
    }

    private void updateStateUi() {
        // 0 closes the activity, 2 draws the connected layout, and 3 draws the updating layout.
        // Any other state leaves the views as they are.
        if (gamesirState == 0) {
            finish();
        } else if (gamesirState == 2) {
            statusText.setVisibility(View.GONE);
            upProgressView.setVisibility(View.VISIBLE);
            otherVersionLayout.setVisibility(View.VISIBLE);
            deviceImage.setVisibility(View.VISIBLE);
            localFileText.setVisibility(View.VISIBLE);
            setDeviceImage();
            if (gamesirVersion != null) {
                if (!languageCode.endsWith("zh") && !languageCode.endsWith("ja")) {
                    currentDfuVersionText.setText(getString(R.string.at_present_dfu_version) + " " + gamesirVersion);
                } else {
                    currentDfuVersionText.setText(getString(R.string.at_present_dfu_version) + gamesirVersion);
                }
            } else {
                betaCheckBox.setEnabled(false);
                if (languageCode.endsWith("zh")) {
                    currentDfuVersionText.setText(getString(R.string.is_getting) + OTAUtils.getInstance().getGamesirType() + getString(R.string.version));
                } else if (languageCode.endsWith("ja")) {
                    currentDfuVersionText.setText(OTAUtils.getInstance().getGamesirType() + getString(R.string.is_getting) + getString(R.string.version));
                } else {
                    currentDfuVersionText.setText(getString(R.string.is_getting_the_gamesir_version));
                }
            }
            connectStateView.setVisibility(View.VISIBLE);
            generalHeadView.setTitle(OTAUtils.getInstance().getDeviceName());
            upgradeHintText.setVisibility(View.GONE);
            upProgressView.setState(UpProgressView.STATE_NOT_CLICKABLE);
            upProgressView.setText(getString(R.string.updfu));
            // The target label is reset to is_getting_information only when a server lookup is
            // expected, that is in server mode and not during a reconnect.
            if (upgradeWay == 0 && !vxUpdating) {
                Log.e(TAG, "onClick: 33333333333");
                newVersionText.setText(getString(R.string.is_getting_information));
            }
        } else if (gamesirState == 3) {
            Logger.i("dfu", "\u6b63\u5728\u66f4\u65b0\u56fa\u4ef6");
            upProgressView.setState(UpProgressView.STATE_PROGRESSING);
            upProgressView.setText(getString(R.string.is_loading));
            setHintText(OTAUtils.getInstance().getGamesirType(), getString(R.string.uphint2));
            upgradeHintText.setVisibility(View.VISIBLE);
            otherVersionLayout.setVisibility(View.INVISIBLE);
            calibrationRockerLayout.setVisibility(View.GONE);
            vxHintLayout.setVisibility(View.GONE);
        }
    }

    private void setDeviceImage() {
        // Model strings without a case leave the previous image in place.
        switch (OTAUtils.getInstance().getGamesirType()) {
            case "Gamesir-G5":
                deviceImage.setImageResource(R.mipmap.g5);
                break;
            case "Gamesir-G6":
                deviceImage.setImageResource(R.mipmap.g6);
                break;
            case "Gamesir-T6":
                deviceImage.setImageResource(R.mipmap.t6);
                break;
            case "Gamesir-X1":
                deviceImage.setImageResource(R.mipmap.x1);
                break;
            case "GS-B05":
                deviceImage.setImageResource(R.mipmap.b05);
                break;
            case "Gamesir-Z1":
                deviceImage.setImageResource(R.mipmap.z1);
                break;
            case "Gamesir-Z2":
                deviceImage.setImageResource(R.mipmap.z2);
                break;
            case "DELUX-S2":
                deviceImage.setImageResource(R.mipmap.dc);
                break;
            case "Gamesir-VX":
                deviceImage.setImageResource(R.mipmap.vx);
                break;
            case "GameSir-Z3":
                deviceImage.setImageResource(R.mipmap.z3);
                break;
            case "GameSir-VX2":
                deviceImage.setImageResource(R.mipmap.vx2);
                break;
            case "Gamesir-G4pro":
                deviceImage.setImageResource(R.drawable.update_g4pro);
                break;
            case "Gamesir-X2":
                deviceImage.setImageResource(R.drawable.test_pic_x2blu);
                break;
            default:
                break;
        }
    }

    public void startScan() {
        // Repeated taps are filtered out. With Bluetooth off, the enable prompt is asked for once.
        // With Bluetooth on, the version and notifications are reset before the search starts, and
        // the search then shows is_searching.
        if (!ClickFilter.isDoubleClick()) {
            if (!bluetoothAdapter.isEnabled() && !bluetoothEnableRequested) {
                bluetoothEnableRequested = true;
                bleScanner.queryConnectedDevices(null);
                startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_CODE_ENABLE_BLUETOOTH);
            } else if (bluetoothAdapter.isEnabled()) {
                setConnectVisible(true);
                notifySet = false;
                gamesirVersion = null;
                betaCheckBox.setEnabled(false);
                scanState = 1;
                statusText.setEnabled(false);
                statusText.setBackgroundResource(R.drawable.btn_not_clickable_corners_middle_shape);
                statusText.setText(getString(R.string.is_searching));
                startBleScan();
            }
        }
    }

    // looks among already connected HID devices first, then falls back to a BLE scan
    private void startBleScan() {
        bleScanner.queryConnectedDevices(new HidConnectUtil.ConnectedDeviceCallback() {
            @Override
            public void onDevicesLoaded(ArrayList<BluetoothDevice> devices) {
                // The first connected HID device that matches returns at once, so a BLE scan
                // starts only when none of them matches. The match order is: same address after an
                // update, then the KEY_CHANNEL reconnect, then the same model type.
                for (BluetoothDevice device : devices) {
                    Logger.i(TAG, " find hid device " + device.getName() + "deviceAddress is " + device.getAddress() + " gamesirState is " + gamesirState + " gameSirNamefilter is " + gameSirNameFilter + " connectDeviceTypefilter is " + connectDeviceTypeFilter);
                    if (gamesirState == 11 && device.getAddress().equals(deviceAddress)) {
                        scanState = 0;
                        if (gamesirState != 2 && gamesirState != 1) {
                            vxUpdating = true;
                            statusText.setText(getString(R.string.is_connecting));
                            OTAUtils.getInstance().stopScan();
                            deviceAddress = device.getAddress();
                            gameSirNameFilter = device.getName();
                            Logger.i("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());
                            OTAUtils.getInstance().connect(getApplicationContext(), device);
                        }
                        return;
                    }
                    if (gamesirState == 3 && OTAUtils.deviceType == OTAUtils.TYPE_KEY_CHANNEL && lastUpState == 8 && (device.getName().contains(gameSirNameFilter) && device.getAddress().equals(deviceAddress)
                            || device.getName().equals("Gamesir-G4pro_OTA") && gameSirNameFilter.toLowerCase().contains("Gamesir-G4pro".toLowerCase())
                            || device.getName().equals("Gamesir-X2_OTA") && gameSirNameFilter.toLowerCase().contains("Gamesir-X2".toLowerCase()))) {
                        scanState = 0;
                        if (gamesirState != 2 && gamesirState != 1) {
                            vxUpdating = false;
                            OTAUtils.getInstance().stopScan();
                            deviceAddress = device.getAddress();
                            gameSirNameFilter = device.getName();
                            Logger.i("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());
                            OTAUtils.getInstance().connect(getApplicationContext(), device);
                        }
                        return;
                    }
                    if (gamesirState != 11 && connectDeviceTypeFilter.equals(DeviceNameUtils.detectDeviceType(device.getName()))) {
                        vxUpdating = false;
                        scanState = 0;
                        if (gamesirState != 2 && gamesirState != 1) {
                            gamesirState = 1;
                            statusText.setText(getString(R.string.is_connecting));
                            OTAUtils.getInstance().stopScan();
                            Logger.i(TAG, "hid connect set readyUp false");
                            OTAUtils.getInstance().setReadyUp(false);
                            upgradeWay = 0;
                            deviceAddress = device.getAddress();
                            localUpFilePath = null;
                            upFileVersion = null;
                            firmwareVersion = null;
                            gameSirVersionState = null;
                            if (device.getName().equals("Gamesir-DFU-T6")) {
                                gameSirNameFilter = "Gamesir-T6";
                            } else if (device.getName().equals("Gamesir-G6_OTA")) {
                                gameSirNameFilter = "Gamesir-G6";
                            } else {
                                gameSirNameFilter = device.getName();
                            }
                            Logger.i("dfuconnect", "connectToBle HID name" + device.getName() + " address " + device.getAddress());
                            OTAUtils.getInstance().connect(getApplicationContext(), device);
                        }
                        return;
                    }
                }
                OTAUtils.getInstance().startScan(getApplicationContext(), deviceScanListener, connectDeviceTypeFilter);
            }
        });
    }

    public void openLocalFile() {
        // Only a connected, idle screen opens the picker. On API 23 and above the storage
        // permission is requested first, and onRequestPermissionsResult calls this method again
        // once it is granted.
        if (gamesirState == 2 && dfuUpState == 5) {
            if (Build.VERSION.SDK_INT >= 23 && !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_STORAGE);
            } else {
                Intent intentSelection = new Intent(this, FileActivity.class);
                intentSelection.putExtra("mDirectoryName", DOWNLOAD_DIRECTORY);
                intentSelection.putExtra("mDeviceName", OTAUtils.getInstance().getDeviceName());
                startActivityForResult(intentSelection, REQUEST_CODE_CHOOSE_FILE);
            }
        } else if (gamesirState == 0 || gamesirState == 12) {
            Toast.makeText(getApplicationContext(), getString(R.string.load_local_upFile_hint1), Toast.LENGTH_SHORT).show();
        } else if (gamesirState == 1) {
            Toast.makeText(getApplicationContext(), getString(R.string.load_local_upFile_hint2), Toast.LENGTH_SHORT).show();
        } else if (gamesirState == 11 || dfuUpState != 5 || gamesirState == 3 || upProgressView.getText().toString().equals(getString(R.string.is_updataing_MCU))) {
            Toast.makeText(getApplicationContext(), getString(R.string.load_local_upFile_hint3), Toast.LENGTH_SHORT).show();
        } else if (!notifySet) {
            Toast.makeText(getApplicationContext(), getString(R.string.load_local_upFile_hint4), Toast.LENGTH_SHORT).show();
        }
    }

    private void updateWithFile(Context context, String path, String version) {
        // The path and version given here are flashed with the current firmwareInfo and controller
        // version.
        OTAUtils.getInstance().startFirmwareUpdate(firmwareInfo, context, path, version, OTAUtils.getInstance().getGamesirType(), gamesirVersion);
        Logger.i(TAG, "ver is " + firmwareVersion);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH && resultCode == RESULT_CANCELED) {
            bluetoothEnableRequested = false;
            Toast.makeText(getApplicationContext(), getString(R.string.open_bluetooth_failure), Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_CODE_ENABLE_BLUETOOTH && resultCode == RESULT_OK) {
            bluetoothEnableRequested = false;
            Toast.makeText(getApplicationContext(), getString(R.string.open_bluetooth_successful), Toast.LENGTH_SHORT).show();
        } else if (requestCode == REQUEST_CODE_CHOOSE_FILE && resultCode == RESULT_OK) {
            // A file chosen after the link dropped is ignored. Otherwise parsing runs on a new
            // thread, and firmwareCheckCallback takes over when it ends.
            if (gamesirState == 2) {
                selectedFilePath = data.getStringExtra("ti.android.ble.devicemonitor.FILENAME");
                showParsingDialog();
                parsingFile = true;
                Logger.i(TAG, "deviceType is " + OTAUtils.getInstance().getGamesirType());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        FirmwareChecker.checkFirmware(getApplicationContext(), selectedFilePath, OTAUtils.getInstance().getGamesirType(), firmwareCheckCallback);
                    }
                }).start();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showParsingDialog() {
        // Built once and reused. Its message is set again on every call before it is shown.
        if (parsingDialog == null) {
            parsingDialog = DialogUtils.createProgressDialog(this, false);
        }
        parsingDialog.setMessage(getString(R.string.pares_hint));
        if (!parsingDialog.isShowing()) {
            parsingDialog.show();
        }
    }

    @Override
    public boolean isDeviceSupportConnect(BluetoothDevice device) {
        // A device with no name is never counted as supported.
        return device != null && device.getName() != null && DeviceNameUtils.isSupportedDevice(device.getName());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is sent to onBackRequested and consumed, so it cannot close the screen during
            // an update.
            case KeyEvent.KEYCODE_BACK:
                onBackRequested();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.i(TAG, "onDestroy be called");
        if (messageHandler != null) {
            // Removes any queued HTTP results so they cannot touch views after the activity is
            // destroyed.
            messageHandler.removeCallbacksAndMessages(null);
        }
        cancelVersionTimer();
        unregisterReceiver(usbReceiver);
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(gattReceiver);
        DfuServiceListenerHelper.unregisterProgressListener(getApplicationContext(), dfuProgressListener);
    }

    /**
     * Calibration dialog: a stick picture that follows the left axis, a result picture, and a
     * close view whose listener the activity sets.
     */
    class CalibrateDialog extends Dialog {
        /**
         * Sizes are read on the first move, not in the constructor, because views report a width
         * of 0 until they have been laid out. They are read only once.
         */
        private boolean initialized;
        private int centerX;
        private int centerY;
        private int rockerHalfWidth;
        private int rockerHalfHeight;
        private RelativeLayout rockerLayout;
        private ImageView rockerParentImage;
        private ImageView rockerImage;
        private ImageView resultImage;
        private final View closeView;

        public CalibrateDialog(Context context) {
            super(context);
            View view = LayoutInflater.from(context).inflate(R.layout.dialog_calibrate, null);
            setContentView(view);
            setCancelable(false);
            rockerLayout = (RelativeLayout) view.findViewById(R.id.rl_rocker);
            rockerParentImage = (ImageView) view.findViewById(R.id.iv_rocker_parent);
            rockerImage = (ImageView) view.findViewById(R.id.iv_rocker);
            resultImage = (ImageView) view.findViewById(R.id.iv_calibrate_result);
            closeView = view.findViewById(R.id.tv_close);
        }

        // moves the stick image inside its frame; lx and ly are axis values in [-1, 1]
        public void moveRocker(Float lx, Float ly) {
            if (!initialized) {
                centerX = rockerParentImage.getWidth() / 2;
                centerY = rockerParentImage.getHeight() / 2;
                rockerHalfWidth = rockerImage.getWidth() / 2;
                rockerHalfHeight = rockerImage.getHeight() / 2;
                initialized = true;
            }
            // The picture's top-left corner is moved by the axis value. Trace: a 200 px frame
            // gives centerX 100, so lx 0.5 places the left edge at 150 and the right edge at 150 +
            // 40 for a 40 px picture. lx -1 places the left edge at 0.
            rockerImage.layout(
                    centerX + roundFloat(centerX * lx.floatValue()), centerY + roundFloat(centerY * ly.floatValue()),
                    centerX + roundFloat(centerX * lx.floatValue()) + rockerHalfWidth * 2, centerY + roundFloat(
                            centerY * ly.floatValue()) + rockerHalfHeight * 2
            );
        }

        public void setCloseListener(View.OnClickListener listener) {
            closeView.setOnClickListener(listener);
        }

        public void showRockerState() {
            rockerLayout.setVisibility(View.VISIBLE);
            resultImage.setVisibility(View.GONE);
        }

        /**
         * Hides the stick view with INVISIBLE, not GONE, so the dialog keeps its size when the
         * result picture appears.
         */
        public void showResultState() {
            rockerLayout.setVisibility(View.INVISIBLE);
            resultImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Static, so it holds its own Context. It keeps the list reference it is given, and
     * getFirmwareList returns that same object for position lookups.
     */
    public static class FirmwareListAdapter extends BaseAdapter {
        private List<GameSirersionsState.DataBean> firmwareList = new ArrayList<>();
        private Context context;

        public FirmwareListAdapter(Context context) {
            this.context = context;
        }

        public void setFirmwareList(List<GameSirersionsState.DataBean> firmwareList) {
            // A null list empties the list the adapter currently holds, so the dialog shows its
            // empty view.
            if (firmwareList != null) {
                this.firmwareList = firmwareList;
            } else {
                this.firmwareList.clear();
            }
        }

        public List<GameSirersionsState.DataBean> getFirmwareList() {
            return firmwareList;
        }

        @Override
        public int getCount() {
            return firmwareList.size();
        }

        @Override
        public Object getItem(int position) {
            return firmwareList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: the ViewHolder is stored in the tag the first time, so later
            // calls skip findViewById.
            if (convertView == null) {
                Logger.i(TAG, "mContext is " + (context == null ? "null" : context));
                convertView = LayoutInflater.from(context).inflate(R.layout.list_item_firewarever, null);
                viewHolder = new ViewHolder();
                viewHolder.versionText = (TextView) convertView.findViewById(R.id.tv_fireware_ver);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            String version = ((GameSirersionsState.DataBean) getItem(position)).getVer();
            // An empty or missing version shows a blank row instead of the firmware label on its
            // own.
            if (version != null && version.length() > 0) {
                viewHolder.versionText.setText(context.getString(R.string.firmware) + " " + version);
            } else {
                viewHolder.versionText.setText("");
            }
            return convertView;
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, which the item click handler uses to index
            // getFirmwareList.
            return position;
        }

        class ViewHolder {
            TextView versionText;
        }
    }
}
