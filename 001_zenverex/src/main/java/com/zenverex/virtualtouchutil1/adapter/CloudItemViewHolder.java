/*
 * Caches the title text view and delete icon of one item_config_cloud_item row so
 * CloudConfigAdapter can bind them without repeated lookups.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.virtualtouchutil1.R;

class CloudItemViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ImageView deleteButton;

    public CloudItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_config_cloud_item_title);
        deleteButton = itemView.findViewById(R.id.iv_config_cloud_item_del);
    }
}
