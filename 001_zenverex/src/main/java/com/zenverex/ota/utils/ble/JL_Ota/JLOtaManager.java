/*
 * Singleton that links a BLE GATT connection the rest of the app manages to an OTA engine
 * inherited from the superclass. It registers BLE status and notify handlers on BluetoothLeUtils,
 * which pass connection, MTU and received data into the inherited handlers, and it splits the
 * engine's outgoing data into MTU-sized writes. checkJLOta starts an update at once with a
 * caller-supplied image. startScan only sets a flag, so the next device connection loads an asset
 * image and starts the update. Results go to the JLOtaStatus given by the most recent of those two
 * calls.
 */
package com.zenverex.ota.utils.ble.JL_Ota;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.util.Log;

import com.jieli.jl_bt_ota.b.f;
import com.zenverex.ota.utils.ble.BluetoothLeUtils;
import com.zenverex.ota.utils.ble.JLOtaNotifyListener;
import com.zenverex.ota.utils.ble.VariableData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class JLOtaManager extends com.jieli.jl_bt_ota.impl.d {
    private final BluetoothLeUtils mBluetoothLeUtils;
    Context mContext;
    private static JLOtaManager mInstance;
    /**
     * Options object passed to configure in init; the update image is set on this same object
     * afterwards.
     */
    com.jieli.jl_bt_ota.model.a_2 bluetoothOption = new com.jieli.jl_bt_ota.model.a_2();
    /**
     * Replaced on each startScan or checkJLOta call; the callback classes below use it without a
     * null check, so one of those calls must come first.
     */
    private JLOtaStatus mJLOtaStatus;

    /**
     * The outer null test skips the lock once the instance exists; the inner test stops two
     * threads that both saw null from each creating one. Only the first caller's Context is kept.
     */
    public static JLOtaManager getInstance(Context context){
        if (mInstance == null) {
            synchronized (JLOtaManager.class) {
                if (mInstance == null)
                    mInstance = new JLOtaManager(context);
            }
        }
        return mInstance;
    }

    private JLOtaManager(Context context) {
        super(context);
        mBluetoothLeUtils = BluetoothLeUtils.getInstance(context);
        mContext = context;
    }

    /**
     * Each run first calls release, printing any failure, then configures the options and
     * registers fresh handlers. If VariableData already holds a GATT link, its MTU and then a
     * connection event are pushed into the inherited handlers, so the engine sees a link that was
     * already open.
     */
    private void init() {
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared here so checkJLOta never takes the asset-loading path; startScan sets it again
        // after init returns.
        isScan = false;
        bluetoothOption.a(0);
        bluetoothOption.a(true);
        bluetoothOption.b(false);
        bluetoothOption.a("JLAISDK");
        configure(bluetoothOption);
        mBluetoothLeUtils.setJLBLEStatusCallback(new BleStatusHandler());
        mBluetoothLeUtils.setJLOtaNotifyListener(new CharacteristicListener());
        if (VariableData.connect_gatt != null) {
            Log.w("JLOtaManager", "GeekGamer.mInstance.btmservice.Mtu:"+ mBluetoothLeUtils.getGattMtu(VariableData.connect_gatt.getDevice().getAddress()));
            onMtuChanged(VariableData.connect_gatt, mBluetoothLeUtils.getGattMtu(VariableData.connect_gatt.getDevice().getAddress()), 0);
            onBtDeviceConnection(VariableData.connect_gatt.getDevice(), 1);
        }
    }
    /**
     * Read by BleStatusHandler.onDeviceConnected to choose between loading the asset image and
     * only passing the connection on.
     */
    boolean isScan;
    public void startScan(JLOtaStatus jlOtaStatus) {
        mJLOtaStatus = jlOtaStatus;
        init();
        isScan = true;
    }

    /**
     * Clears both BluetoothLeUtils callbacks, so BLE events stop reaching this manager until init
     * registers new handlers.
     */
    public void _release() {
        try {
            release();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBluetoothLeUtils.setJLBLEStatusCallback(null);
        mBluetoothLeUtils.setJLOtaNotifyListener(null);
    }
    /**
     * The image is set on the options after init has passed them to configure, and startOTA then
     * gets a new OtaCallback.
     */
    public void checkJLOta(byte[] mJLOtaUpdate, JLOtaStatus jlOtaStatus) {
        Log.w("JLOtaManager", "checkJLOta");
        mJLOtaStatus = jlOtaStatus;
        init();
        bluetoothOption.a(mJLOtaUpdate);
        startOTA(new OtaCallback());
    }

    @Override
    public void errorEventCallback(com.jieli.jl_bt_ota.model.a.b error) {

    }

    @Override
    public void connectBluetoothDevice(BluetoothDevice bluetoothDevice) {
    }

    /**
     * Example: 50 bytes with an MTU of 20 give two writes of 20 bytes, from offsets 0 and 20, then
     * one write of 10 bytes from offset 40. Writing stops at the first failure, which returns
     * false. Empty data writes nothing and returns true.
     */
    @Override
    public boolean sendDataToDevice(BluetoothDevice bluetoothDevice, byte[] data) {
        if (bluetoothDevice == null)
            return false;
        Log.e("JLOtaManager", "sendDataToDevice");
        int mtu = mBluetoothLeUtils.getGattMtu(bluetoothDevice.getAddress());
        Log.e("JLOtaManager", "sendDataToDevice:"+mtu);
        // Keeps the division and modulo below from running with a zero MTU.
        if (mtu <= 0) return false;
        int otaLen = data.length;
        int packetNum = otaLen / mtu;
        for (int i = 0; i < packetNum; i++) {
            byte [] tmp = new byte[mtu];
            System.arraycopy(data, i * tmp.length, tmp, 0, tmp.length);
            if (!mBluetoothLeUtils.writeOtaData(bluetoothDevice.getAddress(), tmp, true)) {
                return false;
            }
        }
        // 剩余的数据
        int remaining = otaLen % mtu;
        if (remaining != 0) {
            byte[] temp = new byte[remaining];
            System.arraycopy(data, otaLen - remaining, temp, 0, temp.length);
            return mBluetoothLeUtils.writeOtaData(bluetoothDevice.getAddress(), temp, true);
        }
        return true;
    }

    @Override
    public void disconnectBluetoothDevice(BluetoothDevice bluetoothDevice) {
        Log.e("JLOtaManager", "disconnectBluetoothDevice");
        mBluetoothLeUtils.closegatt(bluetoothDevice.getAddress());
    }

    @Override
    public BluetoothDevice getConnectedDevice() {
        if (VariableData.connect_gatt == null)
            return null;
        return VariableData.connect_gatt.getDevice();
    }

    @Override
    public BluetoothGatt getConnectedBluetoothGatt() {
        return VariableData.connect_gatt;
    }

    class OtaCallback implements f {
        @Override
        public void a() {
            Log.e("JLOtaManager", "onStartOTA");
        }

        /**
         * Reports onConnectJLBootDevice, then starts a BLE scan through BluetoothLeUtils with a
         * null first argument and a fixed name string.
         */
        @Override
        public void a(String s) {
            Log.e("JLOtaManager", "onNeedReconnect:"+s);
            mJLOtaStatus.onConnectJLBootDevice();
            mBluetoothLeUtils.scanBootBleDevice(null, "ZJ-VXBOX");
        }

        /**
         * The status callback is cleared before release and the notify listener stays set; success
         * is reported only after release has run, even if it threw.
         */
        @Override
        public void b() {
            Log.e("JLOtaManager", "onStopOTA");
            mBluetoothLeUtils.setJLBLEStatusCallback(null);
            try {
                release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mJLOtaStatus.JLOtaSuccess();
        }

        @Override
        public void c() {
            Log.e("JLOtaManager", "onCancelOTA");
            mBluetoothLeUtils.setJLBLEStatusCallback(null);
            try {
                release();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mJLOtaStatus.JLOtaStop();
        }

        @Override
        public void a(com.jieli.jl_bt_ota.model.a.b error) {
            Log.e("JLOtaManager", "onError:"+error.a() + " " + error.d());
            mJLOtaStatus.JLOtaStop();
        }

        @Override
        public void a(int type, float progress) {
            Log.e("JLOtaManager", "onProgress type:"+type + " progress:" + progress);
            // Type 0 goes to checkJLOta and every other type to sendJLOtaProgress; the progress
            // value is passed on unchanged.
            if (type == 0) {
                mJLOtaStatus.checkJLOta(progress);
            } else {
                mJLOtaStatus.sendJLOtaProgress(progress);
            }
        }
    }

    /**
     * Registered in init; turns BluetoothLeUtils connect, MTU and disconnect events into calls to
     * the inherited handlers.
     */
    class BleStatusHandler implements JLBLEStatus {

        @Override
        public void onDeviceConnected(BluetoothDevice bluetoothDevice) {
            Log.e("JLOtaManager", "onDeviceConnected isScan:"+ isScan + " address:" + bluetoothDevice.getAddress());
            // In scan mode the whole asset is read into memory and set as the update, and the
            // update is started before the connection is passed on. Any exception is printed,
            // and the status listener is told the update stopped.
            if (isScan) {
                try {
                    // The fixed asset name sets which image is sent; the file is read in 1024-byte
                    // blocks.
                    InputStream inputFile = mContext.getAssets().open("vxbox_update_v30.ufw");
                    byte[] buff = new byte[1024];
                    int rc = 0;
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    while ((rc = inputFile.read(buff)) != -1) {
                        baos.write(buff, 0, rc);
                        baos.flush();
                    }
                    byte[] mJLOtaUpdate = baos.toByteArray();
                    baos.close();
                    bluetoothOption.a(mJLOtaUpdate);
                    startOTA(new OtaCallback());
                    onBtDeviceConnection(bluetoothDevice, 1);
                    inputFile.close();
                    mJLOtaStatus.JLOtaUpdate(30);
                } catch (Exception e) {
                    e.printStackTrace();
                    mJLOtaStatus.JLOtaStop();
                }
            } else {
                // No image is loaded on this path; the connection is passed on and the no-argument
                // JLOtaUpdate is reported.
                onBtDeviceConnection(bluetoothDevice, 1);
                mJLOtaStatus.JLOtaUpdate();
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt bluetoothGatt, int mtu) {
            // The status callback gives no status, so GATT_SUCCESS is supplied here.
            JLOtaManager.this.onMtuChanged(bluetoothGatt, mtu, BluetoothGatt.GATT_SUCCESS);
        }

        @Override
        public void onDeviceDisConnected(BluetoothDevice bluetoothDevice) {
            Log.e("JLOtaManager", "onDeviceDisConnected");
            onBtDeviceConnection(bluetoothDevice, 0);
        }
    }

    /**
     * Passes the raw bytes of each characteristic change to the inherited onReceiveDeviceData.
     */
    class CharacteristicListener implements JLOtaNotifyListener {

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            onReceiveDeviceData(gatt.getDevice(), characteristic.getValue());
        }
    }
}
