package com.zenverex.virtualtouchutil1.view;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.sdk.util.SdkJsonUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;
import com.zenverex.virtualtouchutil1.entity.StateAllInfoList;

import java.util.List;

/**
 * The "mine" tab of the editor's menu: the key maps the user saved under a title for this game
 * and pad (the list that KeyboardViewNew.saveConfigName keeps). Tapping one writes it back as the
 * game's config and reloads the editor with it.
 */
public class MinePanel {

    private final ViewGroup root;
    private final KeyboardViewNew keyboardView;

    public MinePanel(ViewGroup root, KeyboardViewNew keyboardView) {
        this.root = root;
        this.keyboardView = keyboardView;
    }

    private static String listKey() {
        return ConfigUtil.getGamePackage() + "_" + DeviceModel.getDeviceId() + "_MyConfigList";
    }

    public void refresh() {
        LinearLayout list = root.findViewById(R.id.ll_mine_configs);
        View empty = root.findViewById(R.id.tv_mine_empty);
        list.removeAllViews();
        SharedPreferences preferences = CloudConfigPrefs.getPreferences(root.getContext());
        StateAllInfoList saved = (StateAllInfoList) SdkJsonUtil.fromJson(preferences.getString(listKey(), ""));
        List<StateAllInfo> items = saved == null ? null : saved.getList();
        empty.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);
        if (items == null) {
            return;
        }
        for (final StateAllInfo item : items) {
            TextView row = new TextView(root.getContext());
            row.setText(item.getDescription());
            row.setPadding(16, 12, 16, 12);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    use(item);
                }
            });
            list.addView(row);
        }
    }

    private void use(StateAllInfo item) {
        FileHelper.writeFile(item.getContent(), ConfigHelper.getConfigFile(root.getContext(), false).getAbsolutePath());
        keyboardView.reloadState();
        ConfigUtil.setDirty(true);
        ToastUtil2.make(root.getContext(), R.string.loadconfig_succress, 3000).show();
    }
}
