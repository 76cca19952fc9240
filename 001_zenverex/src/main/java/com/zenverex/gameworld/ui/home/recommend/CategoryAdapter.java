package com.zenverex.gameworld.ui.home.recommend;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenverex.gameworld.activity.TagGamelistActivity;
import com.zenverex.gameworld.entity.CateGoryList;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapter;
import com.zenverex.virtualtouchutil.databinding.ItemHomeClazzCategoryBinding;
import com.zenverex.xtouch.R;

/**
 * The store's game categories; a tap opens the category's game list.
 */
public class CategoryAdapter extends BindingAdapter<CateGoryList.CategorylistBean, ItemHomeClazzCategoryBinding> {

    public CategoryAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId(int viewType) {
        return R.layout.item_home_clazz_category;
    }

    @Override
    protected void bindItem(ItemHomeClazzCategoryBinding binding, final CateGoryList.CategorylistBean item) {
        binding.setData(item);
        binding.getRoot().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCategory(item);
            }
        });
    }

    public void openCategory(CateGoryList.CategorylistBean item) {
        Intent intent = new Intent(context, TagGamelistActivity.class);
        intent.putExtra("tagid", item.getId());
        intent.putExtra("tagtype", "category");
        intent.putExtra("tagname", item.getName());
        context.startActivity(intent);
    }
}
