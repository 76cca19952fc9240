/*
 * Binds a layout to a GuideViewModel variable; the layout's root is a LinearLayout holding a web
 * view, a progress bar, two text views and a ConstraintLayout. The constructor maps the inflated
 * views into a six-slot array, hands five of them to the superclass and marks everything dirty.
 * Dirty bits in mDirtyFlags are raised by invalidateAll and onChangeHome, then consumed by
 * executeBindings, which clears them without updating any view.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.smtt.sdk.WebView;
import com.zenverex.virtualtouchutil.R;

public class DeviceTypeBindingImpl extends HomeGuideBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Each entry gives a view id its slot in the array that mapBindings fills; slot 0 is kept
        // for the root, so six slots are requested below.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.view_device_type, 1);
        sViewsWithIds.put(R.id.tv_device_name, 2);
        sViewsWithIds.put(R.id.tv_device_type, 3);
        sViewsWithIds.put(R.id.progressBar_load, 4);
        sViewsWithIds.put(R.id.mWebView, 5);
    }
    /**
     * Starts with every bit set, so the binding reports pending work even before invalidateAll
     * runs in the constructor.
     */
    private long mDirtyFlags = -1L;
    // views
    @NonNull
    private final LinearLayout mRootView;

    public DeviceTypeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private DeviceTypeBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields; slot 0 is the only one onFieldChange
        // handles.
        super(bindingComponent, root, 1
            , (WebView) bindings[5]
            , (ProgressBar) bindings[4]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (ConstraintLayout) bindings[1]
            );
        this.mRootView = (LinearLayout) bindings[0];
        this.mRootView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x2 marks a full rebind; it is assigned rather than ORed in, so a 0x1
                // already set is dropped.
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
        // Variable id 2 is the only one accepted; any other id returns false so the caller knows
        // the variable does not belong to this layout.
        if (2 == variableId) {
            setViewModel((com.zenverex.gameworld.ui.home.GuideViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.zenverex.gameworld.ui.home.GuideViewModel ViewModel) {
        // Only stores the reference; mDirtyFlags is not touched and no rebind is requested here.
        this.viewModel = ViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeHome((com.zenverex.gameworld.ui.home.GuideViewModel) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHome(com.zenverex.gameworld.ui.home.GuideViewModel Home, int fieldId) {
        // 0 is the id for "all properties changed"
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reads and clears the flags in one locked step, so a change flagged during the pass is
        // kept for the next one; the captured value is not used afterwards.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
