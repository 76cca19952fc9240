package com.zenverex.gameworld.ui.home.device;

import android.app.Activity;
import android.text.TextUtils;

import androidx.databinding.ObservableField;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenverex.gameworld.account.AppStoreServiceImpl;
import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.gwlibrary.databinding.BasePresenter;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.SpUtils;

import java.util.List;

import okhttp3.Call;

/**
 * The device catalogue screen: the current pad's name as title, and the pad types, first from
 * the copy cached under "gamesirListJson", then as the server lists them (which refreshes the
 * cache).
 */
public class DeviceViewModel extends BasePresenter {
    public final ObservableField<String> factorName = new ObservableField<>("");

    /** Shows the cached catalogue at once and asks the server for the current one. */
    public void loadDevices(final DeviceTypeAdapter adapter) {
        String json = SpUtils.getInstance("config").getString("gamesirListJson");
        if (!TextUtils.isEmpty(json)) {
            List<DeviceListBean.DataBean> cached = new Gson().fromJson(json,
                    new TypeToken<List<DeviceListBean.DataBean>>() {
                    }.getType());
            adapter.getItems().clear();
            adapter.getItems().addAll(cached);
        }
        AppStoreServiceImpl.getInstance(getContext()).getDeviceList("", new JsonCallback<DeviceListBean>() {
            @Override
            public void onError(Call call, Exception e, int id) {
            }

            @Override
            public void onResponse(DeviceListBean response, int id) {
                if (response.getStatus() == 1 && response.getData() != null && !response.getData().isEmpty()) {
                    SpUtils.getInstance("config").put("gamesirListJson", new Gson().toJson(response.getData()));
                    adapter.getItems().clear();
                    adapter.getItems().addAll(response.getData());
                }
            }
        });
    }

    public void close() {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
}
