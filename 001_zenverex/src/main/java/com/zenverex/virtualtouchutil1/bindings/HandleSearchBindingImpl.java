/*
 * Concrete binding for activity_handle_search that pushes searchData into the layout's
 * RecyclerView. Two dirty bits drive it: setSearchData sets 0x1 and invalidateAll sets 0x2.
 * requestRebind schedules executeBindings, which takes and clears both bits and, if either was
 * set, passes the current adapter to BindingAdapters.setRecyclerConfig. The RecyclerView has no
 * entry in sViewsWithIds and is kept in a private field rather than on the parent.
 */
package com.zenverex.virtualtouchutil1.bindings;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gwlibrary.databinding.adapter.BindingAdapters;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.virtualtouchutil.BlueHandleAdapter;
import com.zenverex.virtualtouchutil1.BindingIds;
import com.zenverex.virtualtouchutil1.R;

public class HandleSearchBindingImpl extends HandleSearchBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.iv_close, 2);
        sViewsWithIds.put(R.id.retry, 3);
    };
    // views
    @NonNull
    private final RecyclerView recyclerView;

    public HandleSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private HandleSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[2]
            , (FrameLayout) bindings[0]
            , (RoundButton) bindings[3]
            );
        this.recyclerView = (RecyclerView) bindings[1];
        // Both tagged views, the RecyclerView and the root container, have their tags cleared once
        // found.
        this.recyclerView.setTag(null);
        this.container.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 makes the first executeBindings configure the RecyclerView even if
                // searchData is never set.
                dirtyFlags = 0x2L;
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Unknown ids return false, so the caller can tell the variable does not belong to this
        // layout.
        if (BindingIds.searchData == variableId) {
            setSearchData((BlueHandleAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setSearchData(@Nullable BlueHandleAdapter searchData) {
        this.searchData = searchData;
        synchronized(this) {
            // Sets the searchData bit under the lock. notifyPropertyChanged informs observers, and
            // requestRebind schedules the view update, so the RecyclerView changes on the next
            // executeBindings, not here.
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BindingIds.searchData);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        // The field is read after the flags are taken, so the latest adapter is used even if
        // several setSearchData calls came before the rebind.
        BlueHandleAdapter searchData = this.searchData;
        // Mask 0x3 covers both bits: 0x2 from invalidateAll and 0x1 from setSearchData each lead
        // to one setRecyclerConfig call, and a null searchData is passed through as is.
        if ((dirtyFlags & 0x3L) != 0) {
            BindingAdapters.setRecyclerConfig(this.recyclerView, searchData, (RecyclerView.LayoutManager) null, 0, true, false);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long dirtyFlags = -1L;
}
