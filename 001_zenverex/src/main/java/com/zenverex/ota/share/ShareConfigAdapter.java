/*
 * Feeds a ListView with shared configuration entries, one row per DataBean. Each row shows the
 * game name, type, nickname and creation time. A device label appears only for the vx, vx2 and
 * vxaimbox types, where ConfigNetManager turns the stored device value into a display name. The
 * description is hidden when empty. The list is held by reference and may be null, which yields an
 * empty list.
 */
package com.zenverex.ota.share;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ConfigNetManager;
import com.zenverex.ota.entity.MyShareConfig;
import com.zenverex.ota.sdk.Logger;

import java.util.List;

public class ShareConfigAdapter extends BaseAdapter {
    private Context context;
    private List<MyShareConfig.DataBean> dataList;

    /**
     * Only swaps the list reference; the caller must call notifyDataSetChanged for the ListView to
     * redraw.
     */
    public void setData(List<MyShareConfig.DataBean> myShareConfigList) {
        this.dataList = myShareConfigList;
    }

    public ShareConfigAdapter(Context context, List<MyShareConfig.DataBean> dataList) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getView is never asked for a row.
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList == null ? null : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        Logger.debug("ShareListViewAdapter", "getView be called position is " + position);
        if (convertView == null) {
            // Inflated once per new row; recycled rows reuse the ViewHolder stored in the tag.
            convertView =  LayoutInflater.from(context).inflate(R.layout.list_item_share_config, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.gameNameView.setText(dataList.get(position).getGame_name());
        // A switch on a String throws on null, so getType must not return null for any entry.
        switch (dataList.get(position).getType()) {
            case "vx":
            case "vx2":
            case "vxaimbox":
                String serviceName = ConfigNetManager.serviceMainframeNameToMainframeName(dataList.get(position).getDevice(),
                        context);
                holder.deviceView.setText(serviceName);
                // Visibility is set in both cases because a recycled row may come from an entry of
                // another type.
                holder.deviceView.setVisibility(View.VISIBLE);
                break;
            default:
                holder.deviceView.setVisibility(View.GONE);
                break;
        }

        String describe = dataList.get(position).getDescription();
        // TextUtils.isEmpty is true for both null and an empty string, so either one hides the
        // description.
        if (TextUtils.isEmpty(describe)) {
            holder.describeView.setVisibility(View.GONE);
        } else {
            holder.describeView.setVisibility(View.VISIBLE);
            holder.describeView.setText(describe);
        }
        // The raw type string is shown as the gamepad name, without the mapping used for the
        // device label.
        holder.gamePadNameView.setText(dataList.get(position).getType());
        holder.userNameView.setText(dataList.get(position).getNickname());
        holder.shareTimeView.setText(dataList.get(position).getCreate_time());

        return convertView;
    }

    class ViewHolder {
        public ImageView goOrCheckIcon;
        public TextView gameNameView;
        public TextView deviceView;
        public TextView describeView;
        public TextView userNameView;
        public TextView gamePadNameView;
        public TextView shareTimeView;

        public ViewHolder(View itemView) {

            gameNameView = (TextView) itemView.findViewById(R.id.tv_gameName);
            deviceView = (TextView) itemView.findViewById(R.id.tv_device);
            describeView = (TextView) itemView.findViewById(R.id.tv_config_describe);
            userNameView = (TextView) itemView.findViewById(R.id.tv_user_name);
            gamePadNameView = (TextView) itemView.findViewById(R.id.tv_gamePadName);
            shareTimeView = (TextView) itemView.findViewById(R.id.tv_share_time);
            goOrCheckIcon = (ImageView) itemView.findViewById(R.id.iv_go_or_check);
        }
    }
}
