/*
 * Screen for choosing between the two key layouts, shown as a Switch check box and an Xbox check
 * box, and writing the choice to the controller. On creation it registers a device listener. It
 * then makes sure the USB link is up before querying the current layout. It closes itself when no
 * device is connected or the device goes away. KeyReplaceManager replies arrive on a worker thread
 * and are posted to the UI thread before the boxes change. ConfigUtil's enhanced flag is on only
 * while the screen is in the foreground.
 */
package com.zenverex.virtualtouchutil1.x2typec;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.sdk.bluetooth.model.BTEventData;
import com.zenverex.sdk.bluetooth.ble.BleCommandSender;
import com.zenverex.sdk.net.ResultCallback;
import com.zenverex.sdk.usb.USBDeviceManager;
import com.zenverex.sdk.usb.UsbDeviceHelper;
import com.zenverex.sdk.usb.UsbDeviceListener;
import com.zenverex.sdk.usb.UsbHidDevice;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.BaseActivity;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.util.ToastUtil;

public class X2TypecKeyCustomActivity extends BaseActivity {
    private static final String TAG = X2TypecKeyCustomActivity.class.getSimpleName();
    private CheckBox switchLayoutBox;
    private CheckBox xboxLayoutBox;
    /**
     * Submit view. It is disabled while a set command is in flight, and both the success and the
     * error callback enable it again.
     */
    private View userView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Logger.info(TAG, "X2TypecKeyCustomActivity onCreate");
        // Kept in step with the foreground: onResume sets the flag again and onPause clears it.
        ConfigUtil.setEnhanced(true);
        setContentView(R.layout.activity_x2typec_key_custom);

        // The listener is in place before initialize starts any device work, and it stays until
        // onDestroy removes it.
        registerDeviceListener();
        initialize();
    }

    @Override
    protected void onResume() {
        Logger.info(TAG, "X2TypecKeyCustomActivity onResume");
        super.onResume();
        ConfigUtil.setEnhanced(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ConfigUtil.setEnhanced(false);
    }

    /**
     * 界面以及资源初始化
     */
    private void initialize() {
        initViews();
        checkDeviceConnection();
    }

    /**
     * Picks one of three paths. A USB device that is not connected is connected first and queried
     * once attached. A connection type of NOT closes the screen. Any other state is queried at
     * once.
     */
    private void checkDeviceConnection() {
        USBDeviceManager.DeviceWrap current = USBDeviceManager.getCurrent();
        Logger.info(TAG, "onCreate be called connect type:" + current.connectType + " connect name:" + current.getStoredProductName());
        // 检测设备连接
        if (current.connectType == USBDeviceManager.ConnectType.USB && !current.isConnected()) {
            // 建立设备连接
            UsbDeviceHelper.getInstance(getApplicationContext()).connect(USBDeviceManager.getCurrent().device, new UsbDeviceListener() {
                @Override
                public void onDeviceAttached(UsbHidDevice usbHidDevice) {
                    // The query waits for the attach event, so its write goes to an attached
                    // device.
                    queryKeyReplaceStatus();
                }

                @Override
                public void onDeviceDetached(UsbHidDevice usbHidDevice) {
                    // Losing the device during this connection closes the screen.
                    finish();
                }
            });
        } else if (USBDeviceManager.getCurrent().connectType == USBDeviceManager.ConnectType.NOT) {
            ToastUtil.showToast(getApplicationContext(), "设备未连接", Toast.LENGTH_SHORT);
            finish();
        } else {
            // An already connected USB device, or a connection type other than USB and NOT, is
            // queried without reconnecting.
            queryKeyReplaceStatus();
        }
    }

    /**
     * A failed query is only logged, so the boxes keep whatever state the layout gives them.
     */
    private void queryKeyReplaceStatus() {
        KeyReplaceManager.queryStatus(getApplicationContext(), new ResultCallback<KeyReplaceStatus, Exception>() {
            @Override
            public void onSuccess(KeyReplaceStatus status) {
                Logger.info(TAG, "Query key replace status success,key replace status:" + status.getStatus());
                // Copied into a final local so the UI runnable can use it after this worker-thread
                // callback returns.
                final int keyReplaceStatus = status.getStatus();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateLayoutCheckBoxes(keyReplaceStatus);
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Logger.error(TAG, "Query key replace status failed,exception:" + e.getMessage());
            }
        });
    }

    /**
     * 依据经典/Xbox的按键布局状态更新到对应的checkbox上
     */
    private void updateLayoutCheckBoxes(int keyReplaceStatus) {
        // Modes 2, 8 and 16 all tick the Switch box, and 4 ticks the Xbox box. For example, status
        // 8 checks switchLayoutBox and unchecks xboxLayoutBox. Any other value leaves both boxes
        // unchanged.
        switch (keyReplaceStatus) {
            case KeyReplaceManager.MODE_SWITCH:
            case KeyReplaceManager.MODE_SWITCH_PRO:
                switchLayoutBox.setChecked(true);
                xboxLayoutBox.setChecked(false);
                break;
            case KeyReplaceManager.MODE_XBOX:
                switchLayoutBox.setChecked(false);
                xboxLayoutBox.setChecked(true);
                break;
            case KeyReplaceManager.MODE_SWITCH_EXTRA:
                switchLayoutBox.setChecked(true);
                xboxLayoutBox.setChecked(false);
                break;
        }
    }

    /**
     * 初始化UI以及绑定事件
     */
    private void initViews() {
        switchLayoutBox = (CheckBox)findViewById(R.id.cb_switch_key_layout);
        switchLayoutBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps the two boxes opposite: ticking one unticks the other, and unticking one
                // ticks the other.
                xboxLayoutBox.setChecked(!switchLayoutBox.isChecked());
            }
        });
        xboxLayoutBox = (CheckBox)findViewById(R.id.cb_xbox_key_layout);
        xboxLayoutBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the Switch box listener, so either box can drive the pair.
                switchLayoutBox.setChecked(!xboxLayoutBox.isChecked());
            }
        });
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        userView = findViewById(R.id.tv_user);
        userView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 防止重复点击
                userView.setEnabled(false);
                submitKeyReplace();
            }
        });
    }

    private void submitKeyReplace() {
        // The Switch layout is always sent as mode 16, never 2 or 8. Whenever the Switch box is
        // unchecked, including when neither box has been set yet, mode 4 is sent.
        int mode = switchLayoutBox.isChecked() ? KeyReplaceManager.MODE_SWITCH_PRO : KeyReplaceManager.MODE_XBOX;
        sendKeyReplaceStatus(mode);
    }

    private void sendKeyReplaceStatus(int mode) {
        KeyReplaceManager.sendModeCommand(getApplicationContext(), mode, new ResultCallback<KeyReplaceStatus, Exception>() {
            @Override
            public void onSuccess(final KeyReplaceStatus status) {
                Logger.info(TAG, "Query key replace status success,key replace status:" + status.getStatus());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Shows the mode the device echoed back, which KeyReplaceManager has
                        // already checked against the request.
                        updateLayoutCheckBoxes(status.getStatus());
                        userView.setEnabled(true);
                        Toast.makeText(getApplicationContext(), R.string.Setup_done, Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onError(Exception e) {
                Logger.error(TAG, "Query key replace status failed,exception:" + e.getMessage());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Enabled again on failure too; otherwise the submit view would stay
                        // disabled.
                        userView.setEnabled(true);
                        Toast.makeText(getApplicationContext(), R.string.Setup_failed, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 注册设备监听
     */
    private void registerDeviceListener() {
        USBDeviceManager.addListener(deviceListener);
    }

    /**
     * 移除设备监听
     */
    private void unregisterDeviceListener() {
        USBDeviceManager.removeDeviceListener(deviceListener);
    }

    /**
     * Closes the screen when the manager reports connection type NOT. The finish is posted to the
     * UI thread because the thread this listener is called on is not known here.
     */
    USBDeviceManager.DeviceListener deviceListener = new USBDeviceManager.DeviceListener(X2TypecKeyCustomActivity.class.getSimpleName()) {
        @Override
        public void onDevice(USBDeviceManager.DeviceWrap device) {
            // 设备切断
            if (device.connectType == USBDeviceManager.ConnectType.NOT) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }
        }

        // Info events are ignored on this screen.
        @Override
        public void onInfo(BTEventData btData) {
        }
    };

    @Override
    protected void onDestroy() {
        // Asks the BLE command sender to reconnect, then removes the listener before the activity
        // is torn down.
        BleCommandSender.getInstance(getApplicationContext()).reconnectDevice();
        unregisterDeviceListener();
        super.onDestroy();
    }
}
