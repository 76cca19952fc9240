/*
 * Shows GameItem rows as an icon and a name, and opens GameDetailActivity when either one is
 * tapped. The detail screen gets the game's name, id and gift-bag flag.
 */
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

public class HomeGameAdapter extends RecyclerView.Adapter {
    private List<GameItem> games;
    private Activity activity;
    private Object owner;
    /**
     * Identity hash of this adapter, used as the prefix of each holder's "adapterId_position" tag.
     */
    private long adapterId = 0;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((HomeGameViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    public HomeGameAdapter(List<GameItem> games, Activity activity, Object owner) {
        this.games = games;
        this.activity = activity;
        this.owner = owner;
        adapterId = this.hashCode();
    }

    public void bindHolder(HomeGameViewHolder holder, int position) {
        final GameItem item = games.get(position);
        // A null item returns early. The reused holder then keeps the icon, name and listeners
        // from the row it showed before.
        if(item == null){
            return;
        }

        // Prefixing "" turns a null icon into the text "null" instead of passing null to
        // Uri.parse.
        holder.iconView.setImageURI(Uri.parse(""+item.getIcon()));
        holder.nameView.setText(item.getGamename());
        holder.setRequestTag(adapterId+"_"+position);
        // One listener is shared by the icon and the name, so tapping either opens the same detail
        // screen.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameDetailActivity.start(activity, item.getGamename(), item.getGameid(), item.getHasgiftbag());
            }
        };

        holder.iconView.setOnClickListener(onClickListener);
        holder.nameView.setOnClickListener(onClickListener);
    }

    public HomeGameViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root's layout_* attributes are not applied.
        View view = LayoutInflater.from(activity).inflate(R.layout.home_game_item, null, false);
        return new HomeGameViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return games.size();
    }

    public class HomeGameViewHolder extends RecyclerView.ViewHolder{
        private SimpleDraweeView iconView;
        private TextView nameView;
        private String requestTag;
        public HomeGameViewHolder(View view) {
            super(view);
            iconView = (SimpleDraweeView) view.findViewById(cn.smssdk.R.id.icon);
            nameView = (TextView) view.findViewById(R.id.name);
        }

        public void setRequestTag(String requestTag) {
            this.requestTag = requestTag;
        }
    }
}
