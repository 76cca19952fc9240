package com.zenverex.virtualtouchutil1.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.virtualtouchutil1.R;

/** Holder for a shared-config row: title, description, author, phone and date, likes, action. */
class NetConfigViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;
    View descriptionLayout;
    TextView descriptionView;
    View moreButton;
    View officialTag;
    TextView infoView;
    TextView likeCountView;
    ImageView likeButton;
    TextView nicknameView;
    TextView actionButton;
    View arrowView;

    public NetConfigViewHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_config_net_item_title);
        descriptionLayout = itemView.findViewById(R.id.layout_config_net_item_des);
        descriptionView = itemView.findViewById(R.id.tv_config_net_item_des);
        moreButton = itemView.findViewById(R.id.tv_config_net_item_more);
        officialTag = itemView.findViewById(R.id.tv_config_net_item_official);
        infoView = itemView.findViewById(R.id.tv_config_net_item_info);
        likeCountView = itemView.findViewById(R.id.tv_config_net_item_like_count);
        likeButton = itemView.findViewById(R.id.iv_config_net_item_like);
        nicknameView = itemView.findViewById(R.id.tv_config_net_item_nickname);
        actionButton = itemView.findViewById(R.id.btn_config_net_item_action);
        arrowView = itemView.findViewById(R.id.iv_config_net_item_arrow);
    }
}
