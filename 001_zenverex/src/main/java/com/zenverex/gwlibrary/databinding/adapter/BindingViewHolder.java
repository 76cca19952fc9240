/*
 * Plain ViewHolder for BindingAdapter; the binding is fetched from itemView through
 * DataBindingUtil, not stored here.
 */
package com.zenverex.gwlibrary.databinding.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

class BindingViewHolder extends RecyclerView.ViewHolder {
    public BindingViewHolder(View itemView) {
        super(itemView);
    }

}
