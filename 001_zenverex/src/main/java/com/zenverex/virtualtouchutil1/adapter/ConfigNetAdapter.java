/*
 * Binds shared config entries (NetConfigItem.ConfigItem) into a RecyclerView with two row kinds, a
 * full entry row and a no-more tip row, chosen per item by whether vss_id is -1. A full row shows
 * title, description, an official tag, a model/date/version line, like count and nickname, plus a
 * more button shown only when the description is cut off. Clicks go to listeners the caller sets.
 * The like, action and row clicks carry the adapter position in the view's tag rather than in a
 * closure. editMode switches a row between a time-limited delete button and a see action on the
 * whole row.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.utils.DateUtils;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.NetConfigItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ConfigNetAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ConfigNetAdapter";

    /**
     * Only ordinal() is used, as the RecyclerView view-type integer: normal is 0 and noDP is 1.
     */
    enum TYPE {
        normal, noDP,
    }

    private boolean editMode = false;
    public List<NetConfigItem.ConfigItem> items = new ArrayList<>();
    private OnPositionClickListener positionListener;
    private View.OnClickListener diggClickListener;
    private View.OnClickListener actionClickListener;

    public void setPositionListener(OnPositionClickListener listener){
        this.positionListener = listener;
    }

    public void setDiggClickListener(View.OnClickListener listener){
        this.diggClickListener = listener;
    }

    public void setActionClickListener(View.OnClickListener listener){
        this.actionClickListener = listener;
    }

    public void setEditMode(boolean mode){
        this.editMode = mode;
    }

    /**
     * Null becomes an empty list so getItemCount and getItemViewType can always call size and get.
     * The adapter does not notify itself here.
     */
    public void setItems(List<NetConfigItem.ConfigItem> list) {
        this.items = list;
        if(this.items == null){
            this.items = new ArrayList<>();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder holder;
        // Any type other than normal, that is noDP, gets the tip layout.
        if(viewType == TYPE.normal.ordinal()) {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_config_net_item, viewGroup, false);
            holder = new NetConfigViewHolder(itemView);
        }else{
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_config_net_tip_nomore, viewGroup, false);
            holder = new NoMoreTipViewHolder(itemView);
        }
        return holder;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final int adapterPosition = holder.getAdapterPosition();
        // Read before the type check, so a tip row also fetches its item but binds nothing
        // further.
        final NetConfigItem.ConfigItem item = items.get(adapterPosition);
        if (holder instanceof NetConfigViewHolder) {
            final NetConfigViewHolder netHolder = (NetConfigViewHolder) holder;
            netHolder.titleView.setText(item.getTitle());
            netHolder.descriptionLayout.setVisibility(View.VISIBLE);
            netHolder.descriptionView.setText(item.getDescription());
            // Deferred with post so the check runs after the TextView has laid out the new text.
            // Before layout, getLayout() can be null.
            netHolder.descriptionView.post(new Runnable() {
                @Override
                public void run() {
                    netHolder.moreButton.setVisibility(isTextFullyVisible(netHolder.descriptionView) ? View.INVISIBLE : View.VISIBLE);
                }
            });
            netHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positionListener!=null) {
                        positionListener.onMoreClick(adapterPosition);
                    }
                }
            });
            // Compared as the string "1", so null or any other value hides the tag.
            if("1".equals(item.getGsw())){
                netHolder.officialTag.setVisibility(View.VISIBLE);
            }else{
                netHolder.officialTag.setVisibility(View.GONE);
            }
            // ctTime feeds both the info line and the edit-mode age check below.
            Date ctTime = DateUtils.toDate(item.getCreate_time());
            MessageBuilder builder =new MessageBuilder();
            builder.append(item.getMobile_model())
                    .append(" ")
                    .append(" ")
                    .append(DateUtils.formatDate(ctTime))
                    .append(" V")
                    .append(item.getConfig_ver());
            netHolder.infoView.setText(builder.toString());
            netHolder.likeCountView.setText(" " + item.getDigg_count());
            netHolder.likeButton.setImageResource(item.getIsdigg() == 1 ? R.drawable.pop_icon_like_pressed:R.drawable.pop_icon_like_nomal);
            // The tag is the only way the shared diggClickListener can learn which row was tapped.
            netHolder.likeButton.setTag(adapterPosition);
            // Only an item with isdigg 0 gets the listener. Any other value clears it, so a
            // recycled holder cannot keep an old handler.
            if (item.getIsdigg() == 0) {
                netHolder.likeButton.setOnClickListener(diggClickListener);
            } else {
                netHolder.likeButton.setOnClickListener(null);
            }
            netHolder.nicknameView.setText(item.getNickname());

            // Cleared first because holders are recycled across modes. Only non-edit mode sets it
            // again below.
            netHolder.itemView.setOnClickListener(null);
            if(editMode){
                netHolder.actionButton.setTag(adapterPosition);
                netHolder.actionButton.setOnClickListener(actionClickListener);
                // 1000 * 60 * 30 = 1,800,000 ms. An entry created 31 minutes ago gets an INVISIBLE
                // delete button, while one created 10 minutes ago gets a visible one.
                if((System.currentTimeMillis() - ctTime.getTime()) > 1000 * 60 * 30){
                    // shared more than 30 minutes ago
                    netHolder.actionButton.setVisibility(View.INVISIBLE);
                }else{
                    netHolder.actionButton.setVisibility(View.VISIBLE);
                }
                netHolder.actionButton.setText(holder.itemView.getResources().getString(R.string.delete));
                netHolder.arrowView.setVisibility(View.GONE);
            }else{
                // Outside edit mode the whole row carries the position and uses
                // actionClickListener, while the action button is hidden.
                netHolder.itemView.setTag(adapterPosition);
                netHolder.itemView.setOnClickListener(actionClickListener);
                netHolder.actionButton.setText(holder.itemView.getResources().getString(R.string.config_net_item_see));
                netHolder.actionButton.setVisibility(View.GONE);
                netHolder.arrowView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Checks only the last laid-out line: a positive ellipsis count there means the text was cut.
     * No layout, or zero lines, counts as fully visible, which hides the more button.
     */
    private boolean isTextFullyVisible(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lineCount = layout.getLineCount();
            if (lineCount > 0) {
                int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
                return ellipsisCount <= 0;
            }
        }
        return true;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    @Override
    public int getItemViewType(int position) {
        NetConfigItem.ConfigItem item = items.get(position);
        // A vss_id of -1 marks the tip row.
        return (item.getVss_id() == -1 ? TYPE.noDP : TYPE.normal).ordinal();
    }

    public interface OnPositionClickListener{
        void onMoreClick(int position);
    }
}
