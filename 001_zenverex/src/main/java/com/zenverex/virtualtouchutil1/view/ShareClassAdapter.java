package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenverex.virtualtouchutil1.entity.ShareClass2;

import java.util.List;

/** The share classes of a game in the class spinner, one text row each. */
public class ShareClassAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutResId;
    private final List<ShareClass2.ClassificationBean> classes;

    public ShareClassAdapter(Context context, int layoutResId, List<ShareClass2.ClassificationBean> classes) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.classes = classes;
    }

    @Override
    public int getCount() {
        return classes.size();
    }

    @Override
    public Object getItem(int i) {
        return classes.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        TextView tv = (TextView) (view != null ? view : LayoutInflater.from(context).inflate(layoutResId, parent, false));
        tv.setText(classes.get(i).getTitle());
        return tv;
    }
}
