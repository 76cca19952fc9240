/*
 * Holds the single tab view of an item_offical_all row, which OfficialLeftTabAdapter creates for
 * its non-icon view type.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.virtualtouchutil1.R;

class LeftTabViewHolder extends RecyclerView.ViewHolder {

    View tabView;

    public LeftTabViewHolder(View itemView) {
        super(itemView);
        tabView = itemView.findViewById(R.id.tv_config_left_tab_item);
    }
}
