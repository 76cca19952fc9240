package com.zenverex.virtualtouchutil1.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;

import java.util.ArrayList;

/**
 * The user's games in MyGameActivity's grid: icon and name; an entry without a package is the
 * "add a game" tile.
 */
public class GameAdapter extends BaseAdapter {

    private ArrayList<AppInfo> games;
    private final Context context;

    public GameAdapter(ArrayList<AppInfo> games, Context context) {
        this.games = games == null ? new ArrayList<AppInfo>() : games;
        this.context = context;
    }

    public void setGames(ArrayList<AppInfo> games) {
        this.games = games == null ? new ArrayList<AppInfo>() : games;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return games.size();
    }

    @Override
    public Object getItem(int position) {
        return games.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_mygame_grid, parent, false);
        ImageView icon = view.findViewById(R.id.game_icon);
        TextView name = view.findViewById(R.id.game_name);
        AppInfo game = games.get(position);
        if (game.getPackageName() == null) {
            icon.setImageResource(R.drawable.add1);
            name.setText("");
        } else {
            icon.setImageDrawable(game.getIcon());
            name.setText(game.getAppName());
        }
        return view;
    }
}
