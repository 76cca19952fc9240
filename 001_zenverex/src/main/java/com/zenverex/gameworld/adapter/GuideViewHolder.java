package com.zenverex.gameworld.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.xtouch.R;

/**
 * Row of the guide list on a game's detail page: the guide's title.
 */
public class GuideViewHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    public GuideViewHolder(View itemView) {
        super(itemView);
        titleView = (TextView) itemView.findViewById(R.id.guide_title);
    }
}
