/*
 * Implements the shop binding. It maps the layout's views into a four-slot array, passes three of
 * them to the base constructor and keeps the root LinearLayout itself. Dirty bits live in
 * mDirtyFlags, where 0x1 marks a whole-model change and 0x2 a full invalidate. executeBindings
 * only clears these bits and pushes no values into the views.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.virtualtouchutil.BR;
import com.zenverex.virtualtouchutil.R;

@SuppressWarnings("unchecked")
public class FragmentHomeShopBindingImpl extends FragmentHomeShopBinding   {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Ids map to slots 1 to 3. Slot 0 is the root, which the constructor reads directly.
        sViewsWithIds.put(R.id.tv_device_name, 1);
        sViewsWithIds.put(R.id.progressBar_load, 2);
        sViewsWithIds.put(R.id.mWebView, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout rootLayout;

    public FragmentHomeShopBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private FragmentHomeShopBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, id 0, which onFieldChange handles as the view model.
        super(bindingComponent, root, 1
            , (com.tencent.smtt.sdk.WebView) bindings[3]
            , (android.widget.ProgressBar) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the all-ones starting value with 0x2 and schedules a pass, after which
                // hasPendingBindings reports false.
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Accepts only variable id 2, which it routes to setViewModel. Any other id returns false.
        if (2 == variableId) {
            setViewModel((com.zenverex.gameworld.ui.home.ShopViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenverex.gameworld.ui.home.ShopViewModel viewModel) {
        // Stores the reference that getViewModel returns. Unlike the search binding's setter, it
        // registers nothing, sets no flag and schedules no pass.
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModel((com.zenverex.gameworld.ui.home.ShopViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModel(com.zenverex.gameworld.ui.home.ShopViewModel ViewModel, int fieldId) {
        switch (fieldId) {
            // Only BR._all sets 0x1. Other field ids return false.
            case BR._all: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags under the lock. No view is updated afterwards.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
