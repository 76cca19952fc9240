package com.zenverex.gameworld.ui.home.device;

import android.content.Context;
import android.view.View;

import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemDeviceTypeBinding;
import com.zenverex.xtouch.R;

/**
 * The device catalogue's tiles (picture, prefix and name of each pad type); a tap picks one.
 */
public class DeviceTypeAdapter extends BindingAdapter<DeviceListBean.DataBean, ItemDeviceTypeBinding> {

    public interface DeviceSelectListener {
        void onDeviceSelected(DeviceListBean.DataBean device);
    }

    private DeviceSelectListener listener;

    public DeviceTypeAdapter(Context context) {
        super(context);
    }

    public void setListener(DeviceSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_device_type;
    }

    @Override
    protected void bindItem(ItemDeviceTypeBinding binding, final DeviceListBean.DataBean item) {
        binding.setData(item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDeviceSelected(item);
                }
            }
        });
    }
}
