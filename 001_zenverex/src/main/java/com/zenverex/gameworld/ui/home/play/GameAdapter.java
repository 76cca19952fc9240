package com.zenverex.gameworld.ui.home.play;

import android.content.Context;
import android.view.View;

import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemHomePlayGameBinding;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;
import com.zenverex.xtouch.R;

/**
 * The play tab's games: a tap launches the game with key mapping, a long press offers to
 * remove it.
 */
public class GameAdapter extends BindingAdapter<AppInfo, ItemHomePlayGameBinding> {

    public interface GameListener {
        void onGameClick(AppInfo appInfo);

        void onGameLongClick(AppInfo appInfo, View view);
    }

    private GameListener listener;

    public GameAdapter(Context context) {
        super(context);
    }

    public void setListener(GameListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_play_game;
    }

    @Override
    protected void bindItem(ItemHomePlayGameBinding binding, final AppInfo item) {
        binding.setGameInfo(item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onGameClick(item);
                }
            }
        });
        binding.getRoot().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onGameLongClick(item, v);
                }
                return true;
            }
        });
    }
}
