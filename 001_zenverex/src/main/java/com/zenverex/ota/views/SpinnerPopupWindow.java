/*
 * Shows a list of items in a focusable popup, either as text or, when showIcons is set, as images.
 * The constructor inflates the layout and connects a ListView to an inner adapter that reads the
 * list passed in. The given listener receives the item clicks.
 */
package com.zenverex.ota.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenverex.ota.R;

import java.util.List;

public class SpinnerPopupWindow<T> extends PopupWindow {

    private LayoutInflater inflater;
    private List<T> items;
    private ListView listView;
    private SpinnerAdapter adapter;
    /**
     * Fixed for the popup's whole life, it chooses whether each row shows text or an icon.
     */
    private boolean showIcons;

    public SpinnerPopupWindow(Context context, List<T> items, AdapterView.OnItemClickListener listener,boolean showIcons) {
        super(context);
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.showIcons = showIcons;
        initView(listener);
    }

    private void initView(AdapterView.OnItemClickListener listener) {
        View view = inflater.inflate(R.layout.spiner_window_layout, null);
        setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup takes key and touch focus from the window beneath it.
        this.setFocusable(true);
        // Fully transparent background, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0x00000000));
        listView = (ListView) view.findViewById(R.id.popup_listview);
        adapter = new SpinnerAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(listener);

    }

    /**
     * Caches a row's two views in the row's tag, so recycled rows skip findViewById.
     */
    private class ViewHolder {
        private TextView textView;
        private ImageView iconView;
    }

    private class SpinnerAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // A row's position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Visibility is set only when a row is inflated, which is enough because showIcons
            // never changes after construction.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.pop_up_spinner_layout_item, null);
                holder.textView = (TextView) convertView.findViewById(R.id.pop_up_item_text_tv);
                holder.iconView = (ImageView) convertView.findViewById(R.id.pop_up_item_text_iv);
                if(showIcons){
                    holder.textView.setVisibility(View.GONE);
                    holder.iconView.setVisibility(View.VISIBLE);
                }else {
                    holder.textView.setVisibility(View.VISIBLE);
                    holder.iconView.setVisibility(View.GONE);
                }
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            if(showIcons){
                // In icon mode, each item's toString must be a decimal drawable resource id;
                // otherwise parseInt throws NumberFormatException.
                holder.iconView.setImageResource(Integer.parseInt(getItem(position).toString()));
            }else {
                holder.textView.setText(getItem(position).toString());
            }
            return convertView;
        }
    }

}
