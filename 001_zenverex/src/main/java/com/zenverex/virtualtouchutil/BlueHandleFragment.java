/*
 * Carries out the three actions a handle row can request: connect, open Bluetooth settings, or
 * open a test screen. A BleUtils helper is created in onStart and its service is unbound in
 * onStop. The connect and settings actions both go through that helper, so they depend on onStart
 * having run first. The details action picks one of three test activities from the device name
 * alone.
 */
package com.zenverex.virtualtouchutil;

import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.sdk.bluetooth.ble.BleUtils;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestActivity1;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestG5Activity;
import com.zenverex.virtualtouchutil1.gamepadtest.BlueTestX1Activity;

public class BlueHandleFragment extends BasePresenter implements BlueHandleAdapter.OnHandleActionListener {

    private BleUtils bluetoothHelper;

    @Override
    public void onStart() {
        super.onStart();
        // A new helper is created on every start, and onStop unbinds the most recent one.
        bluetoothHelper = new BleUtils(BluetoothAdapter.getDefaultAdapter(), getContext());
    }

    @Override
    public void onStop() {
        super.onStop();
        bluetoothHelper.unbindService(getContext());
    }

    @Override
    public void onConnectClick(BlueHandle handle) {
        // When a BLE device is present it is connected first; the classic device is then connected
        // in every case, so a handle with both devices gets two connect calls.
        if (handle.getmBluetoothDeviceBle() != null) {
            bluetoothHelper.connect(handle.getmBluetoothDeviceBle());
        }
        bluetoothHelper.connect(handle.getmBluetoothDevice());
    }

    @Override
    public void onDetailsClick(BlueHandle handle) {
        String deviceName = handle.getHandlename();
        // The name format is checked before the "g5" test, so a name that matches both opens the
        // X1 screen. Example: "Pad-G5" is not in the new format, lowercases to "pad-g5", and opens
        // the G5 screen.
        if (DeviceModel.isNewNameFormat(deviceName)) {
            Intent intent = new Intent(getContext(), BlueTestX1Activity.class);
            intent.putExtra("deviceName", deviceName);
            getContext().startActivity(intent);
            return;
        }
        if(deviceName.toLowerCase().contains("g5")){
            Intent intent = new Intent(getContext(), BlueTestG5Activity.class);
            intent.putExtra("deviceName", deviceName);
            getContext().startActivity(intent);
            return;
        }
        // Any name that matches neither test falls through to the default test screen, which gets
        // the same "deviceName" extra.
        Intent intent = new Intent(getContext(), BlueTestActivity1.class);
        intent.putExtra("deviceName", deviceName);
        getContext().startActivity(intent);
    }

    @Override
    public void onSettingsClick(BlueHandle handle) {
        // The BLE device is disconnected even when the settings screen is then not opened.
        bluetoothHelper.disconnect(handle.getmBluetoothDeviceBle());
        openBluetoothSettings();
    }

    private void openBluetoothSettings() {
        // Settings open only when DeviceModel.isDoubtConnected() is true; otherwise the action
        // stops after the disconnect.
        if (!DeviceModel.isDoubtConnected()) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        // NEW_TASK allows the settings screen to start from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // If the device has no Bluetooth settings screen, the error is printed and the app keeps
        // running.
        try {
            getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
