/*
 * Backs the home play screen: it holds observable state bound by the layout, turns button taps
 * into calls on the Bluetooth service (binder 1) and the injection service (binder 2), and opens
 * settings, web and firmware-update pages. Device status arrives as JSON in handleDeviceStatus,
 * which updates the battery and version fields. Whenever the version changes, it starts a firmware
 * check whose HTTP reply is applied only if it still matches the latest sequence number, device
 * and version. pageState drives most decisions: onStart installs a callback that forwards every
 * change to PlayFragment, and connectDevice and resetConnectButton move it through a timed scan.
 * setBinding must be called before status, update or timeout handling, since those write straight
 * to the binding's views, and onStart must run before onResume so the receiver and account data
 * exist.
 */
package com.zenverex.gameworld.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;
import androidx.databinding.ObservableInt;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.ui.account.MineActivity;
import com.zenverex.gameworld.ui.home.device.DeviceListActivity;
import com.zenverex.gameworld.view.TipsDialog;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.overlay.PermissionManager;
import com.zenverex.gwlibrary.utils.ClickUtils;
import com.zenverex.gwlibrary.utils.EnvUtils;
import com.zenverex.gwlibrary.utils.ToastUtils;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.ota.entity.GameSirersionsState;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.ota.ota.ui.OTAActivity;
import com.zenverex.ota.sdk.DeviceTypes;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.utils.AppUtils;
import com.zenverex.ota.utils.LocaleUtils2;
import com.zenverex.ota.utils.VersionUtils;
import com.zenverex.ota.utils.DeviceNameUtils;
import com.zenverex.ota.web.WebUrls;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.virtualtouchutil.databinding.FragmentHomePlayBinding;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.virtualtouchutil1.entity.Url;
import com.zenverex.virtualtouchutil1.ipc.ServiceConnector;
import com.zenverex.virtualtouchutil1.ota.firmware.VersionCompareUtil;
import com.zenverex.views.HintDialog;
import com.zenverex.vtouch.interaction.BluetoothInterface;
import com.zenverex.vtouch.interaction.IZenveRexInterface;
import com.zenverex.xtouch.R;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * viewRef, inherited from BasePresenter, holds the PlayFragment and is cast to it wherever the
 * fragment is called back.
 */
public class PlayViewModel extends BasePresenter {
    public static final int CODE_PROBE = 717;
    private static final String TAG = "PlayViewModel";
    /**
     * Minimum gap between two accepted inject resets: with the last reset at 10000 ms, a tap at
     * 14000 is ignored and one at 15001 goes through.
     */
    private static final int RESET_INTERVAL_MS = 5000;
    /**
     * Screen state read by onPrimaryAction, onSecondaryAction, resetConnectButton and the firmware
     * reply; it starts at 1, the state in which the primary action starts a search and moves to 2.
     */
    public ObservableInt pageState = new ObservableInt(1);
    public ObservableBoolean isBluetoothOn = new ObservableBoolean(false);
    public ObservableBoolean showFwTips = new ObservableBoolean(false);
    public ObservableBoolean showUsbTips = new ObservableBoolean(false);
    public ObservableBoolean injectHelpBusy = new ObservableBoolean(false);
    public ObservableBoolean showHelpTips = new ObservableBoolean(false);

    public ObservableField<String> deviceNameText = new ObservableField<>("");
    public ObservableField<String> batteryText = new ObservableField<>("");
    /**
     * Holds "0.0" until a status arrives, and again after any status-parsing failure;
     * isVersionSupported treats "0.0" as unknown, and handleDeviceStatus only re-checks firmware
     * when this value changes.
     */
    public ObservableField<String> firmwareVersion = new ObservableField<>("0.0");
    public ObservableField<Boolean> connectFailed = new ObservableField<>(false);
    public ObservableField<Boolean> updateAvailable = new ObservableField<>(false);
    /**
     * Raw name of the connected device; the OTA route, USB handling, version rules and the
     * firmware-result guard all match substrings of it without regard to case.
     */
    public String currentDeviceName = "";
    public ObservableField<String> versionText = new ObservableField<>();
    /**
     * Model key passed to the device list and the update web page; connectDevice sends models
     * containing "t4pro" to the system Bluetooth settings instead of scanning.
     */
    public ObservableField<String> deviceModel = new ObservableField<>("G6");

    private BluetoothInterface scanService;
    public AppInfo selectedGame;
    public ObservableBoolean scanning = new ObservableBoolean(false);
    public ObservableField<Integer> batteryLevel = new ObservableField<>(0);
    public ObservableBoolean usbAvailable = new ObservableBoolean(false);
    /** Whether the pad itself touches (G-Touch); set by the fragment from the injection service. */
    public ObservableBoolean gTouchSupported = new ObservableBoolean(false);
    /** 1: G4 Pro "_G" edition, 2: other G4 Pro, 0: not a G4 Pro. */
    public ObservableField<Integer> g4ProType = new ObservableField<>(0);

    /**
     * Binder 2 from ServiceConnector, refreshed by bindInjectService when the connector reports a
     * connection; handleDeviceStatus and the reset action skip it while it is null.
     */
    private IZenveRexInterface injectService;
    /**
     * Binder 1, fetched anew before each use rather than kept across calls.
     */
    private BluetoothInterface vtouchService;
    private FragmentHomePlayBinding binding;
    private BleStateReceiver bleStateReceiver;
    private HintDialog upgradeDialog;
    private TipsDialog enhanceDialog;
    /**
     * Mirrors the enhance dialog's checkbox; it is read only when the dialog's confirm button is
     * pressed.
     */
    private boolean enhanceChecked = false;
    /**
     * Time of the last accepted inject reset; the starting 0 lets the first tap pass.
     */
    private long lastResetTime = 0;
    /**
     * Keeps the pageState callback from being added again when onStart runs more than once.
     */
    private boolean listenersAdded = false;

    private AccountData deviceManager;
    /**
     * Counter behind nextSequence; its current value identifies the newest firmware request.
     */
    private int requestSeq;

    /**
     * Created on the thread that builds this object and used to run the delayed
     * resetConnectButton.
     */
    public Handler handler = new Handler();

    /**
     * Must be set before status handling, the firmware reply or the connect timeout run, since all
     * of them touch the bound views directly.
     */
    public void setBinding(FragmentHomePlayBinding binding) {
        this.binding = binding;
    }


    public void openMineActivity() {
        MineActivity.start(getContext());
    }

    public void openDeviceList() {
        DeviceListActivity.start(getContext(), deviceModel.get());
    }


    public void openUpdateWebPage() {
        String url = WebUrls.buildUrl(EnvUtils.getLanguage(getContext()), DeviceTypes.getDeviceType(deviceModel.get()), 1);
        WebViewActivity.startWebView(getContext(), "", url);
    }

    /**
     * Chooses the firmware update screen from the device name. One name opens the box OTA activity
     * by class name, two names open the USB OTA activity, and every other device opens OTAActivity
     * on tab 1. The Bluetooth routes need the last connected MAC and show a toast when it is
     * empty.
     */
    public void openOtaPage() {
        // Taps that ClickUtils.canClick rejects are ignored.
        if (!ClickUtils.canClick()) {
            return;
        }
        if (currentDeviceName.toLowerCase().contains("Gamesir-vx box_".toLowerCase())) {
            try {
                vtouchService = BluetoothInterface.Stub.asInterface(ServiceConnector
                        .getInstance(getContext()).getBinder(1));
                if (vtouchService != null) {
                    String mac = vtouchService.getLastConnectionDeviceMAC();
                    if (!TextUtils.isEmpty(mac)) {
                        Intent intent = new Intent();
                        // Launched by class name with FLAG_ACTIVITY_NEW_TASK, which Android
                        // requires when the context is not an Activity.
                        intent.setClassName(getContext(), "com.zenverex.ota.configManager.vxbox.VXBoxOtaActivity");
                        intent.putExtra("blue_address", mac);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } else {
                        Toast.makeText(getContext(), R.string.device_connect_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns so this device name never also reaches the branches below.
            return;
        }
        if (currentDeviceName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase()) ||
                currentDeviceName.toLowerCase().contains("GAMESIR DFU".toLowerCase())) {
            Intent intent = new Intent();
            intent.setClassName(getContext(), "com.zenverex.virtualtouchutil1.ota.ui.OTAActivity");
            // This route passes the name from DeviceModel rather than a MAC address.
            intent.putExtra("deviceName", DeviceModel.getDeviceName());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                vtouchService = BluetoothInterface.Stub.asInterface(ServiceConnector
                        .getInstance(getContext()).getBinder(1));
                // RemoteException from the service calls is caught here; the outer catch covers
                // failures while fetching the binder or starting the activity.
                try {
                    if (vtouchService != null) {
                        String mac = vtouchService.getLastConnectionDeviceMAC();
                        if (!TextUtils.isEmpty(mac)) {
                            Intent intent = new Intent(getContext(), OTAActivity.class);
                            intent.putExtra("blue_address", mac);
                            intent.putExtra("curTabs", 1);
                            getContext().startActivity(intent);
                        } else {
                            Toast.makeText(getContext(), R.string.device_connect_failure, Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches binder 1 and asks it to drop the connection; a RemoteException is only logged.
     */
    public void disconnectDevice() {
        scanService = BluetoothInterface.Stub.asInterface(ServiceConnector.getInstance(getContext())
                .getBinder(1));
        try {
            scanService.disconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!listenersAdded) {
            listenersAdded = true;
            // Forwards every pageState change to PlayFragment.onConnectionStatus so the fragment
            // redraws for the new state.
            pageState.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
                @Override
                public void onPropertyChanged(Observable observable, int i) {
                    if (viewRef.get() != null) {
                        ((PlayFragment) viewRef.get()).onConnectionStatus(pageState.get());
                    }
                }
            });
        }
        // Re-reads binder 2 whenever ServiceConnector reports a connection, so injectService
        // follows reconnections.
        ServiceConnector.addOnConnectedListener(this::bindInjectService);
        deviceManager = AccountData.getInstance(getContext());
        // A new receiver is made on each start; onResume registers it and onPause unregisters it.
        bleStateReceiver = new BleStateReceiver();
        updateAvailable.set(false);
    }

    private void bindInjectService() {
        injectService = IZenveRexInterface.Stub.asInterface(ServiceConnector
                .getInstance(getContext()).getBinder(2));
    }

    @Override
    public void onResume() {
        if (deviceManager != null) {
            // Refreshes the version text from AccountData on every resume.
            versionText.set(deviceManager.getVersion());
        }
        if (bleStateReceiver != null) {
            // Listens for the "KEY_CODE_FROM_SERVICE" action only while the screen is resumed.
            getContext().registerReceiver(bleStateReceiver, new IntentFilter("KEY_CODE_FROM_SERVICE"));
        }
    }

    @Override
    public void onPause() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; the catch keeps that from crashing the pause.
        try {
            if (bleStateReceiver != null) {
                getContext().unregisterReceiver(bleStateReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 to 1000 in a cycle: after 999 comes 1000, and at 1000 the counter resets to 0
     * before incrementing, so the next value is 1. checkFirmwareUpdate compares its captured value
     * with requestSeq to drop stale replies.
     */
    private int nextSequence() {
        if (requestSeq == 1000) {
            requestSeq = 0;
        }
        requestSeq++;
        return requestSeq;
    }


    /**
     * Only the device name also matched in ensureUsbConnected is restricted; every other device
     * returns true. For that device the version must be base-sub with a base of at least 1.07:
     * "1.08-3" splits to "1.08", compares above "1.07" and passes, while "1.06-2" fails. A "1.08"
     * with no dash, "0.0", an empty value, or a base the comparer cannot parse all fail too.
     */
    public boolean isVersionSupported() {
        if (!TextUtils.isEmpty(currentDeviceName) && currentDeviceName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase())) {
            String currentVer = firmwareVersion.get();
            if (!TextUtils.isEmpty(currentVer) && !currentVer.equals("0.0")) {
                // The limit of 2 keeps any further dashes inside the sub-version part.
                String[] ver = currentVer.split("-", 2);
                if (ver.length != 2) {
                    return false;
                }
                currentVer = ver[0];
                try {
                    int result = VersionCompareUtil.compareVersion(currentVer, "1.07");
                    if (result < 0) {
                        return false;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns false for that same device name, first asking the service to connect over USB when
     * it reports no USB link. It returns true for all other devices, and also when the service
     * call throws.
     */
    public boolean ensureUsbConnected() {
        try {
            vtouchService = BluetoothInterface.Stub.asInterface(ServiceConnector.getInstance(getContext())
                    .getBinder(1));
            if (!TextUtils.isEmpty(currentDeviceName) && currentDeviceName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase())) {
                if (vtouchService != null) {
                    if (!vtouchService.isUSBConnected()) {
                        vtouchService.connectUSBDevice();
                    }
                }
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Parses a status JSON into BTEventData, shows the device views, sets the battery display and
     * rebuilds the firmware version string. When that string changes, it stores it, starts a
     * firmware check with a fresh sequence number and passes the version to the injection service.
     * Any exception, such as bad JSON or a null parse result, resets the version to "0.0", so the
     * next good status counts as a change.
     */
    public void handleDeviceStatus(Context context, String json) {
        try {
            BTEventData info = new Gson().fromJson(json, BTEventData.class);
            Logger.info(TAG, "Get device status info:" + info.toString() + " deviceVersion:" + firmwareVersion.get());
            // Views are shown first on every status, so a battery value of 0 below hides them
            // again each time.
            setDeviceViewsVisible(true);
            // 0xFF shows the Charging text instead of a percentage, and 0 hides the info, battery
            // and title views. Any other value, for example 57, sets the battery view level and
            // the text "57%".
            if (info.getBattery() == 0xFF) {
                batteryText.set(context.getString(R.string.Charging));
            } else if (info.getBattery() == 0) {
                binding.infoText.setVisibility(View.GONE);
                binding.batteryView.setVisibility(View.GONE);
                binding.titleText.setVisibility(View.GONE);
            } else {
                binding.batteryView.setLevel(info.getBattery());
                batteryText.set(info.getBattery() + "%");
            }

            String deviceVersion;
            // For these four device types the version joins the main and sub version with a dash,
            // so "1.2" and "5" give "1.2-5", the form isVersionSupported expects; other types use
            // the main version alone.
            if (DeviceNameUtils.detectDeviceType(currentDeviceName).equals("Gamesir-G5")
                    || DeviceNameUtils.detectDeviceType(currentDeviceName).equals("Gamesir-G4pro")
                    || DeviceNameUtils.detectDeviceType(currentDeviceName).equals("GameSir-X2 Type-C")
                    || DeviceNameUtils.detectDeviceType(currentDeviceName).equals("Gamesir-X2")) {
                deviceVersion = info.getVersion() + "-" + info.getSubVersion();
            } else {
                deviceVersion = info.getVersion();
            }

            // Comparing with the stored value limits the network check to version changes rather
            // than running it on every status.
            if (!firmwareVersion.get().equals(deviceVersion)) {
                firmwareVersion.set(deviceVersion);
                checkFirmwareUpdate(currentDeviceName, deviceVersion, nextSequence());
                if (!TextUtils.isEmpty(deviceVersion) && injectService != null) {
                    injectService.setDeviceFirmwareVer(deviceVersion);
                }
            }
            // The enhance dialog appears for the Type-C device name while the "x2_pop_up_tips"
            // preference is still true and the minor version part is at least 7. For example,
            // "1.07" splits to "07", parses to 7 and shows the dialog, while "1.6" gives 6 and
            // does not. runOnUiThread needs getContext() to be an Activity.
            if (!TextUtils.isEmpty(info.getVersion()) && info.getVersion().contains(".")) {
                if (currentDeviceName.toLowerCase().contains("GameSir-X2 Type-C".toLowerCase())
                        && SpUtils.getInstance("config", Context.MODE_MULTI_PROCESS).getBoolean("x2_pop_up_tips", true)) {
                    int dec = Integer.parseInt(info.getVersion().split("\\.")[1]);
                    if (dec >= 7) {
                        ((Activity) getContext()).runOnUiThread(this::showEnhanceDialog);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            firmwareVersion.set("0.0");
            connectFailed.set(false);
        }
    }

    /**
     * Reuses one dialog and returns while it is showing, so repeated statuses do not stack
     * dialogs; the checkbox and confirm listeners are attached after show() each time.
     */
    private void showEnhanceDialog() {
        if (enhanceDialog == null) {
            enhanceDialog = new TipsDialog(getContext());
        }
        if (enhanceDialog.isShowing()) {
            return;
        }
        enhanceDialog.show();
        CheckBox checkBox = enhanceDialog.findViewById(R.id.cb_choose_enhance);
        checkBox.setOnCheckedChangeListener(this::onEnhanceCheckedChanged);
        enhanceDialog.findViewById(R.id.rb_fw).setOnClickListener(this::onEnhanceDialogConfirmed);
    }

    private void onEnhanceCheckedChanged(CompoundButton compoundButton, boolean b) {
        enhanceChecked = b;
    }

    /**
     * Ticking the checkbox before confirming turns off the preference checked in
     * handleDeviceStatus, so the dialog stops appearing; confirming without it only closes the
     * dialog.
     */
    private void onEnhanceDialogConfirmed(View view) {
        if (enhanceChecked) {
            SpUtils.getInstance("config", Context.MODE_MULTI_PROCESS).putBoolean("x2_pop_up_tips", false);
        }
        enhanceDialog.dismiss();
    }

    /**
     * Sends a GET with the version, device type, app version and language, then takes the first
     * entry of the returned list. The reply is applied only when its sequence number is still the
     * latest, the device type and version are unchanged, and pageState is 3; otherwise it is only
     * logged.
     */
    private void checkFirmwareUpdate(String name, final String version, int sequence) {
        final String deviceName = DeviceNameUtils.detectDeviceType(name);
        // The device type is derived before the empty-name check; an empty name sends no request.
        if (TextUtils.isEmpty(name)) {
            return;
        }
        String lang = getContext().getResources().getConfiguration().locale.getLanguage();
        // Only three language codes are sent: a locale language ending in "ja" or "zh" keeps that
        // code, and any other, such as "fr", becomes "en".
        if (lang.endsWith("ja")) {
            lang = "ja";
        } else if (lang.endsWith("zh")) {
            lang = "zh";
        } else {
            lang = "en";
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("ver", version);
        params.put("beta", "0");
        params.put("name", deviceName);
        params.put("appver", AppUtils.getVersionName(getContext()));
        params.put("new_version", "1");
        params.put("lang", lang);
        HttpHandle.getRequest("https://www.vendor.example/firmware/update/x1/", params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "Request firmware list failure exception:" + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // response.body().string() reads the whole body once, and the raw text is logged
                // before parsing.
                String result = response.body().string();
                Logger.info(TAG, "Request firmware onResponse:" + result);
                try {
                    final GameSirersionsState state = new Gson().fromJson(result, GameSirersionsState.class);
                    // Null results and empty data lists are ignored silently.
                    if(state!=null&&state.getData()!=null&&state.getData().size()>0) {
                        final String versionNew = state.getData().get(0).getVer();
                        // Only apply the result if it still belongs to the latest request for the connected device
                        if (sequence == requestSeq
                                && deviceName.equals(DeviceNameUtils.detectDeviceType(currentDeviceName))
                                && pageState.get() == 3 && version.equals(firmwareVersion.get())) {
                            // View.post runs the view changes on the UI thread.
                            binding.rightImage.post(new Runnable() {
                                @Override
                                public void run() {
                                    // The arrow image shows when any of the three version checks
                                    // says the server version needs installing, and is hidden
                                    // otherwise.
                                    if (VersionUtils.compareBleVersion(version, versionNew, deviceName) == 1
                                            || VersionUtils.compareG5SubVersion(version, versionNew, deviceName) == 1
                                            || VersionUtils.needsMcuUpdate(version, versionNew, deviceName)) {
                                        binding.rightImage.setVisibility(View.VISIBLE);
                                    } else {
                                        binding.rightImage.setVisibility(View.GONE);
                                    }
                                    int status = state.getData().get(0).getUpdate_status();
                                    // An update status of 1 or 2 also opens the upgrade dialog;
                                    // pageState is checked again because the posted task may run
                                    // after the state changed.
                                    if ((status == 1 || status == 2) && pageState.get() == 3) {
                                        showUpgradeDialog(state.getData().get(0).getVer(), state.getData().get(0).getUpgrade_msg());
                                    }
                                }
                            });
                        }

                        Logger.info(TAG, state.getData().get(0).getVer());
                    }
                } catch (JsonSyntaxException e) {
                    Logger.error(TAG, "Request firmware list failure exception:" + e.toString());
                }
            }
        });
    }

    /**
     * Builds a non-cancelable dialog whose confirm button leads to openOtaPage. The text is the
     * start string, the version and a blank line, followed by the details label and the message;
     * when the message is empty, both are left out but the trailing newline stays.
     */
    private void showUpgradeDialog(String version, String upgradeMsg) {
        // A new dialog replaces the stored one on each call, so dismissUpgradeDialog only reaches
        // the latest one.
        upgradeDialog = new HintDialog(getContext());
        upgradeDialog.setCancelable(false);
        upgradeDialog.setCancelText(R.string.cancle, v -> upgradeDialog.dismiss());
        upgradeDialog.setConfirmText(R.string.To_Update, v -> {
            upgradeDialog.dismiss();
            openOtaPage();
        });
        String msg = getContext().getString(R.string.str_upgrade_hint_start) + version + "\n\n"
                + (TextUtils.isEmpty(upgradeMsg) ? "" : getContext().getString(R.string.str_updata_particulars_colon)) + "\n" + (TextUtils.isEmpty(upgradeMsg) ? "" : upgradeMsg);
        upgradeDialog.setHint(msg);
        upgradeDialog.show();
    }

    /**
     * Only the true case acts; false leaves the views as they are.
     */
    private void setDeviceViewsVisible(boolean visible) {
        if (visible) {
            binding.infoText.setVisibility(View.VISIBLE);
            binding.batteryView.setVisibility(View.VISIBLE);
            binding.titleText.setVisibility(View.VISIBLE);
            binding.subtitleText.setVisibility(View.VISIBLE);
            binding.dateText.setVisibility(View.VISIBLE);
        }
    }

    public void dismissUpgradeDialog() {
        if (upgradeDialog != null && upgradeDialog.isShowing()) {
            upgradeDialog.dismiss();
        }
    }

    /**
     * Primary button by state: 1 asks the fragment to search and moves to 2, 2 returns to 1, 3
     * opens the service's test screen, and 4 opens Bluetooth settings; other values do nothing.
     */
    public void onPrimaryAction() {
        if (pageState.get() == 1) {
            refreshCallback();
            pageState.set(2);
        } else if (pageState.get() == 2) {
            pageState.set(1);
        } else if (pageState.get() == 3) {
            try {
                vtouchService = BluetoothInterface.Stub.asInterface(ServiceConnector
                        .getInstance(getContext()).getBinder(1));
                vtouchService.openTestActivity();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else if (pageState.get() == 4) {
            openBluetoothSettings();
        }
    }

    /**
     * Secondary button by state: 1 opens Bluetooth settings, 4 starts a search and moves to 2, and
     * 3 disconnects through binder 1.
     */
    public void onSecondaryAction() {
        if (pageState.get() == 1) {
            openBluetoothSettings();
        } else if (pageState.get() == 4) {
            refreshCallback();
            pageState.set(2);
        } else if (pageState.get() == 3) { //实际的disconnect
            vtouchService = BluetoothInterface.Stub.asInterface(ServiceConnector.getInstance(getContext())
                    .getBinder(1));
            try {
                vtouchService.disconnect();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.iv_fw_close:
                showFwTips.set(false);
                break;
            case R.id.iv_usb_close:
                showUsbTips.set(false);
                break;
            case R.id.rb_fw:
                // rb_fw asks PermissionManager to apply for its permission; rb_usb opens the
                // developer settings, and any launch failure is logged.
                PermissionManager.getInstance(getContext()).applyPermission();
                break;
            case R.id.rb_usb:
                try {
                    getContext().startActivity(new Intent("android.settings.APPLICATION_DEVELOPMENT_SETTINGS"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_download_version:
                WebViewActivity.startWebView(getContext(), "", "http://www.vendor.example/gsw/download/old-version-list.html");
                break;
            case R.id.rb_inject_help:
                // The help link is requested only while injectHelpBusy is false. A Url status of
                // -1 shows a toast instead of opening the page, and a network error shows another
                // toast.
                if (!injectHelpBusy.get()) {
                    GameApi.getInstance(getContext()).requestUrl("uset", new JsonCallback() {
                        public void handleUrl(Url url, int id) {
                            if (url.getStatus() == -1) {
                                Toast.makeText(getContext(), R.string.havnt_url, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            WebViewActivity.startWebView(getContext(), "", url.getUrl());
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Toast.makeText(getContext(), R.string.network_fail, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onResponse(Object response, int id) {
                            handleUrl((Url) response, id);
                        }
                    });
                }
                break;
            case R.id.rb_inject_reset:
                long now = Calendar.getInstance().getTimeInMillis();
                // The time is saved only when a reset is attempted, so taps while injectService is
                // null do not start the wait.
                if (now - lastResetTime > RESET_INTERVAL_MS && injectService != null) {
                    lastResetTime = now;
                    try {
                        injectService.restartInject();
                        // The success toast shows as soon as the call returns; a RemoteException
                        // skips it.
                        ToastUtils.show(getContext(), R.string.errcode_success);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }


                }
                break;
        }
    }

    /**
     * Opens the system Bluetooth settings in a new task; a missing settings screen or any other
     * launch error is logged.
     */
    public void openBluetoothSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Code 777 starts the selected game in mode 0 and 888 starts it in mode 2; other codes are
     * ignored.
     */
    public void handleCommand(int code) {
        if (code == 777) {
            startDefaultApk();
        } else if (code == 888) {
            startUpgradeApk();
        }
    }

    /**
     * Asks GameApi for the "devices" link and opens it in the web view; errors show a generic
     * toast.
     */
    public void openDevicesWeb() {
        GameApi.getInstance(getContext()).requestUrl("devices", new JsonCallback() {
            @Override
            public void onResponse(Object result, int tag) {
                handleUrl((Url) result, tag);
            }

            @Override
            public void onError(Call call, Exception e, int tag) {
                ToastUtils.show(getContext(), R.string.error);
            }

            public void handleUrl(Url url, int tag) {
                WebViewActivity.startWebView(getContext(), "", url.getUrl());
            }
        });
    }

    /**
     * selectedGame must be set before this runs. Nothing happens once the fragment is gone.
     */
    private void startUpgradeApk() {
        PlayFragment fragment = (PlayFragment) viewRef.get();
        if (viewRef.get() == null)
            return;

        fragment.showLoading();
        try {
            injectService.startApk(selectedGame.getPackageName(), selectedGame.getAppName(), 2);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the fragment's loading view, then asks the injection service to start selectedGame
     * with mode 0.
     */
    private void startDefaultApk() {
        PlayFragment fragment = (PlayFragment) viewRef.get();
        if (viewRef.get() == null)
            return;

        fragment.showLoading();
        try {
            injectService.startApk(selectedGame.getPackageName(), selectedGame.getAppName(), 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like startDefaultApk but re-reads binder 2 first and uses mode 1.
     */
    private void startApkAfterRebind() {
        PlayFragment fragment = (PlayFragment) viewRef.get();
        if (viewRef.get() == null)
            return;

        fragment.showLoading();
        injectService = IZenveRexInterface.Stub.asInterface(ServiceConnector
                .getInstance(getContext()).getBinder(2));
        try {
            injectService.startApk(selectedGame.getPackageName(), selectedGame.getAppName(), 1);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    public void openHelpPage() {
        WebViewActivity.startWebView(getContext(), "",
                "http://m.vendor.example/help/a1/685.html");
    }

    /**
     * Asks the fragment to start its device search, and does nothing once the fragment is gone.
     */
    private void refreshCallback() {
        if (viewRef.get() != null)
            ((PlayFragment) viewRef.get()).openHandleSearch();
    }

    public class BleStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

        }
    }

    /**
     * Starts an automatic scan through binder 1 unless an earlier step must come first. Models
     * containing "t4pro" go to Bluetooth settings, a disabled adapter is switched on with a toast
     * and the user must tap again, and on Android 6 and later a disabled location service opens
     * the GPS dialog. After the scan request it moves to state 2 and schedules resetConnectButton
     * for 10 seconds later.
     */
    public void connectDevice() {
        if (deviceModel.get().toLowerCase().contains("t4pro")) {
            openBluetoothSettings();
            return;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
            // BluetoothAdapter.enable works asynchronously, so the method returns here instead of
            // scanning at once.
            mBluetoothAdapter.enable();
            Toast.makeText(getContext(), R.string.blue_open_tooth, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!LocaleUtils2.isLocationEnabled(getContext())) {
                showGpsDialog();
                return;
            }
        }
        scanService = BluetoothInterface.Stub.asInterface(ServiceConnector.getInstance(getContext())
                .getBinder(1));
        try {
            scanService.scanAutoConnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        pageState.set(2);
        // A connection does not cancel the delayed reset; resetConnectButton checks the state
        // itself.
        handler.postDelayed(this::resetConnectButton, 10000);
    }

    /**
     * Restores the connect card's text, enabled state, spinner and colours after the scan timeout.
     * It then moves to state 4 unless a device is connected in state 3 with a non-empty name.
     */
    private void resetConnectButton() {
        binding.detailText.setText(getContext().getResources().getString(R.string.cnt_handle));
        binding.topCard.setEnabled(true);
        binding.loadingBar.setVisibility(View.GONE);
        binding.detailText.setTextColor(getContext().getResources().getColor(R.color.white));
        binding.topCard.setCardBackgroundColor(getContext().getResources().getColor(com.zenverex.ota.R.color.colorPrimary));
        if (TextUtils.isEmpty(currentDeviceName) || pageState.get() != 3) {
            pageState.set(4);
        }
    }

    /**
     * Offers the location settings screen; cancel only closes the dialog.
     */
    public void showGpsDialog() {
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(com.zenverex.ota.R.string.open_gps_hint2))
                .setNegativeButton(R.string.cancle, null)
                .setPositiveButton(R.string.go_to_set, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        getContext().startActivity(intent);
                        dialog.dismiss();
                    }
                }).show();
    }
}
