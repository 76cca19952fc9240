package com.zenverex.ota.sample;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTabHost;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.DownloadService;
import com.zenverex.ota.OtaInitializer;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ui.MyConfigFragment;
import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.ota.sdk.DeviceModels;
import com.zenverex.ota.sdk.FoundDevice;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.sdk.ScanCallback;
import com.umeng.analytics.MobclickAgent;
import com.zenverex.ota.utils.ToastUtils;

import java.util.ArrayList;

/**
 * Main tab screen. On create it connects to the device named by the "blue_address" extra, or scans
 * for one, then hosts the two tabs.
 */
public class StartActivity extends BaseActivity {
    private static final String TAG = "StartActivity";
    public static final int TAB_MY_KEY = 0;
    public static final int TAB_DEVICE_MANAGEMENT = 1;

    private FragmentTabHost tabHost;
    private LayoutInflater inflater;

    private BluetoothAdapter bluetoothAdapter;
    private Context context;

    boolean updateChecking;
    private DownloadService downloadService;
    private ProgressDialog progressDialog;
    private boolean autoConnected;



    /**
     * Returns null when the launching intent carries no "blue_address" extra.
     */
    public String getBlueAddress() {
        Intent intent = getIntent();
        return intent.getStringExtra("blue_address");
    }

    /**
     * Acts only while a scan is running. It connects to the first supported device in a batch and
     * ignores the rest of that batch.
     */
    ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onDevicesFound(ArrayList<FoundDevice> foundDevices) {
            if (OTAUtils.getInstance().isScanning()) {
                for (FoundDevice device : foundDevices) {
                    Logger.log("dfu", "foundDevice" + device.getName());

                    BluetoothDevice bluetoothDevice = device.getDevice();
                    if (isSupportedDevice(bluetoothDevice)) {
                        // The scan is stopped before connecting so the isScanning() check above
                        // can drop batches that arrive later.
                        OTAUtils.getInstance().stopScan();

                        Logger.log("dfuconnect", "connectToBle " + bluetoothDevice.getName() + " " + device.getRssi());
                        OTAUtils.getInstance().connect(context, bluetoothDevice);
                        return;
                    }
                }
            }

        }
    };

    /**
     * True only for a non-null device with a non-empty address and a non-empty name containing a
     * DeviceModels.SUPPORTED_MODELS entry, ignoring case. For example, the name "GAMESIR-X1 pad"
     * matches an entry "Gamesir-X1".
     */
    public boolean isSupportedDevice(BluetoothDevice bluetoothDevice) {
        if (bluetoothDevice != null) {
            if (!TextUtils.isEmpty(bluetoothDevice.getAddress())) {
                // An empty or null name falls through to the final false.
                if (TextUtils.isEmpty(bluetoothDevice.getName())) {
                } else {
                    String deviceName = bluetoothDevice.getName();
                    for (String validName :DeviceModels.SUPPORTED_MODELS) {
                        if (bluetoothDevice.getName().toLowerCase().contains(validName.toLowerCase())) {
                           return true;
                        }
                    }
                    return false;
                }

            }
        }
        return false;
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
        // Checks if Bluetooth is supported on the device.
        if (bluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
            // Return after finish() because everything below needs the adapter.
            finish();
            return;
        }
        context = this;
        String address = getBlueAddress();
        Logger.log(TAG, "onCreate mac:" + address);
        // Without an address, this method neither connects nor scans.
        if (!TextUtils.isEmpty(address)) {
            autoConnected = false;
            // getRemoteDevice throws IllegalArgumentException if the extra is not a valid
            // colon-separated hex MAC string.
            BluetoothDevice device = bluetoothAdapter.getRemoteDevice(address);
            // A device the system has no name for is rejected here, which leads to the scan below.
            if (isSupportedDevice(device)) {
                autoConnected = true;
                OTAUtils.getInstance().stopScan();
                OTAUtils.getInstance().connect(context, device);
            }
            if (!autoConnected) {
                // The scan is filtered by "Gamesir-X1", and scanCallback still checks each result
                // with isSupportedDevice.
                OTAUtils.getInstance().startScan(context, scanCallback, "Gamesir-X1");
            }
        }

        MobclickAgent.onEvent(this, "Describe");
        int flag = getIntent().getFlags();
        // This check runs after the connect or scan above, so that work has already started even
        // when this instance finishes here.
        if ((flag & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) this.finish();
        else {
            setContentView(R.layout.activity_start);
            // This call is paired with onActivityPaused in onPause and onActivityDestroyed in
            // onDestroy.
            OTAUtils.getInstance().onActivityCreated(this);
            Logger.log("StartActivitylifeCycle", "onCreate be called ");
            OtaInitializer.getInstance().init(getApplicationContext());
            initTabs();
            this.onInitialized(true);

            // Values other than TAB_MY_KEY and TAB_DEVICE_MANAGEMENT keep the tab that initTabs
            // selected.
            int position = getIntent().getIntExtra("curTabs", TAB_MY_KEY);
            if (position == TAB_MY_KEY)
                tabHost.setCurrentTab(TAB_MY_KEY);
            else if (position == TAB_DEVICE_MANAGEMENT)
                tabHost.setCurrentTab(TAB_DEVICE_MANAGEMENT);
        }
    }

    public void onInitialized(Boolean isOK) {
    }


    /**
     * The dialog cannot be cancelled. When forced, no "No" button is added, so "update now" is the
     * only way out.
     */
    final void showUpdateDialog(String title, String message, Boolean forced, final UpdateApk apk) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                DownloadService.bind(StartActivity.this, new DownloadService.ServiceCallback() {
                    @Override
                    public void onServiceReady(DownloadService downloadService) {
                        StartActivity.this.downloadService = downloadService;
                        StartActivity.this.downloadService.startDownload(apk);
                        // The progress dialog is shown at 0 right away, before any "downloading"
                        // broadcast arrives.
                        showDownloadProgress(0);
                    }
                });
            }
        });
        if (!forced) {
            dialog.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        final AlertDialog alertDialog = dialog.create();
        alertDialog.show();
        // getButton returns buttons only after show(), so colouring must follow show().
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.colorblue3));
        alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.colorgrayness1));
    }

    /**
     * A single progress dialog is created lazily and reused. Its max stays at the default 100, so
     * progress is a percentage.
     */
    private void showDownloadProgress(int progress) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(getString(R.string.downloading));
            progressDialog.setMessage(getString(R.string.waiting));
        }
        progressDialog.setProgress(progress);

        // The dialog is shown only once; later calls just move the bar.
        if (!progressDialog.isShowing()) progressDialog.show();
    }


    public void hideTabHost() {
        tabHost.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.log(TAG, "onResume be called");
        // Registered here and unregistered in onPause, so download broadcasts sent while paused
        // are never delivered.
        LocalBroadcastManager.getInstance(this).registerReceiver(downloadReceiver, buildDownloadIntentFilter());
    }

    /**
     * Handles the three local actions from buildDownloadIntentFilter. A missing "progress" extra
     * counts as 0.
     */
    private BroadcastReceiver downloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.intent.action.downloading":
                    int progress = intent.getIntExtra("progress", 0);
                    showDownloadProgress(progress);
                    break;
                case "android.intent.action.download.finish":
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    ToastUtils.show(StartActivity.this, getString(R.string.download_successful), Toast.LENGTH_SHORT);
                    break;
                case "android.intent.action.download.failure":
                    if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
                    ToastUtils.show(StartActivity.this, getString(R.string.Download_failed), Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    // 创建广播接收者过滤器
    private IntentFilter buildDownloadIntentFilter() {
        // These action strings must match the case labels in downloadReceiver.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.downloading");
        intentFilter.addAction("android.intent.action.download.finish");
        intentFilter.addAction("android.intent.action.download.failure");
        return intentFilter;
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("StartActivitylifeCycle", "onPause be called");
        OTAUtils.getInstance().onActivityPaused(this);
        // 取消广播接收者
        LocalBroadcastManager.getInstance(this).unregisterReceiver(downloadReceiver);
    }

    @Override
    protected void onDestroy() {
        // OTAUtils is released before super.onDestroy().
        OTAUtils.getInstance().release();
        OTAUtils.getInstance().onActivityDestroyed(this);
        Logger.log(TAG, "onDestroy be called");
        super.onDestroy();
    }


    public void hideTabs() {
        tabHost.setVisibility(View.GONE);
    }


    /**
     * Must run after setContentView because it looks up android.R.id.tabhost. The order of addTab
     * defines the tab indices.
     */
    private void initTabs() {
        inflater = LayoutInflater.from(this);
        tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        // Tab fragments are placed into R.id.realcontent.
        tabHost.setup(this, getSupportFragmentManager(), R.id.realcontent);

        //去掉分隔线
        tabHost.getTabWidget().setDividerDrawable(null);
        //添加我的 tab
        TabHost.TabSpec tabSpecMyKey = tabHost.newTabSpec("我的键位").setIndicator(createTabIndicator(TAB_MY_KEY));
        // Added first, so this tab is index 0, which is TAB_MY_KEY.
        tabHost.addTab(tabSpecMyKey, MyConfigFragment.class, null);
        //添加设备管理 tab
        TabHost.TabSpec tabSpecOta = tabHost.newTabSpec("设备管理").setIndicator(createTabIndicator(TAB_DEVICE_MANAGEMENT));
        // Added second, so this tab is index 1, which is TAB_DEVICE_MANAGEMENT.
        tabHost.addTab(tabSpecOta, DeviceManageFragment.class, null);

        tabHost.setCurrentTab(TAB_MY_KEY);

        // Maps tab tags back to indices, so the tags must equal the newTabSpec strings above.
        // TabHost.setCurrentTab returns early for the current tab, so this listener does not loop.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                switch (s) {
                    case "我的键位":
                        tabHost.setCurrentTab(TAB_MY_KEY);
                        break;
                    case "设备管理":
                        tabHost.setCurrentTab(TAB_DEVICE_MANAGEMENT);
                        break;
                }
            }
        });
    }

    /**
     * TabHost ignores ids outside the added tabs.
     */
    public void selectTab(int id) {
        tabHost.setCurrentTab(id);
    }

    /**
     * Inflated with no parent. An id that is not a known tab keeps the layout's default image and
     * text.
     */
    private View createTabIndicator(int id) {
        View tabIndicator = inflater.inflate(R.layout.ota_tab_item_view, null, false);
        ImageView tabImageView = (ImageView) tabIndicator.findViewById(R.id.imageView);
        TextView tabTextView = (TextView) tabIndicator.findViewById(R.id.textView);
        switch (id) {
            case TAB_MY_KEY:
                tabImageView.setImageResource(R.drawable.iv_keyboard_selected_selector);
                tabTextView.setText(getString(R.string.My_key));
                break;
            case TAB_DEVICE_MANAGEMENT:
                tabImageView.setImageResource(R.drawable.iv_up_selected_selector);
                tabTextView.setText(R.string.device_management);
                break;
        }
        return tabIndicator;
    }
}
