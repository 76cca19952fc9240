package com.zenverex.gameworld.ui.home.recommend;

import android.content.Context;
import android.view.View;

import com.zenverex.gameworld.activity.GameDetailActivity;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemHomeRecommendHBinding;
import com.zenverex.xtouch.R;

/**
 * The games of one recommended section; a tap opens the game's detail.
 */
public class RecommendGameAdapter extends BindingAdapter<GameItem, ItemHomeRecommendHBinding> {

    public RecommendGameAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_recommend_h;
    }

    @Override
    protected void bindItem(ItemHomeRecommendHBinding binding, final GameItem item) {
        binding.setGameItem(item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGame(item);
            }
        });
    }

    public void openGame(GameItem item) {
        GameDetailActivity.start(context, item.getGamename(), item.getGameid());
    }
}
