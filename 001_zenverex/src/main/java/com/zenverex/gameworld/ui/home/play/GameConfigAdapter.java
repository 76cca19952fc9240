package com.zenverex.gameworld.ui.home.play;

import android.content.Context;
import android.view.View;

import com.zenverex.gameworld.entity.GameConfigBean;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemHomePlayGameConfigBinding;
import com.zenverex.xtouch.R;

/**
 * The play tab's configuration cards (key setting, help...) for the connected pad.
 */
public class GameConfigAdapter extends BindingAdapter<GameConfigBean, ItemHomePlayGameConfigBinding> {

    public interface GameConfigListener {
        void onConfigClick(GameConfigBean config);
    }

    private GameConfigListener listener;

    public GameConfigAdapter(Context context) {
        super(context);
    }

    public void setListener(GameConfigListener listener) {
        this.listener = listener;
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_play_game_config;
    }

    @Override
    protected void bindItem(ItemHomePlayGameConfigBinding binding, final GameConfigBean item) {
        binding.setGameConfig(item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfigClick(item);
                }
            }
        });
    }
}
