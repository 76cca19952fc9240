/*
 * Adapts a list of strings for an AdapterView, inflating one TextView per row from the given
 * layout resource.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

class StringListAdapter2 extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView always read the caller's current list.
     */
    List<String> items;
    int itemLayoutRes;
    Context context;

    public StringListAdapter2(Context context, int itemLayoutRes, List<String> data){
        this.items = data;
        this.itemLayoutRes = itemLayoutRes;
        this.context = context;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the ID, so an item's ID changes if items are inserted or removed
        // before it.
        return i;
    }

    @NonNull
    @Override
    public View getView(int i, @Nullable View view, @NonNull ViewGroup viewGroup) {
        // A new view is inflated on every call and the recycled view is ignored; the layout's root
        // must be a TextView, or the cast fails.
        TextView textView = (TextView) LayoutInflater.from(context).inflate(itemLayoutRes, viewGroup, false);
        textView.setText(items.get(i));
        return textView;
    }
}
