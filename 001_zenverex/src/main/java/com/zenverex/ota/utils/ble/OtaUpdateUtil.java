/*
 * Starts a firmware update from one OtaBean. It compares the device's reported version with the
 * bean's version, loads the image files it needs and hands them to CheckOTAndMCU. A version packs
 * two parts into one int: the hundreds and above for Bluetooth, the last two digits for the MCU.
 * Each image is loaded or sent only when its part differs. McuDataHandler passes the device's MCU
 * replies to CheckOTAndMCU, which wakes the thread waiting in McuUpdater.
 */
package com.zenverex.ota.utils.ble;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.zenverex.ota.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;

public class OtaUpdateUtil {

    private CheckOTAndMCU checkOTAndMCU;
    private Activity mContext;
    private int server_version;
    private int local_bluetoothVersion;
    private int server_bluetoothVersion;
    private int local_mcuversion;
    int server_mcuversion;
    byte [] mcubin = null;
    byte[] bluetoothbin = null;
    private OTAListBean.OtaBean mBean;
    /**
     * Static, so it is shared by all instances. It stays true while the two-second window after an
     * accepted call runs.
     */
    public static Boolean Lock=false;

    public OtaUpdateUtil(Activity context) {
        mContext = context;
        checkOTAndMCU = new CheckOTAndMCU(mContext);
    }

    public CheckOTAndMCU getCheckOTAndMCU() {
        return checkOTAndMCU;
    }

    //JL型号的设备更新口子
    public void update(OTAListBean.OtaBean mBean) {
        // 保证一定时间内只调用一次升级
        synchronized (Lock){
            // A call inside the window returns at once. The flag is set before the version checks,
            // so even a call that later returns early starts a new window.
            if (Lock){
                return;
            }
           Lock=true;
        }
         // This thread clears the flag after 2000 ms and opens the window again.
         new Thread(){
            public void run() {

                SystemClock.sleep(2000);
                synchronized (Lock){
                    Lock=false;
                }
            }
        }.start();
        int old = 0;
        // An empty or non-numeric reported version ends the update silently. For example, "1203"
        // parses to 1203.
        if (VariableData.BleFirmwareVersion.equals("")) {
            return;
        } else {
            try {
                old = Integer.parseInt(VariableData.BleFirmwareVersion);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        this.mBean = mBean;
        parserData(mBean, old);
    }

//    解析数据
    private void parserData(OTAListBean.OtaBean otaBean, int old) {
        File f;
        FileInputStream inputStream;
        try {
            ByteArrayOutputStream baos;
            byte[] bytes;
            // The class lock lets only one instance parse and start an update at a time.
            // JLOtaCheck_mcuupdate carries on in its own thread after the lock is released.
            synchronized (OtaUpdateUtil.class) {
                server_version = otaBean.getVersion();

                if (old == server_version) {
                    // Equal whole versions mean neither part changed. The toast is posted to the
                    // main looper so it works from any calling thread.
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, R.string.no_upgrade_required, Toast.LENGTH_SHORT).show());
                    return;
                }
                checkOTAndMCU.setVersion(server_version);
                // Example: server 1305 and device 1203 give MCU 5 against 3 and Bluetooth 13
                // against 12, so both images are considered.
                server_mcuversion = server_version % 100;
                local_mcuversion = old % 100;
                server_bluetoothVersion = server_version / 100;
                local_bluetoothVersion = old / 100;

                mcubin = null;
                String mcu = otaBean.getMcu_bin();
                // An empty path means no MCU image. A path whose file is missing ends the update
                // with no message.
                if (!mcu.equals("")) {
                    f = new File(mcu);
                    if (!f.exists()) {
                        return;
                    }
                    inputStream = new FileInputStream(f);
                    try {
                        baos = new ByteArrayOutputStream();
                        byte[] data = new byte[1024];
                        int length;
                        while ((length = inputStream.read(data)) != -1) {
                            baos.write(data, 0, length);
                            baos.flush();
                        }
                        mcubin = baos.toByteArray();
                        baos.close();
                    } finally {
                        inputStream.close();
                    }
                }

                byte[] bluetoothBinBytes = null;
                // The Bluetooth image is read from OTA_A only when the Bluetooth parts differ. A
                // missing file ends the update silently, even if an MCU image was loaded.
                if (server_bluetoothVersion != local_bluetoothVersion) {
                    f = new File(otaBean.getOTA_A());
                    if (!f.exists()) {
                        return;
                    }
                    inputStream = new FileInputStream(f);
                    baos = new ByteArrayOutputStream();
                    try {
                        bytes = new byte[1024];
                        int i;
                        while ((i = inputStream.read(bytes)) != -1) {
                            baos.write(bytes, 0, i);
                            baos.flush();
                        }
                        bluetoothBinBytes = baos.toByteArray();
                        baos.close();
                    } finally {
                        inputStream.close();
                    }
                }

                if (mcubin != null) {
                    // An MCU image whose part matches is dropped, yet the call still goes through
                    // JLOtaCheck_mcuupdate. With a null image that goes straight to the Bluetooth
                    // step or the success message.
                    if (local_mcuversion == server_mcuversion) {
                        mcubin = null;
                    } else {
                        // Registered only when an MCU transfer will run, and before
                        // JLOtaCheck_mcuupdate sends the start command whose reply it must catch.
                        checkOTAndMCU.setOtaListener(new McuDataHandler());
                    }
                    checkOTAndMCU.JLOtaCheck_mcuupdate(bluetoothBinBytes, mcubin, server_mcuversion);
                } else {
                    checkOTAndMCU.JLOtaCheck(bluetoothBinBytes);
                }
            }
        } catch (Exception e) {
            // A read error is printed and no update is started.
            e.printStackTrace();
        }
    }


    public void JLOta_release() {
        checkOTAndMCU.JLOta_release();
    }

    /**
     * Parses MCU replies: byte 2 is the reply type and byte 3 the result. Replies shorter than
     * five bytes are ignored. 0x86 answers the start command and lets the packets go. 0x88 is the
     * final result, where 0 means success and any other value means failure.
     */
    class McuDataHandler implements McuDataListener {
        @Override
        public void onChange(byte[] data) {
            if (data.length < 5) {
                return;
            }
            // Handled on a new thread, so onChange returns without waiting for McuUpdater's
            // monitor.
            new Thread() {
                @Override
                public void run() {

                    int type = data[2] & 0xff;
                    if (type == 0x88) {
                        // Unregistered before the updater is woken, so later notifications are not
                        // read as MCU replies.
                        checkOTAndMCU.setOtaListener(null);
                        if (data[3] == 0) {
                            checkOTAndMCU.McuUpdateSuccess();
                        } else {
                            checkOTAndMCU.McuUpdateFailed();
                        }
                    } else if (type == 0x86) {
                        checkOTAndMCU.startNewMcuUpdata();
                    }
                }
            }.start();
        }
    }

}
