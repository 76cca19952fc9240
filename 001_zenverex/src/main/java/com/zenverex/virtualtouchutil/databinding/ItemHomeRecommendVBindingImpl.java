/*
 * Binds a section made of a title, a RecyclerView and a "more" view. Each of its three setters
 * sets its own dirty bit and requests a rebind. executeBindings takes and clears the bits under
 * the object lock, then uses two masks: the title updates only when the HomeGameList changed, and
 * BindingAdapters.setRecyclerConfig runs only when the adapter or layout manager changed. A full
 * refresh (bit 0x8) satisfies both masks.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.entity.HomeGameList;
import com.zenverex.gameworld.ui.home.recommend.RecommendGameAdapter;
import com.zenverex.gwlibrary.databinding.adapter.BindingAdapters;
import com.zenverex.virtualtouchutil.R;

public class ItemHomeRecommendVBindingImpl extends ItemHomeRecommendVBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_more, 3);
    }

    /**
     * Bits: 0x1 layoutManager, 0x2 homeGameList, 0x4 presenter, 0x8 full refresh. The starting
     * value -1 keeps pending bindings reported until the constructor sets 0x8.
     */
    private long dirtyFlags = -1;
    @androidx.annotation.NonNull
    private final LinearLayout container;

    public ItemHomeRecommendVBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Four slots are mapped: 0 is the container, 1 the title, 2 the list and 3 the "more"
        // view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemHomeRecommendVBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (androidx.recyclerview.widget.RecyclerView) bindings[2]
            , (TextView) bindings[3]
            );
        // Only tag-found views are reset here. moreView was located through its id, so its tag is
        // left alone.
        this.titleView.setTag(null);
        this.recyclerView.setTag(null);
        this.container = (LinearLayout) bindings[0];
        this.container.setTag(null);
        setRootTag(root);
                // An initial full pass configures the list and clears the title before any setter
                // runs.
                invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x8 is part of both 0xa and 0xd, so one bit refreshes the title and the list.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable)  {
        boolean variableSet = true;
        // Ids 7, 4 and 6 each match the id that their setter passes to notifyPropertyChanged. A
        // mismatched type throws ClassCastException, and unknown ids return false.
        if (7 == variableId) {
            setLayoutManager((RecyclerView.LayoutManager) variable);
        }
        else if (4 == variableId) {
            setHomeGameList((HomeGameList) variable);
        }
        else if (6 == variableId) {
            setPresenter((RecommendGameAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLayoutManager(@androidx.annotation.Nullable RecyclerView.LayoutManager layoutManager) {
    this.layoutManager = layoutManager;
    synchronized(this) {
            // Each setter ORs in its own bit under the lock, so several setters called before one
            // pass all take effect together.
            dirtyFlags |= 0x1L;
    }
    notifyPropertyChanged(7);
        super.requestRebind();
}

    @Override
    public void setHomeGameList(@androidx.annotation.Nullable HomeGameList homeGameList) {
    this.homeGameList = homeGameList;
    synchronized(this) {
            dirtyFlags |= 0x2L;
    }
    notifyPropertyChanged(4);
        super.requestRebind();
}

    @Override
    public void setPresenter(@androidx.annotation.Nullable RecommendGameAdapter presenter) {
    this.presenter = presenter;
    synchronized(this) {
            dirtyFlags |= 0x4L;
    }
    notifyPropertyChanged(6);
        super.requestRebind();
}

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Capture and clear are atomic, so setters running during the view writes schedule a
            // new pass instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        RecyclerView.LayoutManager layoutManager = this.layoutManager;
        HomeGameList homeGameList = this.homeGameList;
        RecommendGameAdapter presenter = this.presenter;
        java.lang.String homeGameListTitle = null;

        // 0xa is homeGameList (0x2) plus full refresh (0x8). The title is read only when one of
        // those is set.
        if ((dirtyFlags & 0xaL) != 0) {

                if (homeGameList != null) {
                    // read homeGameList.title
                    homeGameListTitle = homeGameList.getTitle();
                }
        }
        // 0xd is layoutManager (0x1), presenter (0x4) and full refresh (0x8). Example:
        // setPresenter alone leaves 0x4, so 0x4 & 0xd = 4 reconfigures the list, while 0x4 & 0xa =
        // 0 leaves the title untouched.
        if ((dirtyFlags & 0xdL) != 0) {

            // All current values are passed on each call, including a null presenter or layout
            // manager.
            BindingAdapters.setRecyclerConfig(this.recyclerView, presenter, layoutManager, 0, false, false);
        }
        if ((dirtyFlags & 0xaL) != 0) {

            // A null homeGameList gives a null title, which clears the text.
            TextViewBindingAdapter.setText(this.titleView, homeGameListTitle);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked (local field count 0), so changes inside a HomeGameList
        // appear only after a setter or invalidateAll.
        return false;
    }
}
