package com.zenverex.virtualtouchutil1.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.view.ExpandTextView;

/** Holder for an official-config row: title, folding description and the use button. */
class OfficialItemViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    ExpandTextView descriptionView;
    ImageView expandIcon;
    View expandLayout;
    View useButton;

    public OfficialItemViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_config_official_item_title);
        descriptionView = itemView.findViewById(R.id.tv_config_official_item_des);
        expandIcon = itemView.findViewById(R.id.iv_config_official_item_expand);
        expandLayout = itemView.findViewById(R.id.layout_config_official_item_expand);
        useButton = itemView.findViewById(R.id.btn_config_official_item_use);
    }
}
