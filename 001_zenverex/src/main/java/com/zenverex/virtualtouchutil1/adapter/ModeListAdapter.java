package com.zenverex.virtualtouchutil1.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The list of touch modes on the left of a button's setting dialog. The selected row is the
 * page on show; the current mode (the one the button had when the dialog opened) is in bold.
 */
public class ModeListAdapter extends BaseAdapter {

    private final List<String> modeNames;
    private final Context context;
    private int selection;
    private int currentMode = -1;

    public ModeListAdapter(List<String> modeNames, Context context, int selection) {
        this.modeNames = modeNames;
        this.context = context;
        this.selection = selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
        notifyDataSetChanged();
    }

    public int getSelection() {
        return selection;
    }

    public String getSelectedMode() {
        return selection >= 0 && selection < modeNames.size() ? modeNames.get(selection) : "";
    }

    public void setCurrentMode(int currentMode) {
        this.currentMode = currentMode;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return modeNames.size();
    }

    @Override
    public Object getItem(int position) {
        return modeNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(24, 18, 24, 18);
        row.setText(modeNames.get(position));
        row.setTextColor(position == selection ? Color.WHITE : Color.LTGRAY);
        row.setBackgroundColor(position == selection ? Color.rgb(0, 120, 215) : Color.TRANSPARENT);
        row.setTypeface(null, position == currentMode ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
