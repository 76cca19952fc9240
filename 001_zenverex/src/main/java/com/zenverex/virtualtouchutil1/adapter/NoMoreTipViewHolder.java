package com.zenverex.virtualtouchutil1.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Holder for the row that ends the first round of a shared-config list. */
class NoMoreTipViewHolder extends RecyclerView.ViewHolder {

    public NoMoreTipViewHolder(View itemView) {
        super(itemView);
    }
}
