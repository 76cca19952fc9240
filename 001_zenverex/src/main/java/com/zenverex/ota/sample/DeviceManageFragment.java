package com.zenverex.ota.sample;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zenverex.ota.R;
import com.zenverex.ota.ota.ui.OTAActivity;
import com.zenverex.ota.sdk.OTAUtils;

/**
 * The device tab: the connected pad's name and firmware version, and the way to its firmware
 * update (the OTA screen on its device tab, as the config library opens it).
 */
public class DeviceManageFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ota_fragment_device_manage, container, false);
        view.findViewById(R.id.btn_device_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothDevice device = OTAUtils.getInstance().getDeviceInfoBluetooth();
                if (OTAUtils.getInstance().isConnected() && device != null) {
                    Intent intent = new Intent(getContext(), OTAActivity.class);
                    intent.putExtra("blue_address", device.getAddress());
                    intent.putExtra("curTabs", StartActivity.TAB_DEVICE_MANAGEMENT);
                    startActivity(intent);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        View view = getView();
        boolean connected = OTAUtils.getInstance().isConnected();
        ((TextView) view.findViewById(R.id.tv_device_name)).setText(connected
                ? OTAUtils.getInstance().getDeviceName() : getString(R.string.device_not_connected));
        ((TextView) view.findViewById(R.id.tv_device_version)).setText(connected
                ? OTAUtils.getInstance().getConnectedDeviceVersion() : "");
        view.findViewById(R.id.btn_device_update).setEnabled(connected);
    }
}
