/*
 * Implements the category item binding, copying the bean's icon URL and name into the icon image
 * and the name text. setData sets dirty bit 0x1 and invalidateAll sets 0x2, and each then requests
 * a rebind. executeBindings takes and clears the bits under the lock and refreshes both views when
 * either bit is set. All three views are found by binding tags, so no id table is built.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;

public class ItemHomeClazzCategoryBindingImpl extends ItemHomeClazzCategoryBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Null because every view is located by tag: slot 0 is the root, 1 the icon and 2 the
        // name.
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;
    @androidx.annotation.NonNull
    private final TextView name;

    public ItemHomeClazzCategoryBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ItemHomeClazzCategoryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (SimpleDraweeView) bindings[1]
            );
        // Clearing the lookup tags once the views are mapped leaves the views' tags free for other
        // uses.
        this.icon.setTag(null);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.name = (TextView) bindings[2];
        this.name.setTag(null);
        setRootTag(root);
        // Makes sure the first pass runs even if setData is never called, so the views start from
        // null values.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR also replaces the all-ones initial value.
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
        // Only id 4 maps to setData; other ids return false and change nothing.
        if (4 == variableId) {
            setData((com.zenverex.gameworld.entity.CateGoryList.CategorylistBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@androidx.annotation.Nullable com.zenverex.gameworld.entity.CateGoryList.CategorylistBean Data) {
        this.data = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Notifies listeners on the same id 4 that setVariable accepts, then schedules the pass.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Taking and clearing the flags together means a setData made during the pass starts
        // another pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenverex.gameworld.entity.CateGoryList.CategorylistBean data = this.data;
        java.lang.String dataName = null;
        java.lang.String dataIcon = null;

        // After setData the flags are 0x1, and 0x1 & 0x3 = 0x1, so the bean is read; after
        // invalidateAll the flags are 0x2, which passes the same test.
        if ((dirtyFlags & 0x3L) != 0) {



                    // read data
                    if (data != null) {
                        // read data.name
                        dataName = data.getName();
                        // read data.icon
                        dataIcon = data.getIcon();
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // With a null bean both values stay null and are still passed on, which clears what
            // the views showed before.
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setImageUrl(this.icon, dataIcon);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.name, dataName);
        }
    }

    /**
     * No observable fields are tracked, so nothing arriving here needs a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): data
        flag 1 (0x2L): variable._all
    flag mapping end*/
}
