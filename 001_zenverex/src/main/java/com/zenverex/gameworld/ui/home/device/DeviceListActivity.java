package com.zenverex.gameworld.ui.home.device;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.zenverex.gameworld.device.DeviceResolver;
import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.gwlibrary.databinding.BaseViewActivity;
import com.zenverex.virtualtouchutil.databinding.DeviceListBinding;
import com.zenverex.xtouch.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The device catalogue: the pad types the app serves, reached from the play and help tabs. A
 * tap makes that type the current device (posted as a DeviceResolver) and closes the screen.
 */
public class DeviceListActivity extends BaseViewActivity<DeviceViewModel, DeviceListBinding> {
    public static final String EXTRA_DEVICE_NAME = "deviceName";

    private DeviceTypeAdapter adapter;

    public static void start(Context context, String deviceName) {
        Intent intent = new Intent(context, DeviceListActivity.class);
        intent.putExtra(EXTRA_DEVICE_NAME, deviceName);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected DeviceViewModel createPresenter() {
        return new DeviceViewModel();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_list;
    }

    @Override
    public void setPresenter(DeviceViewModel presenter) {
        binding.setViewModel(presenter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String name = getIntent().getStringExtra(EXTRA_DEVICE_NAME);
        presenter.factorName.set(name == null ? "" : name);
        adapter = new DeviceTypeAdapter(this);
        adapter.setListener(new DeviceTypeAdapter.DeviceSelectListener() {
            @Override
            public void onDeviceSelected(DeviceListBean.DataBean device) {
                EventBus.getDefault().post(new DeviceResolver(device));
                finish();
            }
        });
        binding.setPresenter(adapter);
        binding.setLayoutManager(new GridLayoutManager(this, 2));
        presenter.loadDevices(adapter);
    }
}
