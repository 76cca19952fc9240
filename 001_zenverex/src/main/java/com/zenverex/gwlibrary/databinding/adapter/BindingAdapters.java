/*
 * Static data-binding adapters for layout XML. setRecyclerConfig sets up a RecyclerView from
 * base_adapter, layout_manager, gridCount, divider and flex, any of which may be missing. url
 * loads an image into a Fresco SimpleDraweeView, and gone and visible switch a view between
 * VISIBLE and GONE.
 */
package com.zenverex.gwlibrary.databinding.adapter;

import android.graphics.Color;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.zenverex.gwlibrary.R;
import com.zenverex.gwlibrary.utils.GridDividerDecoration;

public class BindingAdapters {

    /**
     * With requireAll false, an absent attribute arrives as null for objects and as 0 or false for
     * primitives, which is what the checks below test.
     */
    @androidx.databinding.BindingAdapter(value = {"base_adapter", "layout_manager", "gridCount", "divider", "flex"}, requireAll = false)
    public static void setRecyclerConfig(RecyclerView recyclerView
            , BindingAdapter adapter
            , RecyclerView.LayoutManager manager
            , int gridCount
            , boolean divider
            , boolean flex) {
        // An explicit layout manager is kept only when gridCount is 0 or below; a positive
        // gridCount replaces it with a grid. Example: gridCount 3 with divider true gives a
        // 3-column GridLayoutManager plus one GridDividerDecoration.
        if (manager == null
                && gridCount <= 0) {
            manager = new LinearLayoutManager(recyclerView.getContext());
            // Dividers from an earlier call are removed before one is added again.
            if (divider) {
                removeDividers(recyclerView);
                DividerItemDecoration dividerDecoration = new DividerItemDecoration(recyclerView.getContext(), DividerItemDecoration.VERTICAL);
                dividerDecoration.setDrawable(recyclerView.getContext().getResources().getDrawable(R.drawable.divider_rv));
                recyclerView.addItemDecoration(dividerDecoration);
            }
        }
        if (gridCount > 0) {
            manager = new GridLayoutManager(recyclerView.getContext(), gridCount);
            if (divider) {
                removeDividers(recyclerView);
                recyclerView.addItemDecoration(new GridDividerDecoration(2, Color.parseColor("#e7eaed")));
            }
        }
        // With flex true, the manager chosen above is discarded, but any divider added above
        // stays.
        recyclerView.setLayoutManager(flex ? new FlexboxLayoutManager(recyclerView.getContext()) : manager);
        recyclerView.setAdapter(adapter);
    }

    private static void removeDividers(RecyclerView recyclerView) {
        // Walks backwards so that removing index i does not shift decorations still to be checked.
        for (int i = recyclerView.getItemDecorationCount() - 1; i >= 0; i--) {
            RecyclerView.ItemDecoration decoration = recyclerView.getItemDecorationAt(i);
            // Only the two divider types are removed; other decorations stay.
            if (decoration instanceof DividerItemDecoration || decoration instanceof GridDividerDecoration) {
                recyclerView.removeItemDecorationAt(i);
            }
        }
    }

    @androidx.databinding.BindingAdapter(value = {"url"}, requireAll = false)
    public static void setImageUrl(SimpleDraweeView simpleDraweeView, String url) {
        // A null url leaves the current image unchanged.
        if (url == null) {
            return;
        }
        if (url.startsWith("http")) {
            simpleDraweeView.setImageURI(Uri.parse(url));
        } else {
            simpleDraweeView.setImageURI(Uri.parse("" + url));
        }
    }

    @androidx.databinding.BindingAdapter(value = {"gone"}, requireAll = false)
    public static void setGone(View view, boolean gone) {
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
    }

    @androidx.databinding.BindingAdapter(value = {"visible"}, requireAll = false)
    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
