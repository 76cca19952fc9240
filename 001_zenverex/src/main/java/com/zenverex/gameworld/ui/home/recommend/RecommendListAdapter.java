package com.zenverex.gameworld.ui.home.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.zenverex.gameworld.activity.TagGamelistActivity;
import com.zenverex.gameworld.entity.HomeGameList;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemHomeRecommendVBinding;
import com.zenverex.xtouch.R;

/**
 * The store tab's recommended lists: one row per home section, with its games side by side and a
 * "more" link to the section's full list.
 */
public class RecommendListAdapter extends BindingAdapter<HomeGameList, ItemHomeRecommendVBinding> {

    public RecommendListAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_recommend_v;
    }

    @Override
    protected void bindItem(ItemHomeRecommendVBinding binding, final HomeGameList item) {
        RecommendGameAdapter games = new RecommendGameAdapter(context);
        if (item.getApplist() != null) {
            games.getItems().addAll(item.getApplist());
        }
        binding.setHomeGameList(item);
        binding.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        binding.setPresenter(games);
        binding.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMore(item);
            }
        });
    }

    public void openMore(HomeGameList item) {
        Intent intent = new Intent(context, TagGamelistActivity.class);
        intent.putExtra("tabKey", item.getParams());
        intent.putExtra("tagname", item.getTitle());
        context.startActivity(intent);
    }
}
