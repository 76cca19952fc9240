/*
 * Runs a firmware update that may send an MCU image first and then a Bluetooth image, and turns
 * each stage into a message on a Handler. JLOtaCheck_mcuupdate works on a new thread. It hands the
 * MCU image to McuUpdater, which blocks until McuUpdateSuccess, McuUpdateFailed or
 * startNewMcuUpdata deliver the device's reply, and then passes the Bluetooth image to
 * JLOtaManager. McuUpdater's listener and OtaStatusCallback report progress and results as message
 * codes with arg1 values. The built-in handler only logs them or shows a toast, and setOtaHandle
 * swaps in a caller's handler. The last images and MCU version are kept so McuClickListener can
 * run the same update again.
 */
package com.zenverex.ota.utils.ble;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.ble.JL_Ota.JLOtaManager;
import com.zenverex.ota.utils.ble.JL_Ota.JLOtaStatus;

public class CheckOTAndMCU {
    /**
     * Message codes for mHandler. Depending on the code, arg1 carries a packet count, a progress
     * value or a string resource id, as the senders below show.
     */
    public static final int SHOW_MCU_UPDATE_SEEKBAR_DIALOG = 1;
    public static final int SHOW_OTA_UPDATE_FAILED_DIALOG = 2;
    public static final int SHOW_UPDATE_SUCCESS_DIALOG = 3;
    public static final int SHOW_JL_OTA_CHECK_DIALOG = 4;
    public static final int SHOW_JL_BOOT_DEVICE_RECONECTING_DIALOG = 5;
    public static final int SHOW_JL_OTA_WRITING_DIALOG = 6;
    public static final int JL_BOOT_DEVICE_RECONNECT_TIME = 7;
    public static final int OTA_CHECK_MCU_UPDATE_PROGRESS = 8;
    public static final int OTA_ERROR = 9;

    /**
     * Only logs the version. OtaUpdateUtil and JLOtaUpdate(int) call it with a firmware version.
     */
    public void setVersion(int server_version) {
        Log.e(TAG, "setVersion: " + server_version);
    }


    private static String TAG = "c111";
    private Activity mContext;
    private McuUpdater mcuUpdater;
    private BluetoothLeUtils bleUtils;
    /**
     * Holds the code of the last message the built-in handler processed; a handler set through
     * setOtaHandle does not update it.
     */
    public int MSG_WHAT = 0;
    private final int JL_MCU_TYPE = 0;
    /**
     * These three fields are set in JLOtaCheck_mcuupdate before the update runs, so a later
     * McuClickListener click repeats the update with the same images and version even if this run
     * fails.
     */
    private int mServer_mcuVersion;
    private byte[] mBluetoothBin;
    private byte[] mMcubin;
    public CheckOTAndMCU(final Activity mContext) {
        this.mContext = mContext;
        this.initdata(mContext);
        // initEvent registers on the McuUpdater that initdata creates, so it must come second.
        // mHandler already exists here because field initializers run before the constructor body.
        initEvent();
    }

    private void initdata(Activity activity) {
        bleUtils = BluetoothLeUtils.getInstance(activity);
        mcuUpdater = new McuUpdater();
        jlOtaManager = JLOtaManager.getInstance(activity);
    }

    private void initEvent() {
        // McuUpdater calls these on whatever thread runs McuUpdateBusiness, so they only post
        // messages. They read mHandler at call time and so follow setOtaHandle.
        mcuUpdater.setMcuStatusListener(new McuUpdater.McuStstusListener() {
            @Override
            public void mcu_init_over(int totleNum) {
                // totleNum is the packet count: a 40-byte image is 40/16 = 2 with 8 bytes left
                // over, so 3 packets.
                mHandler.obtainMessage(SHOW_MCU_UPDATE_SEEKBAR_DIALOG, totleNum, 0).sendToTarget();
            }

            @Override
            public void mcu_update_progress(int progress) {
                Log.e(TAG, "mcu_update_progress: " + (progress + 1));
                // progress is the zero-based packet index, so adding one gives packets done: the
                // last of 3 packets arrives as 2 and is reported as 3, matching the total from
                // mcu_init_over.
                mHandler.obtainMessage(OTA_CHECK_MCU_UPDATE_PROGRESS, (progress + 1), 0).sendToTarget();
            }
        });
    }

    public void setOtaListener(McuDataListener listener) {
        bleUtils.setOtaListener(listener);
    }

    public void setOtaHandle(Handler handler) {
        // Every later message goes to this handler, including the reconnect timeout. Messages
        // already queued on the old handler stay on the old one.
        this.mHandler = handler;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            MSG_WHAT = msg.what;
            // Every code except the reconnect timeout logs a common line first.
            if (MSG_WHAT != JL_BOOT_DEVICE_RECONNECT_TIME) {
                Log.e(TAG, "\u5347\u7ea7View\u521d\u59cb\u5316...");
            }
            switch (MSG_WHAT) {
                case SHOW_MCU_UPDATE_SEEKBAR_DIALOG:
                    Log.e(TAG, "MCU\u5347\u7ea7\u4e2d...");
                    break;
                case SHOW_OTA_UPDATE_FAILED_DIALOG:
                    Log.e(TAG, "OTA\u5347\u7ea7\u5931\u8d25");
                    break;
                case SHOW_UPDATE_SUCCESS_DIALOG:
                    Log.e(TAG, "OTA\u5347\u7ea7\u6210\u529f");
                    break;
                case SHOW_JL_OTA_CHECK_DIALOG:
                    Log.e(TAG, "OTA\u6821\u9a8c\u4e2d");
                    break;
                case SHOW_JL_BOOT_DEVICE_RECONECTING_DIALOG:
                    Log.e(TAG, "\u8bbe\u5907\u91cd\u8fde\u4e2d...");
                    break;
                case SHOW_JL_OTA_WRITING_DIALOG:
                    Log.e(TAG, "OTA\u5347\u7ea7\u4e2d...");
                    break;
                case JL_BOOT_DEVICE_RECONNECT_TIME:
                    // The only branch with visible UI. It runs when the delayed message armed in
                    // onConnectJLBootDevice is not removed within ten seconds.
                    Toast.makeText(mContext, R.string.boot_device_connect_timeout, Toast.LENGTH_LONG).show();
                    Log.e(TAG, "\u8bbe\u5907\u56de\u8fde\u8d85\u65f6");
                    break;
            }

        }
    };

    /**
     * Adds bytes as unsigned values: a byte of -1 adds -1 and then 0x100, giving 255 in total.
     */
    private int sum(byte[] buf) {
        int sum = 0;
        for (int i = 0; i < buf.length; i++) {
            int value = buf[i];
            sum += value;
            if (value < 0) {
                sum += 0x100;
            }
        }
        return sum;
    }

    public void McuUpdateSuccess() {
        // Wakes McuUpdater's waiting thread with an accepted reply. startNewMcuUpdata makes the
        // same call, so the updater tells the start reply from the final result only by which wait
        // it is in.
        mcuUpdater.newbkmcusuccessed();
    }

    public void McuUpdateFailed() {
        mcuUpdater.newbkmcufailed();
        // If the updater was waiting, it then returns false and JLOtaCheck_mcuupdate posts the
        // failure code as well, so one refusal can give two failure messages.
        mHandler.obtainMessage(SHOW_OTA_UPDATE_FAILED_DIALOG, 0, 0).sendToTarget();
    }

    /**
     * Hands McuUpdateBusiness the device's reply to the start command, which lets the packets go.
     */
    public void startNewMcuUpdata() {
        mcuUpdater.newbkmcusuccessed();
    }


    //JL升级口子
    public void JLOtaCheck_mcuupdate(byte[] bluetoothBin, byte[] mcuBin, int serverMcuVersion) {
        // McuUpdateBusiness blocks until device replies arrive, so the whole sequence runs off the
        // caller's thread.
        new Thread() {
            @Override
            public void run() {
                mBluetoothBin = bluetoothBin;
                mServer_mcuVersion = serverMcuVersion;
                mMcubin = mcuBin;
                // flag stays true when there is no MCU image, or no connection while a Bluetooth
                // image is given, so the MCU step is skipped and the Bluetooth step or the success
                // message follows. An MCU image alone with no connection reports failure.
                boolean flag = true;
                if (mcuBin != null) {
                    if (VariableData.connect_gatt != null) {
                        // Posts the packet count before any packet goes out, so the progress
                        // dialog has its maximum before the first progress message.
                        mcuUpdater.setMcuUpdateProgress(mcuBin);
                        // Returns only after the device's final reply, so the Bluetooth step below
                        // never overlaps the MCU transfer.
                        flag = mcuUpdater.McuUpdateBusiness(VariableData.connect_gatt.getDevice(), bleUtils, mcuBin, serverMcuVersion);
                    } else if (bluetoothBin == null) {
                        flag = false;
                    }
                }
                if (flag) {
                    if (bluetoothBin != null) {
                        JLOtaCheck(bluetoothBin);
                    } else {
                        // Here arg1 is a string resource id, not a progress value.
                        mHandler.obtainMessage(SHOW_UPDATE_SUCCESS_DIALOG, R.string.MCU_Updata_Over, 0).sendToTarget();
                    }
                } else {
                    mHandler.obtainMessage(SHOW_OTA_UPDATE_FAILED_DIALOG, 0, 0).sendToTarget();
                }
            }
        }.start();
    }

    private JLOtaManager jlOtaManager;

    public void JLOtaCheck(byte[] bluetoothBinBytes) {
        // Sends arg1 100 with the check code. Later progress messages carry the callback's float
        // truncated to int, so 99.7 arrives as 99.
        mHandler.obtainMessage(SHOW_JL_OTA_CHECK_DIALOG, 100, 0).sendToTarget();
        jlOtaManager.checkJLOta(bluetoothBinBytes, new OtaStatusCallback());
    }

    public void ScanJLOtaDevice() {
        jlOtaManager.startScan(new OtaStatusCallback());
    }

    //释放JL升级资源
    public void JLOta_release() {
        jlOtaManager._release();
    }

    /**
     * JLOtaManager reports each stage here for both checkJLOta and startScan. Every stage becomes
     * a message on mHandler, and toasts are posted so they run on the handler's looper.
     */
    class OtaStatusCallback implements JLOtaStatus {
        @Override
        public void checkJLOta(float progress) {
            Log.e(TAG, "ota_check_progress: " + ((int) progress));
            mHandler.obtainMessage(OTA_CHECK_MCU_UPDATE_PROGRESS, ((int) progress), 0).sendToTarget();
        }

        @Override
        public void onConnectJLBootDevice() {
            mHandler.obtainMessage(SHOW_JL_BOOT_DEVICE_RECONECTING_DIALOG).sendToTarget();
            // Arms a ten-second timeout. The no-argument JLOtaUpdate removes it once the boot
            // device is reached; otherwise the handler shows the timeout toast.
            mHandler.sendEmptyMessageDelayed(JL_BOOT_DEVICE_RECONNECT_TIME, 10000);
        }

        @Override
        public void JLOtaUpdate() {
            // The timeout is cancelled first, so a reconnect that arrives late does not also raise
            // the timeout toast. JLOtaUpdate(int) does not cancel it.
            mHandler.removeMessages(JL_BOOT_DEVICE_RECONNECT_TIME);
            mHandler.post(() -> showScanSuccessToast());
            mHandler.obtainMessage(SHOW_JL_OTA_WRITING_DIALOG, 100, 0).sendToTarget();
        }

        @Override
        public void JLOtaUpdate(int version) {
            setVersion(version);
            mHandler.obtainMessage(SHOW_JL_OTA_WRITING_DIALOG, 100, 0).sendToTarget();
        }

        @Override
        public void sendJLOtaProgress(float progress) {
            Log.e(TAG, "ota_update_progress: " + ((int) progress));
            mHandler.obtainMessage(OTA_CHECK_MCU_UPDATE_PROGRESS, ((int) progress), 0).sendToTarget();
        }

        @Override
        public void JLOtaSuccess() {
            mHandler.obtainMessage(SHOW_UPDATE_SUCCESS_DIALOG, R.string.OTA_Update_Over, 0).sendToTarget();
        }

        @Override
        public void JLOtaStop() {
            // The built-in handler has no case for OTA_ERROR and only logs its common line. Only a
            // handler set through setOtaHandle does more with it.
            mHandler.obtainMessage(OTA_ERROR, 0, 0).sendToTarget();
            mHandler.post(() -> showStopToast());
        }

        private void showStopToast() {
            Toast.makeText(mContext, R.string.jl_ota_stop, Toast.LENGTH_SHORT).show();
        }

        private void showScanSuccessToast() {
            Toast.makeText(mContext, R.string.scan_success, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Repeats the stored update on click, but only in mode JL_MCU_TYPE and only while
     * VariableData.connect_gatt is set. Without a connection it shows a toast, and any other mode
     * does nothing.
     */
    class McuClickListener implements View.OnClickListener {
        int mode;

        public McuClickListener(int mode) {
            this.mode = mode;
        }

        @Override
        public void onClick(View v) {
            if (VariableData.connect_gatt == null) {
                Toast.makeText(mContext, R.string.device_disconnect, Toast.LENGTH_LONG).show();
                return;
            }
            switch (mode) {
                case JL_MCU_TYPE:
                    JLOtaCheck_mcuupdate(mBluetoothBin, mMcubin, mServer_mcuVersion);
                    break;
            }

        }
    }
}
