/*
 * Shows official config entries, each with a title, a collapsible description, an expand icon and
 * a use button. Each bind resets the description to collapsed. The expand area then toggles it and
 * swaps the icon to match. The use button's tag holds the row position, which the one shared
 * clickListener reads to tell rows apart.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.NetConfigItem;

import java.util.ArrayList;
import java.util.List;

public class OfficialConfigAdapter extends RecyclerView.Adapter {

    /**
     * Starts empty so getItemCount works before setItems. setItems does not notify.
     */
    public List<NetConfigItem.ConfigItem> items = new ArrayList<>();
    private View.OnClickListener clickListener;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindOfficialViewHolder((OfficialItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createOfficialViewHolder(parent, viewType);
    }

    public void setItems(List<NetConfigItem.ConfigItem> list) {
        this.items = list;
    }

    public OfficialItemViewHolder createOfficialViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_official_item, parent, false);
        return new OfficialItemViewHolder(view);
    }

    public void bindOfficialViewHolder(final OfficialItemViewHolder holder, int position) {
        NetConfigItem.ConfigItem item = items.get(position);
        holder.titleView.setText(item.getTitle());
        // Collapsed on every bind so a recycled holder does not stay expanded from another row.
        holder.descriptionView.showMoreContent(false);
        holder.descriptionView.setText(item.getDescription(), 400f, 1);
        holder.expandIcon.setImageResource(R.drawable.all_icon_deploy);
        holder.expandLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the view's own state, then reads it again so the icon shows retract when
                // expanded and deploy when collapsed.
                holder.descriptionView.showMoreContent(!holder.descriptionView.getIsShowMoring());
                holder.expandIcon.setImageResource(holder.descriptionView.getIsShowMoring() ? R.drawable.all_icon_retract : R.drawable.all_icon_deploy);
            }
        });
        holder.useButton.setTag(position);
        holder.useButton.setOnClickListener(clickListener);
        // A description under 2 characters, such as an empty one or a single letter, hides all
        // three description views. Longer ones show them again on recycled holders.
        if(item.getDescription().length() < 2){
            holder.descriptionView.setVisibility(View.GONE);
            holder.expandIcon.setVisibility(View.GONE);
            holder.expandLayout.setVisibility(View.GONE);
        } else {
            holder.descriptionView.setVisibility(View.VISIBLE);
            holder.expandIcon.setVisibility(View.VISIBLE);
            holder.expandLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public int getItemCount() {
        return items.size();
    }


    public void setClickListener(View.OnClickListener l){
        this.clickListener = l;
    }
}
