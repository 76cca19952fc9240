package com.zenverex.gameworld.adapter;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.activity.GameDetailActivity;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.xtouch.R;

import java.util.List;

/**
 * The three top games above a ranking list: icon, rank and name; a tap opens the game's detail.
 */
public class RankTopAdapter extends RecyclerView.Adapter<RankTopAdapter.TopViewHolder> {

    private final Activity activity;
    private final List<GameItem> items;
    private final Object owner;

    public RankTopAdapter(Activity activity, List<GameItem> items, Object owner) {
        this.activity = activity;
        this.items = items;
        this.owner = owner;
    }

    @Override
    public TopViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TopViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_rank_top, parent, false));
    }

    @Override
    public void onBindViewHolder(TopViewHolder holder, int position) {
        final GameItem item = items.get(position);
        holder.iconView.setImageURI(Uri.parse("" + item.getIcon()));
        holder.nameView.setText(item.getGamename());
        holder.rankView.setText(String.valueOf(position + 1));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameDetailActivity.start(activity, item.getGamename(), item.getGameid());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class TopViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView iconView;
        TextView nameView;
        TextView rankView;

        TopViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.icon);
            nameView = (TextView) itemView.findViewById(R.id.name);
            rankView = (TextView) itemView.findViewById(R.id.rank_tv);
        }
    }
}
