package com.zenverex.ota.configManager.vxbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 基类adapter
 *
 * @param <T> 数据
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected List<T> mList = new ArrayList<>();
    private OnClickListener mPageClickListener;

    /**
     * 创建VH 统一
     *
     * @param parent  parent
     * @param viewType viewType
     * @return vh
     */
    @NonNull
    @Override
    public final BaseViewHolder<T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false lets the root's layout params resolve against
        // parent, while RecyclerView does the attaching itself.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(getLayoutId(viewType), parent, false);
        return createViewHolder(parent, itemView, viewType);
    }

    /**
     * 绑定VH 统一 并抛出自动绑定数据
     *
     * @param holder   holder
     * @param position position
     */
    @Override
    public final void onBindViewHolder(@NonNull BaseViewHolder<T> holder, int position) {
        // bindData uses the position given to this bind. The click listener reads the holder's
        // current position at click time, so a row moved without a rebind reports where it is now.
        int adapterPosition = position;
        // Set on every bind so a recycled view never keeps the listener of its previous row.
        holder.itemView.setOnClickListener(view -> {
            int clickPosition = holder.getAdapterPosition();
            if (mPageClickListener != null && clickPosition != RecyclerView.NO_POSITION) {
                mPageClickListener.onClick(view, clickPosition);
            }
        });
        bindData(holder, mList.get(adapterPosition), adapterPosition, getListSize());
    }

    /**
     * 获取ViewType 可不实现 {@link #getViewType(int)}
     *
     * @param position position
     * @return viewType
     */
    @Override
    public final int getItemViewType(int position) {
        return getViewType(position);
    }

    @Override
    public final int getItemCount() {
        return getListSize();
    }

    /**
     * 默认创建View Holder
     *
     * @param parent   parent
     * @param itemView view
     * @param viewType viewType
     * @return viewHolder
     */
    public BaseViewHolder<T> createViewHolder(@NonNull ViewGroup parent, View itemView, int viewType) {
        return new BaseViewHolder<>(itemView);
    }

    /**
     * 绑定数据抽象方法
     *
     * @param holder   holder
     * @param data     数据
     * @param position position
     * @param length   长度
     */
    protected abstract void bindData(BaseViewHolder<T> holder, T data, int position, int length);

    /**
     * 获取布局 必须实现
     *
     * @param viewType 创建VH类型
     * @return layoutId
     */
    @LayoutRes
    public abstract int getLayoutId(int viewType);

    /**
     * 获取类型 可选
     *
     * @param position {@link RecyclerView.Adapter#getItemViewType(int)}
     * @return int
     */
    protected int getViewType(int position) {
        return 0;
    }

    /**
     * Returns the live list, not a copy. Changes made through it change what the adapter shows.
     */
    List<T> getData() {
        return mList;
    }

    /**
     * Copies the elements into the adapter's own list, and a null list just empties it. No notify
     * call is made here, so the caller must refresh the RecyclerView.
     */
    public void setData(List<? extends T> list) {
        mList.clear();
        if (list != null) {
            mList.addAll(list);
        }
    }

    void setPageClickListener(OnClickListener clickListener) {
        mPageClickListener = clickListener;
    }

    public int getListSize() {
        return mList.size();
    }

    /**
     * 定义点击Listener
     */
    public interface OnClickListener {
        void onClick(View view, int position);
    }
}
