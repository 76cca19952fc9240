/*
 * Binds two RecyclerViews inside a NestedScrollView to two adapter variables. Each setter stores
 * its adapter, sets one dirty bit and requests a rebind. executeBindings then configures only the
 * list whose bit, or the full-rebind bit 0x4, is set. No observable fields are watched, so
 * variables change only through the setters.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.zenverex.virtualtouchutil.R;

/**
 * The recyclerView and next-text views, plus the clazzHandler and clazzModel fields, come from
 * ViewHomeClazzBinding. The scroll view and second list are private here.
 */
public class ScrollRecyclerBinding extends ViewHomeClazzBinding {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * tv_next is found by id and goes in slot 3, after the tagged views in slots 0 to 2.
     */
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.tv_next,3);
    }
    // views
    @androidx.annotation.NonNull
    private final androidx.core.widget.NestedScrollView scrollView;
    @androidx.annotation.NonNull
    private final androidx.recyclerview.widget.RecyclerView recyclerView2;

    // bit 0: clazzHandler, bit 1: clazzModel, bit 2: rebind everything
    private long mDirtyFlags = -1L;
    public ScrollRecyclerBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ScrollRecyclerBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because nothing here is observed, which is why onFieldChange
        // always returns false.
        super(bindingComponent, root, 0
                , (androidx.recyclerview.widget.RecyclerView) bindings[1]
                , (android.widget.TextView) bindings[3]
                );
        this.recyclerView.setTag(null);
        this.scrollView = (androidx.core.widget.NestedScrollView) bindings[0];
        this.scrollView.setTag(null);
        this.recyclerView2 = (androidx.recyclerview.widget.RecyclerView) bindings[2];
        this.recyclerView2.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x4 appears in both masks below, so a full rebind configures both lists.
                mDirtyFlags = 0x4L;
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
        // Variable id 10 sets the handler and id 8 sets the model; any other id returns false.
        if (10 == variableId) {
            setClazzHandler((com.zenverex.gameworld.ui.home.recommend.CategoryAdapter) variable);
        }
        else if (8 == variableId) {
            setClazzModel((com.zenverex.gameworld.ui.home.recommend.TagAdapter) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setClazzHandler(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.recommend.CategoryAdapter ClazzHandler) {
        this.clazzHandler = ClazzHandler;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }
    @Override
    public void setClazzModel(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.recommend.TagAdapter ClazzModel) {
        this.clazzModel = ClazzModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(8);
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
        com.zenverex.gameworld.ui.home.recommend.CategoryAdapter clazzHandler = this.clazzHandler;
        com.zenverex.gameworld.ui.home.recommend.TagAdapter clazzModel = this.clazzModel;

        // 0x5 means the handler bit 0x1 or a full rebind. Setting only the model (0x2) gives 0x2 &
        // 0x5 = 0, so recyclerView is left untouched.
        if ((dirtyFlags & 0x5L) != 0) {

                // The handler adapter goes to recyclerView and the model adapter to recyclerView2,
                // each with a null layout manager. The arguments after it are passed through to
                // setRecyclerConfig unchanged.
                com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setRecyclerConfig(this.recyclerView, clazzHandler, (androidx.recyclerview.widget.RecyclerView.LayoutManager)null, 3, true, false);
        }
        if ((dirtyFlags & 0x6L) != 0) {

                com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setRecyclerConfig(this.recyclerView2, clazzModel, (androidx.recyclerview.widget.RecyclerView.LayoutManager)null, 0, false, true);
        }
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
