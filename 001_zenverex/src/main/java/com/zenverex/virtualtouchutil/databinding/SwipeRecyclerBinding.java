/*
 * Binds one RecyclerView inside a SwipeRefreshLayout to a RecommendListAdapter variable. setItem
 * stores the adapter, sets bit 0x1 and requests a rebind. executeBindings then reconfigures the
 * list whenever that bit or the full-rebind bit 0x2 is set.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

public class SwipeRecyclerBinding extends ViewHomeRecommendBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Both views carry binding tags, so no id lookups are needed.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = null;

    // bit 0: item, bit 1: rebind everything
    private long mDirtyFlags = -1L;
    public SwipeRecyclerBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private SwipeRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the SwipeRefreshLayout root and slot 1 the RecyclerView. The local field count
        // is 0 because nothing is observed.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (androidx.swiperefreshlayout.widget.SwipeRefreshLayout) bindings[0]
        );
        this.recyclerView.setTag(null);
        this.swipeRefresh.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // 0x2 is inside the 0x3 mask, so the first pass configures the list even before
            // setItem is called.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 3 is accepted; any other id returns false.
        if (3 == variableId) {
            setItem((com.zenverex.gameworld.ui.home.recommend.RecommendListAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setItem(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.recommend.RecommendListAdapter Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ;
        com.zenverex.gameworld.ui.home.recommend.RecommendListAdapter item = mItem;

        // 0x3 covers the item bit and a full rebind. Both paths reconfigure the list with the
        // current item, which may be null.
        if ((dirtyFlags & 0x3L) != 0) {

                com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setRecyclerConfig(this.recyclerView, item, (androidx.recyclerview.widget.RecyclerView.LayoutManager)null, 0, false, false);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
