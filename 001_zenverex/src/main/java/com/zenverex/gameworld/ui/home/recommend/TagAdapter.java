package com.zenverex.gameworld.ui.home.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenverex.gameworld.activity.TagGamelistActivity;
import com.zenverex.gameworld.entity.TagListResponse;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemHomeClazzTagBinding;
import com.zenverex.xtouch.R;

/**
 * The store's tags (a random pick of them); a tap opens the tag's game list.
 */
public class TagAdapter extends BindingAdapter<TagListResponse.TaglistBean, ItemHomeClazzTagBinding> {

    public TagAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_clazz_tag;
    }

    @Override
    protected void bindItem(ItemHomeClazzTagBinding binding, final TagListResponse.TaglistBean item) {
        binding.setData(item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTag(item);
            }
        });
    }

    public void openTag(TagListResponse.TaglistBean item) {
        Intent intent = new Intent(context, TagGamelistActivity.class);
        intent.putExtra("tagid", item.getTagid());
        intent.putExtra("tagtype", item.getTagtype() == null || item.getTagtype().isEmpty() ? "tag" : item.getTagtype());
        intent.putExtra("tagname", item.getTagname());
        context.startActivity(intent);
    }
}
