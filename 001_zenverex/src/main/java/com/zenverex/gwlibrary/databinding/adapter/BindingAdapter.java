/*
 * RecyclerView adapter base backed by an ObservableArrayList whose changes drive the adapter's
 * notify calls. Subclasses give a layout per view type and fill one item into its generated
 * binding. onCreateViewHolder inflates that layout with DataBindingUtil, and onBindViewHolder gets
 * the binding back from the item view. The list callback is registered only while the adapter is
 * attached to a RecyclerView, so edits made while detached raise no notifications. Each callback
 * stores the sender as items and then sends the matching notification; replaces and moves fall
 * back to a full refresh.
 */
package com.zenverex.gwlibrary.databinding.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ObservableArrayList;
import androidx.databinding.ObservableList;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BindingAdapter<M, B extends ViewDataBinding> extends RecyclerView.Adapter {

    protected Context context;
    /**
     * Created empty in the constructor; edits made through getItems() are what reach listCallback.
     */
    protected ObservableArrayList<M> items;
    /**
     * A single instance per adapter, so the exact object added on attach can be removed on detach.
     */
    protected BindingAdapter<M, B>.ListCallback listCallback;

    public void setItemListener(ItemClickListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Called with the position before every bind, not on clicks.
     */
    public ItemClickListener itemListener;


    public BindingAdapter(Context context) {
        this.context = context;
        items = new ObservableArrayList<>();
        listCallback = new ListCallback();
    }

    public ObservableArrayList<M> getItems() {
        return items;
    }

    @LayoutRes
    protected abstract int getLayoutId(int viewType);

    protected abstract void bindItem(B binding, M item);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Unchecked cast: the binding generated for getLayoutId(viewType) must really be a B, or a
        // subclass's bindItem fails with ClassCastException.
        B binding = (B) DataBindingUtil.inflate(LayoutInflater.from(context),
                getLayoutId(viewType), parent, false);

        // The holder keeps no binding; onBindViewHolder recovers it from the root view.
        return new BindingViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Null for a view not inflated through DataBindingUtil; bindItem is still called then, and
        // only executePendingBindings is skipped.
        B binding = DataBindingUtil.getBinding(holder.itemView);
        if (itemListener != null) {
            itemListener.onItemBind(position);
        }
        bindItem(binding, items.get(position));
        if (binding != null) {
            // Applies the bindings now rather than on the next frame, so the row is laid out with
            // its new data.
            binding.executePendingBindings();
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Paired with the removal in onDetachedFromRecyclerView, so the list stops notifying an
        // adapter that has left its RecyclerView.
        items.addOnListChangedCallback(listCallback);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        items.removeOnListChangedCallback(listCallback);
    }

    protected void onListReplaced(ObservableArrayList<M> sender) {
        setItems(sender);
        // A whole-list change carries no range, so every row is redrawn.
        notifyDataSetChanged();
    }

    protected void onItemsChanged(ObservableArrayList<M> sender, int positionStart, int itemChanged) {
        setItems(sender);
        // Example: items.set(3, x) arrives as positionStart 3, itemChanged 1 and refreshes only
        // row 3.
        notifyItemRangeChanged(positionStart, itemChanged);
    }

    protected void onItemsInserted(ObservableArrayList<M> sender, int positionStart, int itemInserted) {
        setItems(sender);
        // Example: addAll of 2 elements to a list of 5 arrives as positionStart 5, itemInserted 2.
        notifyItemRangeInserted(positionStart, itemInserted);
    }

    protected void onItemsMoved(ObservableArrayList<M> sender) {
        // Move positions are dropped and the whole list is refreshed instead.
        setItems(sender);
        notifyDataSetChanged();
    }

    protected void onItemsRemoved(ObservableArrayList<M> sender, int positionStart, int itemRemoved) {
        setItems(sender);
        // Example: items.remove(0) arrives as positionStart 0, itemRemoved 1.
        notifyItemRangeRemoved(positionStart, itemRemoved);
    }

    protected void setItems(ObservableArrayList<M> source) {
        // For events raised by items itself, the sender is the same object, so the reference does
        // not change.
        this.items = source;
    }

    public interface ItemClickListener {
        void onItemBind(int position);
    }


    /**
     * Forwards each list event to the protected hooks above, so subclasses change the reaction by
     * overriding a hook.
     */
    class ListCallback extends ObservableList.OnListChangedCallback<ObservableArrayList<M>> {
        @Override
        public void onChanged(ObservableArrayList<M> sender) {
            onListReplaced(sender);
        }

        @Override
        public void onItemRangeChanged(ObservableArrayList<M> sender, int positionStart, int itemCount) {
            onItemsChanged(sender, positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(ObservableArrayList<M> sender, int positionStart, int itemCount) {
            onItemsInserted(sender, positionStart, itemCount);
        }

        @Override
        public void onItemRangeMoved(ObservableArrayList<M> sender, int fromPosition, int toPosition, int itemCount) {
            // fromPosition, toPosition and itemCount are not passed on.
            onItemsMoved(sender);
        }

        @Override
        public void onItemRangeRemoved(ObservableArrayList<M> sender, int positionStart, int itemCount) {
            onItemsRemoved(sender, positionStart, itemCount);
        }
    }
}
