/*
 * Shows a list of StateAllInfo entries as cloud config rows, each with a title and a delete icon,
 * plus one extra invisible row after the last entry. onCreateViewHolder and onBindViewHolder
 * forward to public create and bind methods that inflate item_config_cloud_item and fill a
 * CloudItemViewHolder. Deletion takes two steps: a row's delete click reports the entry's vssid
 * and position to the registered listener, and removeItem is the method that drops the entry from
 * the list and notifies the RecyclerView.
 */
package com.zenverex.virtualtouchutil1.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.StateAllInfo;

import java.util.List;

public class CloudConfigAdapter extends RecyclerView.Adapter {


    /**
     * Held by reference, so removeItem changes the caller's list. setStates swaps it without
     * notifying, so its caller must refresh the RecyclerView itself.
     */
    private List<StateAllInfo> states;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCloudViewHolder((CloudItemViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCloudViewHolder(parent, viewType);
    }

    public interface OnCloudItemDeleteListener{
        void onDelete(String vssId, int pos);
    }

    private OnCloudItemDeleteListener deleteListener;

    public void setDeleteListener(OnCloudItemDeleteListener listener){
        this.deleteListener = listener;
    }

    public void setStates(List<StateAllInfo> list){
        this.states = list;
    }

    public CloudConfigAdapter(List<StateAllInfo> list ) {
        this.states = list;
    }

    @Override
    public int getItemCount() {
        // One more than the list size because index states.size() is the blank trailing row. An
        // empty list still yields one item.
        return states.size() +1;
    }

    public CloudItemViewHolder createCloudViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_config_cloud_item, parent, false);
        return new CloudItemViewHolder(view);
    }

    public void bindCloudViewHolder(CloudItemViewHolder holder, final int position) {
        // The trailing slot has no entry. INVISIBLE keeps its space in the layout, where GONE
        // would not. For example, with 3 entries, position 3 is blank.
        if(position == states.size()){
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        // A recycled holder may have been the hidden trailer, so visibility must be reset here.
        holder.itemView.setVisibility(View.VISIBLE);
        final StateAllInfo info = states.get(position);
        holder.titleView.setText(info.getDescription());
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(deleteListener!=null){
                    deleteListener.onDelete(info.getVssid(), position);
                }
            }
        });
    }


    public void removeItem(int pos){
        states.remove(pos);
        notifyItemRemoved(pos);
        // Rebinds the rows after pos so their captured positions shift down. For example, removing
        // index 1 of 4 leaves size 3 and rebinds 2 rows, old 2 and 3, now at 1 and 2.
        notifyItemRangeChanged(pos, states.size() - pos);
    }
}
