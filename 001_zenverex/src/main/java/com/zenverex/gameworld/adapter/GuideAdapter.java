/*
 * Shows one help link title per row; tapping a title opens WebViewActivity with that link's title
 * and URL.
 */
package com.zenverex.gameworld.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.activity.WebViewActivity;
import com.zenverex.gameworld.entity.GameDetail;
import com.zenverex.xtouch.R;

import java.util.ArrayList;
import java.util.List;

public class GuideAdapter extends RecyclerView.Adapter <GuideViewHolder>{

    /**
     * Starts empty, so getItemCount is 0 until setItems is called.
     */
    private List<GameDetail.help_linkBean> items = new ArrayList<>();

    /**
     * Replaces the list reference without notifying; the caller must call notifyDataSetChanged for
     * the rows to update.
     */
    public void setItems(List<GameDetail.help_linkBean> items) {
        this.items = items;
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detail_guide, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GuideViewHolder holder, final int position) {
        holder.titleView.setText(items.get(position).getTitle());
        holder.titleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the title and link at click time from the current list, using the position
                // captured at bind time.
                WebViewActivity.startWebView(holder.titleView.getContext(), items.get(position).getTitle(),items.get(position).getLink());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

}
