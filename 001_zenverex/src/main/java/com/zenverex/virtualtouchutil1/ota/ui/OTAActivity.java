/*
 * Runs the firmware update screen for a controller attached over USB. It reads the device's name
 * and version from the current USBDeviceManager entry and asks a remote endpoint for firmware
 * builds, with a beta flag. The first build returned becomes the candidate, and VersionCompareUtil
 * decides whether the update button is enabled. The user can pick another build from a list
 * dialog, or a local file that is checked on a background thread. Starting an upgrade passes the
 * candidate OtaInfo to UpgradeStarter, whose callbacks drive the progress view. Network and check
 * callbacks arrive off the UI thread and post view changes with runOnUiThread, while deviceState
 * and the upgrading flag are shared across those threads.
 */
package com.zenverex.virtualtouchutil1.ota.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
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

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.sdk.usb.UsbDeviceListener;
import com.zenverex.sdk.usb.UsbHidDevice;
import com.zenverex.views.HintDialog;
import com.zenverex.views.UpProgressView;
import com.zenverex.virtualtouchutil1.BaseActivity;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.ota.dns.HttpHandle;
import com.zenverex.virtualtouchutil1.ota.CheckCallback;
import com.zenverex.virtualtouchutil1.ota.X2FirmwareChecker;
import com.zenverex.virtualtouchutil1.ota.OtaInfo;
import com.zenverex.virtualtouchutil1.ota.UpgradeListener;
import com.zenverex.virtualtouchutil1.ota.UpgradeStarter;
import com.zenverex.ota.entity.GameSirersionsState;
import com.zenverex.ota.entity.GameSirersionsState.DataBean;
import com.zenverex.ota.ota.ui.FileActivity;
import com.zenverex.virtualtouchutil1.ota.firmware.FirmwarePaths;
import com.zenverex.virtualtouchutil1.ota.firmware.VersionCompareUtil;
import com.zenverex.virtualtouchutil1.util.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Every clickable view registered in initViews routes to onClick, which dispatches on view id.
 */
public class OTAActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "OTAActivity";

    /**
     * Result code for the FileActivity pick, matched in onActivityResult; the storage permission
     * request uses its own request code, 1.
     */
    public static final int REQUEST_CODE_PICK_FILE = 2;

    /**
     * A platform directory name rather than an absolute path, handed to FileActivity as its
     * starting folder.
     */
    public static final String DOWNLOAD_DIR = Environment.DIRECTORY_DOWNLOADS;

    /**
     * Replaced by a fresh empty instance whenever refreshDeviceState finds no connected USB
     * device, so code must always read this field again instead of keeping an older reference.
     */
    DeviceState deviceState = new DeviceState();

    private UpProgressView upProgress;
    private ImageView questionsButton, deviceImage;
    private TextView moreButton,
            uphintText,
            updateDetailsText,
            updateContentText,
            connectedNameText,
            currentVersionText,
            newVersionText,
            localFileButton;
    private View connectStateLayout, otherVersionLayout;
    private CheckBox betaCheckBox;
    private AnimatedDialog animDialog;
    private Dialog loadingDialog;
    private Timer loadingTimer, retryTimer;
    private TimerTask loadingTask, retryTask;
    private ProgressDialog2 parsingDialog;
    private String language;
    /**
     * Null until the first successful firmware response, then set from the network thread; the
     * list dialog shows its empty hint while it is null or empty.
     */
    private List<DataBean> firmwareList;
    private Dialog firmwareListDialog, warningDialog;
    private FirmwareListAdapter firmwareAdapter;

    /**
     * upgrading is true from doUpdate until handleFinish, and while set it blocks a second
     * upgrade, the local file picker and leaving the page.
     */
    private boolean isScanning, upgrading;

    /**
     * Closes the screen when the current device reports no connection; doUpdate removes this
     * listener for the whole upgrade so a disconnect reported while flashing does not finish the
     * activity.
     */
    USBDeviceManager.DeviceListener usbListener = new USBDeviceManager.DeviceListener(OTAActivity.class.getSimpleName()) {

        @Override
        public void onDevice(USBDeviceManager.DeviceWrap stateData) {
            if (stateData.connectType == USBDeviceManager.ConnectType.NOT) {
                // finish is posted to the UI thread because this callback is not assumed to run
                // there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        @Override
        public void onInfo(BTEventData btEventData) {

        }
    };

    /**
     * Lists the firmware builds from the server, one row per DataBean, each labelled with the
     * firmware string and its version.
     */
    public class FirmwareListAdapter extends BaseAdapter {

        private List<DataBean> items = new ArrayList<DataBean>();

        private Context mContext;

        public FirmwareListAdapter(Context context) {
            mContext = context;
        }

        /**
         * Keeps the caller's list reference, so the adapter shows whatever firmwareList holds when
         * the dialog is built.
         */
        public void setItems(List<DataBean> items) {
            this.items = items;
        }

        public List<DataBean> getItems() {
            return items;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, which lets the ListView switch to its empty view
            // instead of failing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated once and then recycled; the holder cached in the tag avoids a
            // findViewById on every bind.
            if (convertView == null) {
                Logger.log(TAG, "mContext is " + (mContext == null ? "null" : mContext));
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.list_item_firewarever, null);
                holder = new ViewHolder();
                holder.versionText = (TextView) convertView.findViewById(R.id.tv_fireware_ver);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DataBean item = (DataBean) getItem(position);
            String ver = item.getVer();
            // A missing or empty version leaves the row blank instead of showing the label with no
            // number.
            if (ver != null && ver.length() > 0) {
                holder.versionText.setText(getString(R.string.firmware) + ' ' + ver);
            } else {
                holder.versionText.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            TextView versionText;
        }
    }

    /**
     * Positions a moving image over a base image by fractional offsets from the base image's
     * centre; showContent and showError switch between the content area and an error image.
     */
    class AnimatedDialog extends Dialog {
        private boolean initialized;

        private ImageView baseImage, movingImage, errorImage;
        private View closeButton;

        private RelativeLayout contentLayout;

        private int centerX, centerY, halfWidth, halfHeight;

        AnimatedDialog(Context context) {
            super(context);

            LayoutInflater.from(context);
        }

        /**
         * Rounds to the nearest whole pixel, so 12.5 becomes 13 and -10.4 becomes -10.
         */
        private int roundToPixels(float value) {
            return Math.round(value);
        }

        void layoutImage(Float shiftX, Float shiftY) {
            // Sizes are measured once on the first call and cached; later size changes of either
            // image are not picked up because initialized is never reset.
            if (!initialized) {
                centerX = baseImage.getWidth() / 2;
                centerY = baseImage.getHeight() / 2;
                halfWidth = movingImage.getWidth() / 2;
                halfHeight = movingImage.getHeight() / 2;

                initialized = true;
            }

            // Offsets scale by half the base size. Example: base 200x100 gives centre (100, 50);
            // shifts 0.5 and -0.2 give left 150 and top 40; a 40x20 moving image then spans to
            // right 190 and bottom 60. An odd width such as 41 is laid out as 40, since
            // halfWidth*2 drops the remainder.
            movingImage.layout(
                    centerX + roundToPixels(centerX * shiftX),
                    centerY + roundToPixels(centerY * shiftY),
                    centerX + roundToPixels(centerX * shiftX) + halfWidth * 2,
                    centerY + roundToPixels(centerY * shiftY) + halfHeight * 2);
        }

        void setOnCloseListener(View.OnClickListener listener) {
            closeButton.setOnClickListener(listener);
        }

        public void showContent() {
            contentLayout.setVisibility(View.VISIBLE);
            errorImage.setVisibility(View.GONE);
        }

        /**
         * INVISIBLE keeps the content's space in the layout, so the dialog does not resize while
         * the error image shows.
         */
        void showError() {
            contentLayout.setVisibility(View.INVISIBLE);
            errorImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Snapshot of the connected device plus the chosen candidate firmware; its fields stay null
     * until refreshDeviceState fills them.
     */
    class DeviceState {
        private boolean connected;
        private String deviceName = null;
        private String version = null;
        private String connectedName = null;
        private OtaInfo firmware = null;

        public boolean isConnected() {
            return connected;
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        public String getConnectedName() {
            return connectedName;
        }

        String getDeviceName() {
            return deviceName;
        }

        String getVersion() {
            return version;
        }

        OtaInfo getFirmware() {
            return firmware;
        }

        public void setConnectedName(String name) {
            connectedName = name;
        }

        void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        void setVersion(String version) {
            this.version = version;
        }

        void setFirmware(OtaInfo firmware) {
            this.firmware = firmware;
        }

        /**
         * Without a candidate or a known device version there is nothing to compare, so the result
         * is false. Otherwise the device name, the candidate's version string and the current
         * version go to VersionCompareUtil.
         */
        boolean hasUpdate() {
            if (firmware == null || TextUtils.isEmpty(version)) {
                return false;
            }
            return VersionCompareUtil.isNeedUpdate(deviceName, firmware.getName(), version);
        }
    }

    /**
     * Turns a server entry into a downloadable OtaInfo checked by MD5. The local file name is the
     * last segment of the URL: a URL ending in fw/x1_2.bin is saved as x1_2.bin under the firmware
     * directory. A URL with no slash gives lastIndexOf -1, so the whole URL becomes the name.
     */
    private OtaInfo buildFirmwareEntry(DataBean dataBean) {
        String dir = FirmwarePaths.getFirmwarePath(getApplicationContext());
        String url = dataBean.getPath();
        String name = url.substring(url.lastIndexOf("/") + 1);

        OtaInfo firmware = new OtaInfo();
        firmware.setType(OtaInfo.TYPE_MD5);
        firmware.setLocalPath(dir + File.separator + name);
        firmware.setMd5(dataBean.getMd5file());
        // The name holds the build's version, which hasUpdate and the "can update" label read,
        // while version records the firmware currently on the device.
        firmware.setName(dataBean.getVer());
        firmware.setUrl(url);
        firmware.setVersion(deviceState.getVersion());
        firmware.setTitle(dataBean.getUpgrade_msg());

        return firmware;
    }

    /**
     * Acts only on the view with id tv_more; any other view passed in is left untouched. The
     * colour follows the enabled state so a disabled link appears grey.
     */
    private void setMoreEnabled(View moreText, boolean enabled) {
        if (moreText.getId() == R.id.tv_more) {
            moreText.setEnabled(enabled);
            if (enabled) {
                ((TextView) moreText).setTextColor(getResources().getColor(R.color.color_theme));
            } else {
                ((TextView) moreText).setTextColor(getResources()
                        .getColor(R.color.colorgrayness1));
            }
        }
    }

    private void prepareFetch() {
    }

    private void resetFirmwareList() {
    }

    private void clearPendingState() {
    }

    private void hideOtherVersion() {
    }

    private boolean isConfirmRequired() {
        return false;
    }


    /**
     * Result of one fetch chain, delivered on the HTTP callback thread: exactly one method is
     * called, after the last retry at the latest.
     */
    interface FirmwareInfoCallback {
        void onSuccess(GameSirersionsState entity);

        void onParseError();

        void onFailure();
    }

    /**
     * The query carries the device's current version, the beta flag, the device name and the app's
     * version name. IO failures are retried by calling this method again with one fewer retry
     * left. A response that cannot be parsed is reported at once and is not retried.
     */
    private void fetchFirmwareInfo(final int leftRetryCount, final FirmwareInfoCallback callback) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("ver", deviceState.getVersion());
        // The beta flag is read from the checkbox on each attempt, so a retry uses the box's state
        // at that moment.
        params.put("beta", betaCheckBox.isChecked() ? "1" : "0");
        params.put("name", deviceState.getDeviceName());
        params.put("appver", ActivityHelper.getVersionName(getApplicationContext(), getApplicationContext().getPackageName()));

        HttpHandle.getRequest("https://www.vendor.example/firmware/update/x1/", params, new okhttp3.Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Logger.log("infor", "获取版本信息失败 IOException " + e.toString());

                // Starting from 3, attempts run with 3, 2, 1 and 0 left, so onFailure fires only
                // after the fourth failed request.
                if (leftRetryCount > 0) {
                    fetchFirmwareInfo(leftRetryCount - 1, callback);
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so the string is kept and used both for the log
                // and for parsing.
                String string = response.body().string();
                Logger.log("infor", string);

                Gson gson = new Gson();
                try {
                    // Gson returns null for an empty body instead of throwing, and onSuccess
                    // passes that null on to onParseError.
                    GameSirersionsState entity = gson.fromJson(string, GameSirersionsState.class);

                    if (callback != null) {
                        callback.onSuccess(entity);
                    }

                } catch (JsonSyntaxException e) {
                    e.printStackTrace();

                    Logger.log("infor", "获取版本信息失败 JsonSyntaxException");

                    if (callback != null) {
                        callback.onParseError();
                    }
                }
            }
        });
    }

    /**
     * The prefix and version are joined with no separator, so any spacing must be part of the
     * prefix string.
     */
    private void showNewVersion(String prefix, String fwVerion) {
        newVersionText.setText(prefix + fwVerion);
    }

    /**
     * Only a current device of USB type that reports itself connected fills the state; any other
     * case swaps in an empty DeviceState, so isConnected and hasUpdate both become false and the
     * candidate firmware is dropped. This runs on the UI thread and also from USB and upgrade
     * callbacks.
     */
    private void refreshDeviceState() {
        USBDeviceManager.DeviceWrap currentDeviceInfo = USBDeviceManager.getCurrent();
        if (currentDeviceInfo != null
                && currentDeviceInfo.connectType == USBDeviceManager.ConnectType.USB
                && currentDeviceInfo.isConnected()) {
            deviceState.setConnected(true);
            deviceState.setConnectedName(USBDeviceManager.getCurrent().getProductName());
            deviceState.setDeviceName(USBDeviceManager.getCurrent().getDisplayName());
            BTEventData btEventData = USBDeviceManager.getCurrent().getInfo();
            // The displayed version joins the main version and the sub-version with a dash, so
            // main 1 and sub 5 become "1-5". This is the string sent as "ver" and compared in
            // hasUpdate.
            String version = btEventData.getVersion() + "-" + btEventData.getSubVersion();
            deviceState.setVersion(version);
        } else {
            deviceState = new DeviceState();
        }
    }

    /**
     * There are three paths. A USB device that is not yet connected is connected first, and the
     * state is filled once it attaches. A device with no connection shows a toast and closes the
     * screen. In any other case the state is read and the update check starts at once.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_ota);
        initViews();
        // The listener is registered before any branch, so a disconnect during the asynchronous
        // connect still closes the screen.
        registerUsbListener();
        USBDeviceManager.DeviceWrap currentDeviceInfo = USBDeviceManager.getCurrent();
        Logger.log(TAG, "onCreate be called connect type:" + currentDeviceInfo.connectType
                + " connect name:" + currentDeviceInfo.getProductName());
        if (currentDeviceInfo.connectType == USBDeviceManager.ConnectType.USB
                && !currentDeviceInfo.isConnected()) {
            UsbDeviceHelper.getInstance(getApplicationContext()).connect(
                    USBDeviceManager.getCurrent().device, new UsbDeviceListener() {
                        @Override
                        public void onDeviceDetached(UsbHidDevice usbHidDevice) {
                            finish();
                        }

                        @Override
                        public void onDeviceAttached(UsbHidDevice usbHidDevice) {
                            // The device state is read on the callback's own thread; only
                            // checkForUpdate is posted, because it touches views.
                            refreshDeviceState();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkForUpdate();
                                }
                            });
                        }
                    });
        } else if (USBDeviceManager.getCurrent().connectType == USBDeviceManager.ConnectType.NOT) {
            ToastUtil.showToast(getApplicationContext(), "设备未连接", Toast.LENGTH_SHORT);
            finish();
        } else {
            refreshDeviceState();
            checkForUpdate();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the listener so the USB manager no longer calls into a destroyed activity.
        unregisterUsbListener();
        super.onDestroy();
    }

    private void registerUsbListener() {
        USBDeviceManager.addListener(usbListener);
    }

    private void unregisterUsbListener() {
        USBDeviceManager.removeDeviceListener(usbListener);
    }

    /**
     * The fetch is asynchronous, so showUpdateInfo runs first and shows the "getting information"
     * text, which the fetch callbacks overwrite later. Nothing happens when no device is
     * connected.
     */
    private void checkForUpdate() {
        if (deviceState.isConnected()) {
            prepareFetch();
            fetchFirmwareInfo(3, firmwareInfoCallback);
            showUpdateInfo();
        }
    }

    /**
     * Binds every view and click handler used later; it must run before any fetch or callback,
     * because those write to these fields without null checks. The language is captured once here.
     */
    private void initViews() {
        firmwareAdapter = new FirmwareListAdapter(this);

        deviceImage = (ImageView) findViewById(R.id.iv_device);

        findViewById(R.id.iv_back).setOnClickListener(this);
        questionsButton = (ImageView) findViewById(R.id.iv_update_questions);
        questionsButton.setOnClickListener(this);
        otherVersionLayout = findViewById(R.id.rl_up_other_version);
        upProgress = (UpProgressView) findViewById(R.id.tv_up_dfu);
        upProgress.setOnClickListener(this);
        moreButton = (TextView) findViewById(R.id.tv_more);
        moreButton.setOnClickListener(this);
        updateDetailsText = (TextView) findViewById(R.id.tv_updata_particulars);
        updateContentText = (TextView) findViewById(R.id.tv_updata_content);
        currentVersionText = (TextView) findViewById(R.id.tv_current_dfu_version);
        connectStateLayout = findViewById(R.id.rl_gameir_connect_state);
        uphintText = (TextView) findViewById(R.id.tv_uphint1);
        connectedNameText = (TextView) findViewById(R.id.tv_connected_gamesir_name);
        newVersionText = (TextView) findViewById(R.id.tv_new_dfu_version);
        newVersionText.setOnClickListener(this);
        betaCheckBox = (CheckBox) findViewById(R.id.cb_isbeta);
        // Checking the box does not fetch by itself; the warning dialog fetches only after
        // confirmation. Unchecking fetches the non-beta list right away when a device is
        // connected.
        betaCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showBetaWarning();
                } else if (deviceState.isConnected()) {
                    newVersionText.setText(getString(R.string.is_getting_information));
                    fetchFirmwareInfo(3, firmwareInfoCallback);
                }
            }
        });

        language = getResources().getConfiguration().locale.getLanguage();

        // 加载本地升级包
        localFileButton = (TextView) findViewById(R.id.tv_local_file);
        localFileButton.setOnClickListener(this);
    }

    /**
     * Cancelling unchecks the box, which fires the checkbox listener with false and, if a device
     * is connected, fetches the non-beta list again.
     */
    private void showBetaWarning() {
        AlertDialog dialog;
        AlertDialog.Builder ad = new AlertDialog.Builder(OTAActivity.this);
        ad.setPositiveButton(R.string.btn_txt_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (deviceState.isConnected()) {
                    Log.e(TAG, "onClick: 11111111111" );
                    newVersionText.setText(getString(R.string.is_getting_information));
                    fetchFirmwareInfo(3, firmwareInfoCallback);
                }
            }
        });
        ad.setNegativeButton(R.string.cancle, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                betaCheckBox.setChecked(false);
                dialog.dismiss();
            }
        });
        ad.setMessage(getString(R.string.updata_test_firmware_hint));
        ad.setTitle(getString(R.string.warm));
        dialog = ad.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.show();
        // The width and button colours are applied after show(), because AlertDialog creates its
        // buttons only when it is shown, and getButton returns null before that.
        setDialogWidth(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(getResources()
                .getColor(R.color.color_theme));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(getResources()
                .getColor(R.color.color_theme));
    }

    private boolean hasPermission(String neededPermission) {
        return ContextCompat.checkSelfPermission(this, neededPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Request code 1 comes from openLocalFilePicker; a grant reopens the picker. A denial for
     * which the system will no longer show its own prompt leads to the app settings dialog
     * instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log(TAG, "onRequestPermissionsResult");

        for (int i = 0; i < grantResults.length; i++) {
            Logger.log(TAG, "onRequestPermissionsResult permission:" + permissions[i]
                    + " grantResults:" + grantResults[i] + " requestCode:" + requestCode);
            boolean isGranted = grantResults[i] == PackageManager.PERMISSION_GRANTED;
            if (TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permissions[i])) {
                if (isGranted) {
                    if (requestCode == 1) {
                        openLocalFilePicker();
                    }
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[i])) {
                    showPermissionRationale(getString(R.string.request_permission_read_external_storage_hint));
                }
            }
        }
    }

    /**
     * Created on first use and reused; only the hint text changes between showings.
     */
    private HintDialog permissionDialog;

    private void showPermissionRationale(String hintText) {
        if (permissionDialog == null) {
            permissionDialog = new HintDialog(this);
            permissionDialog.setCancelable(false);
            permissionDialog.setCancelText(getString(R.string.not_now), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    permissionDialog.dismiss();
                }
            });
            permissionDialog.setConfirmText(getString(R.string.Enable), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAppSettings();
                    permissionDialog.dismiss();
                }
            });
        }
        permissionDialog.setHint(hintText);
        permissionDialog.show();
    }

    /**
     * Opens this package's system details page so the user can grant the permission by hand; a
     * failure to start it is logged and ignored.
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        try {
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A language code ending in "zh" selects one help page, and every other language selects the
     * other.
     */
    public void openHelpPage() {
        Uri uri;
        if (language.endsWith("zh")) {
            uri = Uri.parse("http://www.vendor.example/help/");
        } else {
            uri = Uri.parse("https://brand.example/apps/help-center");
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * Both the back icon and the hardware back key come here, so leaving is refused with a toast
     * for as long as an upgrade runs.
     */
    public void exitPage() {
        if (upgrading) {
            Toast.makeText(this, R.string.not_close_window, Toast.LENGTH_SHORT).show();
        } else {
            finish();
        }
    }

    /**
     * Builds a new dialog view on each call and binds the adapter to the current firmwareList.
     * Tapping a row makes that build the candidate and refreshes the update controls.
     */
    private void showFirmwareListDialog() {
        if (firmwareListDialog == null) {
            firmwareListDialog = new Dialog(this);
        }

        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_firmwarever_list, null);

        firmwareListDialog = new Dialog(this);
        firmwareListDialog.setContentView(dialogView);
        firmwareListDialog.setCancelable(false);
        firmwareListDialog.show();

        ListView firmwareListView = (ListView) dialogView.findViewById(R.id.listview_firmware);

        TextView emptyView = new TextView(this);
        emptyView.setText(getString(R.string.note_updata_firmware_hint));
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) firmwareListView.getParent()).addView(emptyView);

        firmwareAdapter.setItems(firmwareList);
        firmwareListView.setAdapter(firmwareAdapter);
        firmwareListView.setEmptyView(emptyView);

        firmwareListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Whether the chosen build enables the update button is left to hasUpdate, which
                // compares it with the device's current version.
                OtaInfo firmware = buildFirmwareEntry((DataBean) firmwareAdapter.getItem(position));
                deviceState.setFirmware(firmware);
                refreshUpdateUi();
                firmwareListDialog.dismiss();
            }
        });

        dialogView.findViewById(R.id.btn_dialog_scan_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firmwareListDialog.dismiss();
            }
        });
    }

    /**
     * Sets the two screen states: an update is available with an enabled button and optional
     * details, or the device is up to date with a disabled button. The "More" link stays enabled
     * in both states.
     */
    private void refreshUpdateUi() {
        String title = deviceState.getFirmware() == null ? "" : deviceState.getFirmware().getTitle();

        if (deviceState.hasUpdate()) {
            showNewVersion(getString(R.string.can_update), deviceState.getFirmware().getName());
            setMoreEnabled(moreButton, true);
            upProgress.setState(UpProgressView.STATE_CLICKABLE);
            upProgress.setText(getString(R.string.update_firmware));
            uphintText.setVisibility(View.GONE);
            // The details heading appears only when the build carries a non-empty upgrade message.
            updateDetailsText.setText(TextUtils.isEmpty(title) ? null : getString(R.string.updata_particulars));
            updateContentText.setText(title);
        } else {
            newVersionText.setText(getString(R.string.is_the_latest_version));
            setMoreEnabled(moreButton, true);
            upProgress.setState(UpProgressView.STATE_NOT_CLICKABLE);
            upProgress.setText(getString(R.string.dfu_not_update));
            uphintText.setVisibility(View.GONE);
            updateDetailsText.setText(null);
            updateContentText.setText(null);
        }
    }

    /**
     * The dialog and its close handler are created on first use; later calls reset it to the
     * content view in case an error was showing.
     */
    private void showAnimDialog() {
        if (animDialog == null) {
            animDialog = new AnimatedDialog(this);
            animDialog.setOnCloseListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelAnimLoading();
                }
            });
        } else {
            animDialog.showContent();
        }
        animDialog.show();
    }

    private void cancelAnimLoading() {
        cancelLoadingTimers();
    }

    /**
     * Each timer and task is cancelled and then nulled, so a second call is harmless and a later
     * start can create new ones.
     */
    private void cancelLoadingTimers() {
        if (loadingTimer != null) {
            loadingTimer.cancel();
            loadingTimer = null;
        }
        if (loadingTask != null) {
            loadingTask.cancel();
            loadingTask = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_up_dfu:
                startUpdate();
                break;
            case R.id.tv_more:
                showFirmwareListDialog();
                break;
            case R.id.iv_back:
                exitPage();
                break;
            case R.id.iv_update_questions:
                openDocs();
                break;
            case R.id.tv_local_file:
                openLocalFilePicker();
                break;
            case R.id.tv_new_dfu_version:
                // The retry depends on the displayed text matching the failure string, so it only
                // fires after onParseError or onFailure.
                if (newVersionText.getText().toString().equals(getString(R.string.get_version_fail)))
                    fetchFirmwareInfo(3, firmwareInfoCallback);
                break;
            default:
                break;
        }
    }

    private void openDocs() {
        String lang = getResources().getConfiguration().locale.getLanguage();
        openUrl("http://doc.vendor.example/single.html?lang=" + lang + "&device="
                + deviceState.getDeviceName() + "&platform=gsw&type=3");
    }

    private void openUrl(String pageUrl) {
        Uri uri = Uri.parse(pageUrl);

        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        startActivity(it);
    }

    /**
     * Widens the dialog to 95% of the display and truncates the result, so a 1080 px wide display
     * gives 1026 px.
     */
    private void setDialogWidth(AlertDialog dialog) {
        Window window = dialog.getWindow();
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = (int) (display.getWidth() * 0.95);
        layoutParams.gravity = Gravity.CENTER;
        window.setAttributes(layoutParams);
    }

    /**
     * Same cancel-then-null pattern as cancelLoadingTimers, applied to the retry timer and task.
     */
    private void cancelRetryTimers() {
        if (retryTimer != null) {
            retryTimer.cancel();
            retryTimer = null;
        }
        if (retryTask != null) {
            retryTask.cancel();
            retryTask = null;
        }
    }

    /**
     * Try to update firmware by user's choice.
     */
    public void startUpdate() {
        // With isConfirmRequired returning false, this goes straight to doUpdate and skips the
        // confirm dialog.
        if (isConfirmRequired()) {
            showUpdateConfirm();
        } else {
            doUpdate();
        }
    }

    /**
     * Prompt a confirm dialog to make sure that is it the one user selected.
     */
    private void showUpdateConfirm() {
        AlertDialog dialog = null;
        AlertDialog.Builder customizeDialog = new AlertDialog.Builder(this);
        customizeDialog.setMessage(getString(R.string.updata_hint));
        customizeDialog.setTitle(getString(R.string.warm));
        dialog = customizeDialog.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.btn_txt_confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // user selected ok
                        doUpdate();
                    }
                });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancle),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
        setDialogWidth(dialog);
    }

    /**
     * Does nothing while an upgrade runs or when no candidate exists. The USB listener is removed
     * and the flag is set before UpgradeStarter is called, so disconnect events and repeated taps
     * cannot interfere with the upgrade in progress.
     */
    private void doUpdate() {
        if (upgrading || deviceState.getFirmware() == null) {
            return;
        }
        prepareUpgrade();
        unregisterUsbListener();
        upgrading = true;
        UpgradeStarter.startUpgrade(getApplicationContext(), deviceState.getFirmware(),
                deviceState.getDeviceName(), upgradeCallback);
    }

    /**
     * Moves the screen into its progress state: a device-specific hint, the version row hidden,
     * and the button showing 0%.
     */
    public void prepareUpgrade() {
        setUphintForDevice(deviceState.getDeviceName());
        uphintText.setVisibility(View.VISIBLE);
        otherVersionLayout.setVisibility(View.INVISIBLE);
        upProgress.setState(UpProgressView.STATE_PROGRESSING);
        upProgress.setText(getString(R.string.dfu_is_uping) + 0 + "%");
    }

    /**
     * Only one specific device name has a hint; every other name leaves the hint text empty.
     */
    private void setUphintForDevice(String deviceName) {
        String text = "";

        switch (deviceName) {
            case "GameSir-X2 Type-C":
                text = getString(R.string.uphint_x2typec);
                break;
            default:
                break;
        }

        if (uphintText != null) {
            uphintText.setText(text);
        }
    }

    /**
     * Shows the device panel with the current version and connected name, and leaves the button
     * unclickable until a fetch result arrives. Nothing changes when no device is connected.
     */
    private void showUpdateInfo() {
        if (deviceState.isConnected()) {
            upProgress.setVisibility(View.VISIBLE);
            otherVersionLayout.setVisibility(View.VISIBLE);
            deviceImage.setVisibility(View.VISIBLE);
            localFileButton.setVisibility(View.VISIBLE);
            checkSpecialDevice();

            // Chinese text joins the label and version directly, while other languages add a
            // space, giving "label1-5" or "label 1-5".
            if (language.endsWith("zh")) {
                currentVersionText.setText(getString(R.string.at_present_dfu_version)
                        + deviceState.getVersion());
            } else {
                currentVersionText.setText(getString(R.string.at_present_dfu_version) + ' '
                        + deviceState.getVersion());
            }
            connectStateLayout.setVisibility(View.VISIBLE);
            connectedNameText.setText(deviceState.getConnectedName());

            uphintText.setVisibility(View.GONE);
            upProgress.setState(UpProgressView.STATE_NOT_CLICKABLE);
            upProgress.setText(getString(R.string.update_firmware));

            newVersionText.setText(getString(R.string.is_getting_information));
        }
    }

    private void checkSpecialDevice() {
        switch (deviceState.getDeviceName()) {
            case "Gamesir-G4Pro":
                break;
        }
    }

    /**
     * Open local firmware selector, browse to select local firmware.
     */
    public void openLocalFilePicker() {
        if (upgrading) {
            Toast.makeText(getApplicationContext(), getString(R.string.load_local_upFile_hint3), Toast.LENGTH_SHORT).show();
            return;
        }
        if (Build.VERSION.SDK_INT >= 23 && !hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, 1);
        } else {
            Intent intent = new Intent(this, FileActivity.class);
            intent.putExtra("mDirectoryName", DOWNLOAD_DIR);
            intent.putExtra("mDeviceName", deviceState.getConnectedName());
            startActivityForResult(intent, REQUEST_CODE_PICK_FILE);
        }
    }

    /**
     * Any other request or result goes to the superclass. For a picked file, the parsing dialog is
     * shown first, and the check then runs on a new thread so the UI thread does not block while
     * the file is examined.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_PICK_FILE && resultCode == RESULT_OK) {
            showParsingDialog();
            // local path of the selected firmware file
            final String filePath = data.getStringExtra("ti.android.ble.devicemonitor.FILENAME");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    X2FirmwareChecker.checkFirmware(getApplicationContext(), filePath,
                            deviceState.getDeviceName(), deviceState.getVersion(),
                            firmwareDownloadCallback);
                }
            }).start();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A non-empty version means the file was accepted. That value is stored as the firmware
     * name and shown in the toast, and the entry is marked type 1. parsingDialog exists here
     * because showParsingDialog ran before the check thread started.
     */
    CheckCallback firmwareDownloadCallback = new CheckCallback() {

        @Override
        public void onResult(boolean isValid, final String version, final String filePath) {
            // The result may arrive on the checker's thread, so every view and toast update is
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(version)) {
                        OtaInfo firmware = new OtaInfo();
                        // A local file needs no download, so no URL or MD5 is set; only the path
                        // and version identify it.
                        firmware.setType(OtaInfo.TYPE_EXISTS);
                        firmware.setLocalPath(filePath);
                        firmware.setName(version);
                        firmware.setVersion(deviceState.getVersion());

                        deviceState.setFirmware(firmware);
                        refreshUpdateUi();

                        Toast.makeText(getApplicationContext(), getString(R.string.selected_firmware_ver) + version, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), getString(R.string.select_firmware_error_1) + ' ' + deviceState.getDeviceName() + ' ' + getString(R.string.select_firmware_error_2), Toast.LENGTH_SHORT).show();
                    }
                    // The parsing dialog is closed on both outcomes, so the screen is never left
                    // blocked after a check.
                    if (parsingDialog.isShowing()) {
                        parsingDialog.dismiss();
                    }
                }
            });
        }
    };

    /**
     * onSuccess runs on the HTTP thread and sets firmwareList and the candidate there, and only
     * the view refresh is posted. The first entry is treated as the newest build. An empty or
     * missing list clears the candidate, so the screen reports the latest version.
     */
    FirmwareInfoCallback firmwareInfoCallback = new FirmwareInfoCallback() {
        @Override
        public void onSuccess(GameSirersionsState response) {
            if (response == null) {
                onParseError();
                return;
            }
            firmwareList = response.getData();

            // show brand new version
            if (firmwareList != null && firmwareList.size() != 0) {
                OtaInfo firmware = buildFirmwareEntry(firmwareList.get(0));
                deviceState.setFirmware(firmware);
            } else {
                deviceState.setFirmware(null);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refreshUpdateUi();
                }
            });
        }

        // Setting the failure text also enables tap-to-retry on that label in onClick, while
        // "More" is disabled because there is no list to show.
        @Override
        public void onParseError() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newVersionText.setText(getString(R.string.get_version_fail));
                    setMoreEnabled(moreButton, false);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.get_version_fail_hint), Toast.LENGTH_SHORT);
                }
            });
        }

        @Override
        public void onFailure() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    newVersionText.setText(getString(R.string.get_version_fail));
                    setMoreEnabled(moreButton, false);
                    ToastUtil.showToast(getApplicationContext(), getString(R.string.get_version_fail_hint), Toast.LENGTH_SHORT);
                }
            });
        }
    };

    /**
     * Created once and made impossible to dismiss, so the user cannot act while a file is being
     * checked; the hint text is set again on each use.
     */
    private void showParsingDialog() {
        if (parsingDialog == null) {
            parsingDialog = new ProgressDialog2(this);
            parsingDialog.setCanceledOnTouchOutside(false);
            parsingDialog.setCancelable(false);
        }

        parsingDialog.setHintText(getString(R.string.pares_hint));
        if (!parsingDialog.isShowing()) {
            parsingDialog.show();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is always consumed, so the system never closes the activity by itself; exitPage
        // decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //该语句执行的内容是点击后退是，操作的，是回退操作
            //如果退出应用，需要调用finish（）；
            exitPage();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Progress values are appended as raw floats, so 42.5 shows as the label followed by "42.5%".
     * Download and unzip progress each use their own label on the same progress view.
     */
    UpgradeListener upgradeCallback = new UpgradeListener() {

        @Override
        public void onStateChanged(final int state) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void onUnzipProgress(final float progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upProgress.setProgress(progress);
                    upProgress.setText(getString(R.string.dfu_is_uping) + progress + "%");
                }
            });
        }

        @Override
        public void onDownloadProgress(final float progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    upProgress.setProgress(progress);
                    upProgress.setText(getString(R.string.is_downloading_firmware) + progress + "%");
                }
            });
        }

        @Override
        public void onFileReady(final String version) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToast(getApplicationContext(), "正在升级pd固件，当前pd固件版本号：" + version, Toast.LENGTH_SHORT);
                }
            });
        }

        @Override
        public void onSuccess() {
            handleFinish(true);
        }

        @Override
        public void onFailed(int code) {
            handleFinish(false);
        }

        // The flag is cleared and the device is read again before the listener is re-registered,
        // so a device still gone after flashing leads to finish. If it is still connected, the
        // kept candidate is compared with the newly read version, and the button usually returns
        // to "latest version". This runs on the upgrade callback thread; only the views and toast
        // are posted.
        private void handleFinish(final boolean success) {
            upgrading = false;
            refreshDeviceState();
            registerUsbListener();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (success) {
                        Toast.makeText(getApplicationContext(), R.string.updata_success_hint1, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.updata_fail_hint2, Toast.LENGTH_SHORT).show();
                    }

                    if (deviceState.isConnected()) {
                        showUpdateInfo();
                        refreshUpdateUi();
                    } else {
                        finish();
                    }
                }
            });
        }
    };
}
