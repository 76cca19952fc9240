package com.zenverex.gameworld.ui.home.play;

import android.content.Context;
import android.view.View;

import com.zenverex.gameworld.entity.FirmwareBean;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemHomePlayFirmwareBinding;
import com.zenverex.xtouch.R;

/**
 * The pad tools of the play tab (rename, firmware update, test, dead zone...), one tile each.
 */
public class FirmwareAdapter extends BindingAdapter<FirmwareBean, ItemHomePlayFirmwareBinding> {

    public interface FirmwareListener {
        void onFirmwareSelected(FirmwareBean firmwareBean);
    }

    private FirmwareListener listener;

    public FirmwareAdapter(Context context) {
        super(context);
    }

    public void setListener(FirmwareListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_play_firmware;
    }

    @Override
    protected void bindItem(ItemHomePlayFirmwareBinding binding, final FirmwareBean item) {
        binding.setData(item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFirmwareSelected(item);
                }
            }
        });
    }
}
