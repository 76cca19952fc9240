/*
 * Lists the user's saved configs (StateAllInfo), each with a title and delete, share and use
 * buttons, and marks one row as in use through selectedPosition. Button clicks go to optional
 * listeners by position. The use button also moves the selection and redraws every row.
 * SharedPreferences and Context are taken lazily from the parent in createMyConfigViewHolder, so
 * binding and saveConfigList depend on at least one holder having been created. saveConfigList
 * writes the current list as JSON under a key built from the game package and the device type.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.SdkJsonUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.cloudconfig.CloudConfigPrefs;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;
import com.zenverex.virtualtouchutil1.entity.StateAllInfoList;
import com.zenverex.virtualtouchutil1.view.KeyboardViewNew;

import java.util.List;

public class MyConfigAdapter extends RecyclerView.Adapter {
    private static final String TAG = "ConfigMineAdapter";
    /**
     * Held by reference. setItems swaps it without notifying, so its caller must refresh the list.
     */
    public List<StateAllInfo> items;

    private SharedPreferences prefs;
    private Context context;

    public interface OnMyConfigUseListener{
        void onUse(int position);
    }
    OnMyConfigUseListener useListener;

    public interface OnMyConfigDeleteListener{
        void onDelete(int position);
    }
    OnMyConfigDeleteListener deleteListener;

    public interface OnMyConfigShareListener{
        void onShare(int position);
    }
    OnMyConfigShareListener shareListener;

    /**
     * -1 means no row is in use: no position matches, so every row shows the plain use style.
     */
    private int selectedPosition = -1;

    private KeyboardViewNew keyboardView;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindMyConfigViewHolder((MyConfigViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMyConfigViewHolder(parent, viewType);
    }

    public MyConfigAdapter(List<StateAllInfo> list ) {
        this.items = list;
    }

    public void setSelectedPosition(int pos){
        this.selectedPosition = pos;
    }

    public int getSelectedPosition(){
        return this.selectedPosition;
    }

    public void setDeleteListener(OnMyConfigDeleteListener listener){
        this.deleteListener = listener;
    }

    public void setUseListener(OnMyConfigUseListener listener){
        this.useListener = listener;
    }

    public void setShareListener(OnMyConfigShareListener listener){
        this.shareListener = listener;
    }

    public void setKeyboardView(KeyboardViewNew keyboardView){
        this.keyboardView = keyboardView;
    }

    public void setItems(List<StateAllInfo> list ) {
        this.items = list;
    }

    public MyConfigViewHolder createMyConfigViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_my_item, parent, false);
        // Filled once from the first parent. Later holders reuse the same preferences and context.
        if(prefs == null) {
            prefs = CloudConfigPrefs.getPreferences(parent.getContext());
        }
        if(context == null) {
            context = parent.getContext();
        }
        return new MyConfigViewHolder(view);
    }

    public void bindMyConfigViewHolder(MyConfigViewHolder holder, final int position) {
        final StateAllInfo info = items.get(position);
        holder.titleView.setText(info.getDescription());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteListener != null){
                    deleteListener.onDelete(position);
                }
            }
        });

        // The selected row gets the secondary color for background and circle, with white text.
        // Other rows get the button background and the active color.
        holder.useButton.setRoundButtonBackgroundRes(position == selectedPosition ? R.color.color_secondary : R.color.color_button_bg);
        holder.useButton.setRoundButtonCircleColorRes(position == selectedPosition ? R.color.color_secondary : R.color.color_kbv_active);
        holder.useButton.setTextColor(position == selectedPosition ? context.getResources().getColor(R.color.white) : context.getResources().getColor(R.color.color_kbv_active));
        holder.useButton.setRoundButtonCornerWidth(1);
        holder.useButton.setTextRes(position ==selectedPosition ? R.string.used : R.string.use);
        // The handler captures the bind-time position. notifyDataSetChanged then rebinds all rows,
        // so the previously selected row loses its highlight.
        holder.useButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSelectedPosition(position);
                if(useListener != null){
                    useListener.onUse(position);
                }
                notifyDataSetChanged();
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(shareListener != null){
                    shareListener.onShare(position);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public void saveConfigList(){
        StateAllInfoList installs = new StateAllInfoList();
        installs.setList(items);
        SharedPreferences.Editor editor = prefs.edit();
        // The key is game package, underscore, device type, then _MyConfigList, so each game and
        // device type keeps a separate list.
        editor.putString(ConfigUtil.getGamePackage()+"_"+ DeviceModel.getDeviceType()+"_MyConfigList", SdkJsonUtil.toJson(installs));
        // commit writes synchronously, so the data is stored when this returns.
        editor.commit();
    }
}
