package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.adapter.MyConfigAdapter;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "mine / local" page of the config browser: the configs the user saved for this game and
 * pad. A row can be used (it becomes the current key map), deleted or shared to the cloud.
 */
public class MinePageHelper implements MyConfigAdapter.OnMyConfigUseListener,
        MyConfigAdapter.OnMyConfigDeleteListener, MyConfigAdapter.OnMyConfigShareListener {

    private final Context context;
    private final RecyclerView list;
    private final View emptyView;
    private final TabSelectListener tabListener;
    private KeyboardViewNew keyboardView;
    private final MyConfigAdapter adapter;

    public MinePageHelper(RecyclerView list, KeyboardViewNew keyboardView, View emptyView, TabSelectListener tabListener) {
        this.context = list.getContext();
        this.list = list;
        this.keyboardView = keyboardView;
        this.emptyView = emptyView;
        this.tabListener = tabListener;
        adapter = new MyConfigAdapter(new ArrayList<StateAllInfo>());
        adapter.setUseListener(this);
        adapter.setDeleteListener(this);
        adapter.setShareListener(this);
        adapter.setKeyboardView(keyboardView);
    }

    public static MinePageHelper newInstance(RecyclerView list, KeyboardViewNew keyboardView, View emptyView, TabSelectListener tabListener) {
        return new MinePageHelper(list, keyboardView, emptyView, tabListener);
    }

    public void setKeyboard(KeyboardViewNew keyboard) {
        this.keyboardView = keyboard;
        adapter.setKeyboardView(keyboard);
    }

    public void showLocalConfigs() {
        List<StateAllInfo> items = ConfigDownloader.loadLocalConfigs(context);
        adapter.setItems(items);
        adapter.setSelectedPosition(-1);
        list.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        list.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onUse(int position) {
        StateAllInfo info = adapter.items.get(position);
        if (new ConfigDownloader(context).applyConfig(info.getContent())) {
            ToastUtil2.makeRes(context, R.string.loadconfig_succress, 3000L).show();
        } else {
            ToastUtil2.makeRes(context, R.string.save_fail, 3000L).show();
        }
    }

    @Override
    public void onDelete(int position) {
        adapter.items.remove(position);
        adapter.saveConfigList();
        showLocalConfigs();
    }

    /** Shares the config under its title; a signed-out user is sent to the login tab's prompt. */
    @Override
    public void onShare(int position) {
        final StateAllInfo info = adapter.items.get(position);
        AccountData account = AccountData.getInstance(context);
        if (!account.isLogin()) {
            ToastUtil2.makeRes(context, R.string.user_on_logined, 3000L).show();
            return;
        }
        GameApi.getInstance(context).shareConfig(account.getUid(), account.getTicket(), ConfigUtil.getGamePackage(),
                info.getDescription(), DeviceModel.getModel(), info.getContent(), new JsonCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil2.makeRes(context, R.string.network_fail, 3000L).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject json = new JSONObject(response);
                            if (json.getInt("status") == 1) {
                                info.setVssid(json.optString("vss_id"));
                                adapter.saveConfigList();
                                ToastUtil2.makeRes(context, R.string.share_success, 3000L).show();
                            } else {
                                ToastUtil2.makeText(context, json.optString("msg"), 3000L).show();
                            }
                        } catch (JSONException e) {
                            ToastUtil2.makeRes(context, R.string.share_fail, 3000L).show();
                        }
                    }
                });
    }
}
