/*
 * Binds each Bluetooth handle in a list to its row layout. The row shows the handle and is enabled
 * only when the handle counts as connected. Taps on its three buttons go to one
 * OnHandleActionListener, which must be set before rows are bound, because bindItem skips wiring
 * the buttons while it is null.
 */
package com.zenverex.virtualtouchutil;

import android.content.Context;
import android.view.View;

import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.virtualtouchutil1.bindings.ItemHandleSearchBinding;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;

public class BlueHandleAdapter extends BindingAdapter<BlueHandle, ItemHandleSearchBinding> {

    /**
     * Read when a button is tapped, not when the row is bound, so a listener set later receives
     * taps from rows that were already wired.
     */
    private OnHandleActionListener listener;

    public void setListener(OnHandleActionListener l) {
        this.listener = l;
    }

    public interface OnHandleActionListener {
        void onConnectClick(BlueHandle handle);
        void onSettingsClick(BlueHandle handle);
        void onDetailsClick(BlueHandle handle);
    }

    public BlueHandleAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return com.zenverex.virtualtouchutil1.R.layout.item_handle_search;
    }

    @Override
    protected void bindItem(ItemHandleSearchBinding binding, BlueHandle handle) {
        binding.setHandle(handle);
        binding.setEnabled(Boolean.valueOf(isHandleConnected(handle)));
        // Rows bound while no listener is set get no new click handlers; they need to be bound
        // again after setListener to respond.
        if (this.listener == null) return;
        // firstButton connects, secondButton opens settings and thirdButton shows details; the
        // order in which they are wired has no effect.
        binding.firstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onConnectClick(handle);
            }
        });
        binding.thirdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDetailsClick(handle);
            }
        });
        binding.secondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingsClick(handle);
            }
        });
    }

    // Connected over any transport; a BLE connection also needs the SDK to report it as ready
    private boolean isHandleConnected(BlueHandle handle) {
        // Example: BLE status "ble_connect", SPP status "spp_connect", and the SDK reports BLE not
        // ready. The first group is true, but the second is (false || false), so the row is
        // disabled even though SPP is connected.
        return (handle.getBle_status().equals("ble_connect")
                || handle.getSpp_status().equals("spp_connect")
                || handle.getHid_status().equals("hid_connect")
                || handle.getUsb_status().equals("usb_connect"))
                && (!handle.getBle_status().equals("ble_connect")
                || DeviceModel.isBleConnected());
    }
}
