package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.account.AccountData;
import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.adapter.CloudConfigAdapter;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "mine / cloud" page of the config browser: the configs the signed-in user backed up to the
 * cloud. Signed out, the login prompt shows instead. The cloud buttons back the saved configs up.
 */
public class CloudPageHelper implements CloudConfigAdapter.OnCloudItemDeleteListener {
    private final Context context;
    private final RecyclerView list;
    private final View loginLayout;
    private final View emptyLayout;
    private final View buttons;
    private final CloudConfigAdapter adapter = new CloudConfigAdapter(new ArrayList<StateAllInfo>());

    public CloudPageHelper(RecyclerView list, View loginLayout, View emptyLayout, View buttons) {
        this.context = list.getContext();
        this.list = list;
        this.loginLayout = loginLayout;
        this.emptyLayout = emptyLayout;
        this.buttons = buttons;
        adapter.setDeleteListener(this);
        View upload = buttons.findViewById(R.id.btn_config_cloud_upload);
        if (upload != null) {
            upload.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    backupLocalConfigs();
                }
            });
        }
    }

    public static CloudPageHelper newInstance(RecyclerView list, View loginLayout, View emptyLayout, View buttons) {
        return new CloudPageHelper(list, loginLayout, emptyLayout, buttons);
    }

    public void showCloudConfigs() {
        AccountData account = AccountData.getInstance(context);
        if (!account.isLogin()) {
            loginLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            buttons.setVisibility(View.GONE);
            list.setVisibility(View.GONE);
            return;
        }
        loginLayout.setVisibility(View.GONE);
        list.setLayoutManager(new WrapContentLinearLayoutManager(context, RecyclerView.VERTICAL, false));
        list.setAdapter(adapter);
        GameApi.getInstance(context).getCloudConfigs(account.getUid(), account.getTicket(), ConfigUtil.getGamePackage(),
                new JsonCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil2.makeRes(context, R.string.network_fail, 3000L).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        List<StateAllInfo> states = new ArrayList<>();
                        try {
                            JSONObject json = new JSONObject(response);
                            if (!"1".equals(json.optString("status"))) {
                                showLoginIfExpired(json.optString("status"));
                                return;
                            }
                            JSONArray configs = json.optJSONArray("configlist");
                            for (int i = 0; configs != null && i < configs.length(); i++) {
                                JSONObject c = configs.getJSONObject(i);
                                StateAllInfo info = new StateAllInfo();
                                info.setVssid(c.optString("vss_id"));
                                info.setDescription(c.optString("name"));
                                info.setContent(c.optString("content"));
                                info.setGamePkg(ConfigUtil.getGamePackage());
                                states.add(info);
                            }
                        } catch (JSONException e) {
                            return;
                        }
                        adapter.setStates(states);
                        adapter.notifyDataSetChanged();
                        list.setVisibility(states.isEmpty() ? View.GONE : View.VISIBLE);
                        emptyLayout.setVisibility(states.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }

    private void showLoginIfExpired(String status) {
        if ("-9".equals(status)) {
            loginLayout.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    /** Backs the saved configs of this game and pad up; they replace the user's earlier backup. */
    public void backupLocalConfigs() {
        AccountData account = AccountData.getInstance(context);
        JSONArray configs = new JSONArray();
        try {
            for (StateAllInfo info : ConfigDownloader.loadLocalConfigs(context)) {
                JSONObject c = new JSONObject();
                c.put("name", info.getDescription());
                c.put("content", info.getContent());
                configs.put(c);
            }
        } catch (JSONException e) {
            return;
        }
        GameApi.getInstance(context).backupConfigs(account.getUid(), account.getTicket(), ConfigUtil.getGamePackage(),
                configs.toString(), new JsonCallback<String>() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ToastUtil2.makeRes(context, R.string.network_fail, 3000L).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        showCloudConfigs();
                    }
                });
    }

    @Override
    public void onDelete(String vssId, final int pos) {
        AccountData account = AccountData.getInstance(context);
        GameApi.getInstance(context).deleteCloudConfig(account.getUid(), account.getTicket(), vssId, new JsonCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil2.makeRes(context, R.string.network_fail, 3000L).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    if ("1".equals(new JSONObject(response).optString("status"))) {
                        adapter.removeItem(pos);
                        ToastUtil2.makeRes(context, R.string.deleteconfig_success, 3000L).show();
                        return;
                    }
                } catch (JSONException e) {
                    // falls through to the failure toast
                }
                ToastUtil2.makeRes(context, R.string.deleteconfig_fail, 3000L).show();
            }
        });
    }
}
