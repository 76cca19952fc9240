/*
 * Draws a strip of category icons (ClassificationBean) loaded from each tab's image URI, with one
 * tab optionally highlighted by selectedIndex. Unselected icons are desaturated and half
 * transparent. The selected one is full color and opaque. A click reports the tab index to the
 * listener, or -1 when the tapped tab is already selected. Both color filters are built once in
 * the constructor and shared by all rows.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.log.Logger;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.ShareClassIcon;

import java.util.List;

public class OfficialLeftTabAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "ConfigOfficalLeftTabAda";
    List<ShareClassIcon.TablistBean.ClassificationBean> tabs;
    /**
     * allTabViewType keeps its default 0. getItemViewType always returns 1, so every row takes the
     * icon branch.
     */
    static private int allTabViewType;
    static private int iconViewType = 1;
    OnOfficialTabListener tabListener;

    /**
     * -1 means none is selected. Nothing in this adapter changes it, so the onTabClick handler
     * must update it and refresh the list for the highlight to move.
     */
    public int selectedIndex = -1;

    public interface OnOfficialTabListener{
        void onTabClick(int pos);
        void onMoreClick();
    }
    ColorMatrixColorFilter grayFilter;
    ColorMatrixColorFilter normalFilter;

    public OfficialLeftTabAdapter() {
        ColorMatrix grayMatrix = new ColorMatrix();
        // Saturation 0.2 leaves a trace of color. A saturation of 1 is the identity, used to undo
        // the grey on the selected icon.
        grayMatrix.setSaturation(0.2f);
        grayFilter = new ColorMatrixColorFilter(grayMatrix);

        ColorMatrix normalMatrix = new ColorMatrix();
        normalMatrix.setSaturation(1);
        normalFilter = new ColorMatrixColorFilter(normalMatrix);
    }

    public void setTabListener(OnOfficialTabListener listener){
        this.tabListener = listener;
    }

    public void setTabs(List<ShareClassIcon.TablistBean.ClassificationBean> list){
        this.tabs = list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if(viewType == iconViewType){
            return new OfficialIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offical_icon, parent, false));
        }else {
            return new LeftTabViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_offical_all, parent, false));
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // clicking the selected tab again deselects it
        final int tabIndex = selectedIndex == position ? -1 : position;
        if(getItemViewType(position) != allTabViewType){
            Logger.log(TAG, "onBindViewHolder: " + tabs.get(position).getImg());
            OfficialIconViewHolder iconHolder = (OfficialIconViewHolder)holder;
            iconHolder.iconView.setImageURI(Uri.parse(tabs.get(position).getImg()));
            // Grey and full alpha are reset first because holders are recycled. The selected row
            // then swaps in the normal filter, and the others drop to half alpha.
            iconHolder.iconView.setColorFilter(grayFilter);
            iconHolder.iconView.setAlpha(1.0f);
            if(selectedIndex== position){
                iconHolder.iconView.setColorFilter(normalFilter);
            } else {
                iconHolder.iconView.setAlpha(0.5f);
            }

            iconHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(tabListener!= null){
                        tabListener.onTabClick(tabIndex);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // tabs must be set before the list is laid out, because the constructor leaves it null.
        return tabs.size();
    }


    @Override
    public int getItemViewType(int position) {
        return iconViewType;
    }
}
