package com.zenverex.virtualtouchutil1.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.virtualtouchutil1.R;

/** Holder for an official class shown as its icon. */
class OfficialIconViewHolder extends RecyclerView.ViewHolder {

    SimpleDraweeView iconView;

    public OfficialIconViewHolder(View itemView) {
        super(itemView);
        iconView = itemView.findViewById(R.id.iv_config_official_icon);
    }
}
