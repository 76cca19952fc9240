/*
 * Connects to a Bluetooth device whose address comes from the blue_address intent extra. onCreate
 * registers the activity with the OTAUtils singleton. It connects at once when the adapter yields
 * a device with a known name; otherwise it starts a scan and connects to the first named found
 * device whose address matches. onDestroy releases OTAUtils unless the launch carried
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, and removes the listener in every case.
 */
package com.zenverex.ota.activitys;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.zenverex.ota.BaseActivity;
import com.zenverex.ota.R;
import com.zenverex.ota.sdk.DeviceScanListener;
import com.zenverex.ota.sdk.FoundDevice;
import com.zenverex.ota.sdk.Logger;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;

import java.util.ArrayList;

public class BluetoothBaseActivity extends BaseActivity {
    private static final String TAG = "BaseActivity";

    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Kept for the scan callback, which compares it with each found address while ignoring case,
     * so a lowercase address from the intent matches an uppercase one reported by the scan.
     */
    private String mMac;
    private boolean mKeepOtaOnDestroy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // Without an adapter the activity finishes before addListener runs, yet onDestroy still
        // calls release and removeListener.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, getString(R.string.error_bluetooth_not_supported), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String mac = getIntent().getStringExtra("blue_address");
        mMac = mac;
        Logger.debug(TAG, "onCreate mac:" + mac);
        OTAUtils.getInstance().addListener(this);

        // A missing or empty address starts neither a connect nor a scan.
        if (!TextUtils.isEmpty(mac)) {
            BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(mac);
            // getRemoteDevice returns an object for any valid address, but its name is null when
            // the system does not know the device, and that case falls back to scanning.
            if(isDeviceSupportConnect(device)){
                OTAUtils.getInstance().stopScan();
                OTAUtils.getInstance().connect(getApplicationContext(), device);
            }else {
                OTAUtils.getInstance().startScan(this, scanDeviceListener, "Gamesir-X1");
            }
        }
        SharedPreferencesUtil.init(this, "Describe");
        // This runs after the connect or scan has already started, so finishing here does not undo
        // it; onDestroy then leaves OTAUtils unreleased.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            mKeepOtaOnDestroy = true;
            finish();
        }
    }

    DeviceScanListener scanDeviceListener = new DeviceScanListener() {
        @Override
        public void onScanStarted() {

        }

        @Override
        public void onScanFinished() {

        }

        @Override
        public void onDevicesFound(ArrayList<FoundDevice> devices) {
            // Batches that arrive after stopScan are ignored, so a match connects only once even
            // if more results follow.
            if(OTAUtils.getInstance().isScanning()){
                for (FoundDevice foundDevice : devices) {
                    Logger.debug("dfu", "foundDevice" + foundDevice.getName());
                    BluetoothDevice device = foundDevice.getDevice();
                    if(isDeviceSupportConnect(device) && mMac != null && mMac.equalsIgnoreCase(foundDevice.getAddress())){
                        OTAUtils.getInstance().stopScan();
                        Logger.debug("dfuconnect","connectToBle "+ device .getName()+" "+foundDevice.getAddress());
                        OTAUtils.getInstance().connect(getApplicationContext(),device);
                        break;
                    }
                }
            }
        }
    };


    /**
     * Only checks that the device and its name are non-null; the value of the name is not tested.
     */
    public boolean isDeviceSupportConnect(BluetoothDevice device){
        return device != null && device.getName() != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!mKeepOtaOnDestroy) {
            OTAUtils.getInstance().release();
        }
        OTAUtils.getInstance().removeListener(this);
    }
}
