/*
 * Implements the tag item binding, showing the bean's tagname in the single text view. setData and
 * invalidateAll only set bits in mDirtyFlags and request a rebind. When either bit is set,
 * executeBindings swaps the bits out under the lock, reads tagname (null when there is no bean)
 * and sets the text. The constructor locates the two views, root and text, by binding tags and
 * then forces a first pass.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ItemHomeClazzTagBindingImpl extends ItemHomeClazzTagBinding  {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id lookups are needed: slot 0 of the bindings array is the root and slot 1 is the tag
        // text.
        sViewsWithIds = null;
    }
    // views
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;

    public ItemHomeClazzTagBindingImpl(@androidx.annotation.Nullable DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ItemHomeClazzTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            );
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        // Lookup tags are cleared once the views are held.
        this.tagName.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the all bit; assigning it also drops the all-ones initial value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from any setData or invalidateAll until the pass resets the flags.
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
        // Id 4 is the only variable accepted; for any other id the method returns false and
        // changes nothing.
        if (4 == variableId) {
            setData((com.zenverex.gameworld.entity.TagListResponse.TaglistBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setData(@androidx.annotation.Nullable com.zenverex.gameworld.entity.TagListResponse.TaglistBean Data) {
        this.data = Data;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Snapshot and reset happen under one lock, so setData calls made during the pass are
            // not lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenverex.gameworld.entity.TagListResponse.TaglistBean data = this.data;
        java.lang.String dataTagname = null;

        if ((dirtyFlags & 0x3L) != 0) {



                    // read data
                    if (data != null) {
                        // read data.tagname
                        dataTagname = data.getTagname();
                    }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // A null bean yields a null tagname, which is still set, so an item bound to null does
            // not keep its old text.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tagName, dataTagname);
        }
    }

    /**
     * Nothing observable is tracked, so field changes never need a rebind.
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
