package com.zenverex.virtualtouchutil1.cloudconfig;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenverex.gwlibrary.json.JsonCallback;
import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.appconfig.LocalConfig;
import com.zenverex.virtualtouchutil1.entity.ShareStateInfo;
import com.zenverex.virtualtouchutil1.storage.StateDao;
import com.zenverex.virtualtouchutil1.view.ConfigDownloader;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows of the share list: title, author, phone and likes, and a button that uses the config. A
 * shared config is downloaded into the state table first; a downloaded one is used from there.
 */
public class ShareListAdapter extends BaseAdapter {
    private final List<ShareStateInfo> states = new ArrayList<>();
    private final Context context;
    private final StateDao stateDao;
    private LocalConfig.ConfigChangeListener configChangeListener;

    public ShareListAdapter(List<ShareStateInfo> states, Context context) {
        this.context = context;
        this.stateDao = new StateDao(context);
        updateData(states);
    }

    public void setConfigChangeListener(LocalConfig.ConfigChangeListener listener) {
        this.configChangeListener = listener;
    }

    /** Adds a page; a config already listed is replaced by its newer copy. */
    public void updateData(List<ShareStateInfo> page) {
        for (ShareStateInfo s : page) {
            int at = -1;
            for (int i = 0; i < states.size(); i++) {
                if (states.get(i).getVss_id() == s.getVss_id()) {
                    at = i;
                }
            }
            if (at >= 0) {
                states.set(at, s);
            } else {
                states.add(s);
            }
        }
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public ShareStateInfo getItem(int position) {
        return states.get(position);
    }

    @Override
    public long getItemId(int position) {
        return states.get(position).getVss_id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.item_share_state, parent, false);
        final ShareStateInfo state = states.get(position);
        ((TextView) row.findViewById(R.id.tv_share_state_title)).setText(state.getTitle());
        ((TextView) row.findViewById(R.id.tv_share_state_info)).setText(state.getNickname() + "  " + state.getMobile_model() + "  " + state.getCreate_time());
        ((TextView) row.findViewById(R.id.tv_share_state_digg)).setText(state.getDigg_count() < 0 ? "" : String.valueOf(state.getDigg_count()));
        int inUse = CloudConfigPrefs.getPreferences(context).getInt(ConfigUtil.getGamePackage() + "useingvssid", -4);
        TextView use = row.findViewById(R.id.tv_share_state_use);
        use.setText(inUse == state.getVss_id() ? R.string.useing : R.string.use);
        use.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                useState(state);
            }
        });
        return row;
    }

    private void useState(final ShareStateInfo state) {
        if (stateDao.exists(state)) {
            apply(state, stateDao.getByVssid(state.getVss_id()).getContent());
            return;
        }
        GameApi.getInstance(context).getConfigContent(state.getVss_id(), new JsonCallback<String>() {
            @Override
            public void onError(Call call, Exception e, int id) {
                ToastUtil2.makeRes(context, R.string.download_fail, 3000L).show();
            }

            @Override
            public void onResponse(String response, int id) {
                try {
                    JSONObject json = new JSONObject(response);
                    if (json.getInt("status") != 1) {
                        ToastUtil2.makeRes(context, R.string.download_fail, 3000L).show();
                        return;
                    }
                    String content = json.getString("content");
                    stateDao.insert(state, content);
                    apply(state, content);
                } catch (JSONException e) {
                    ToastUtil2.makeRes(context, R.string.download_fail, 3000L).show();
                }
            }
        });
    }

    private void apply(ShareStateInfo state, String content) {
        if (content == null || !new ConfigDownloader(context).applyConfig(content)) {
            ToastUtil2.makeRes(context, R.string.save_fail, 3000L).show();
            return;
        }
        CloudConfigPrefs.getPreferences(context).edit().putInt(ConfigUtil.getGamePackage() + "useingvssid", state.getVss_id()).commit();
        ToastUtil2.makeRes(context, R.string.config_used, 3000L).show();
        notifyDataSetChanged();
        if (configChangeListener != null) {
            configChangeListener.onChanged();
        }
    }
}
