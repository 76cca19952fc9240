/*
 * Looks up the title, delete, share and use views of one item_config_my_item row once, so
 * MyConfigAdapter can bind and recolor them on each reuse.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.virtualtouchutil1.R;

class MyConfigViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ImageView shareButton;
    ImageView deleteButton;
    RoundButton useButton;

    public MyConfigViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_config_mine_item_title);
        deleteButton = itemView.findViewById(R.id.iv_config_mine_item_del);

        useButton = itemView.findViewById(R.id.btn_config_mine_item_use);

        shareButton = itemView.findViewById(R.id.iv_config_mine_item_share);

        // The share icon is forced visible at creation, whatever the layout sets. Binding never
        // changes it.
        shareButton.setVisibility(View.VISIBLE);

    }
}
