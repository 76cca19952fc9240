/*
 * Drives the device list screen from one bitmask of pending changes. Bits are set when a bindable
 * variable is assigned or an observed field changes, and executeBindings applies only the view
 * updates whose bits are set. The view model is observed in slot 1 and its factorName field in
 * slot 0, so a title change reaches titleText without calling setViewModel again. The presenter
 * and layout manager are not observed; changing either takes a new setter call, after which
 * setRecyclerConfig reconfigures deviceList. Clicks on icon come back through onItemClick, which
 * closes the current view model.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

public class DeviceListBindingImpl extends DeviceListBinding implements ViewClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includes = null;
    @Nullable
    private static final SparseIntArray viewsWithIds = new SparseIntArray();
    static {
        // These views have ids but no binding expressions. The table tells mapBindings to place
        // them at indexes 4 to 6 of the 7-slot array: toolbar, container and emptyText, in the
        // order the constructor casts them.
        viewsWithIds.put(R.id.toolbar, 4);
        viewsWithIds.put(R.id.f_title_bar, 5);
        viewsWithIds.put(R.id.title, 6);
    }
    /**
     * Bit layout as the code uses it: 0x1 factorName, 0x2 view model, 0x4 presenter, 0x8 layout
     * manager, 0x10 full refresh. The constructor replaces this initial value through
     * invalidateAll.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;
    // views
    @androidx.annotation.NonNull
    private final android.widget.LinearLayout rootLayout;
    @androidx.annotation.NonNull
    private final android.widget.TextView titleText;

    public DeviceListBindingImpl(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // mapBindings walks the tree under root and returns 7 views, indexed by binding tag or by
        // the id table above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, includes, viewsWithIds));
    }
    private DeviceListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
            , (android.widget.ImageView) bindings[1]
            , (android.widget.FrameLayout) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            );
        // Tags are cleared once the views are mapped, so the layout's binding markers don't stay
        // on them.
        this.icon.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.titleText = (android.widget.TextView) bindings[2];
        this.titleText.setTag(null);
        this.deviceList.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new com.zenverex.virtualtouchutil.listener.ViewClickListener(this, 1);
        // Schedules the first pass, which attaches the click listener and fills every bound view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only 0x10 is set, but every mask in executeBindings (0x13, 0x1c and 0x10)
                // includes it, so a full refresh runs every block.
                mDirtyFlags = 0x10L;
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
        // Variable ids 3, 7 and 2 map to presenter, layoutManager and viewModel. Any other id
        // returns false, telling the caller the variable was not consumed here.
        if (3 == variableId) {
            setPresenter((com.zenverex.gameworld.ui.home.device.DeviceTypeAdapter) variable);
        }
        else if (7 == variableId) {
            setLayoutManager((androidx.recyclerview.widget.RecyclerView.LayoutManager) variable);
        }
        else if (2 == variableId) {
            setViewModel((com.zenverex.gameworld.ui.home.device.DeviceViewModel) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setPresenter(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.device.DeviceTypeAdapter Presenter) {
        this.presenter = Presenter;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    public void setLayoutManager(@androidx.annotation.Nullable androidx.recyclerview.widget.RecyclerView.LayoutManager LayoutManager) {
        this.layoutManager = LayoutManager;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.device.DeviceViewModel ViewModel) {
        // Moves observation of slot 1 from the previous view model to this one; passing null
        // simply drops it.
        updateRegistration(1, ViewModel);
        this.viewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTitle((androidx.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModel((com.zenverex.gameworld.ui.home.device.DeviceViewModel) object, fieldId);
        }
        return false;
    }
    /**
     * Slot 0 is the view model's factorName field. Only fieldId 0, a whole-value change, marks it
     * dirty; other ids return false and schedule nothing.
     */
    private boolean onChangeTitle(androidx.databinding.ObservableField<java.lang.String> Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModel(com.zenverex.gameworld.ui.home.device.DeviceViewModel ViewModel, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The mask is copied and cleared under the lock, so a change arriving mid-pass sets fresh
        // bits and schedules another pass instead of being wiped.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenverex.gameworld.ui.home.device.DeviceTypeAdapter Presenter = presenter;
        androidx.recyclerview.widget.RecyclerView.LayoutManager LayoutManager = layoutManager;
        java.lang.String ViewModelFactorNameGet = null;
        com.zenverex.gameworld.ui.home.device.DeviceViewModel ViewModel = viewModel;
        androidx.databinding.ObservableField<java.lang.String> ViewModelFactorName = null;

        // 0x13 covers full refresh, view model and factorName. Example: replacing the view model
        // sets 0x2, and 0x2 & 0x13 is nonzero, so the title is re-read; 0x2 & 0x1c is 0, so
        // deviceList is left alone.
        if ((dirtyFlags & 0x13L) != 0) {


                if (ViewModel != null) {
                    // read ViewModel.factorName
                    ViewModelFactorName = ViewModel.factorName;
                }
                // Runs even when the field is null, which drops observation of a previous view
                // model's factorName.
                updateRegistration(0, ViewModelFactorName);


                if (ViewModelFactorName != null) {
                    // read ViewModel.factorName.get()
                    ViewModelFactorNameGet = ViewModelFactorName.get();
                }
        }
        // mCallback1 never changes, so it is attached only on a full refresh.
        if ((dirtyFlags & 0x10L) != 0) {
            this.icon.setOnClickListener(mCallback1);
        }
        if ((dirtyFlags & 0x13L) != 0) {
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, ViewModelFactorNameGet);
        }
        // 0x1c covers presenter, layout manager and full refresh. Both values are passed together
        // even when only one changed.
        if ((dirtyFlags & 0x1cL) != 0) {
            com.zenverex.gwlibrary.databinding.adapter.BindingAdapters.setRecyclerConfig(this.deviceList, Presenter, LayoutManager, (int)0, false, false);
        }
    }
    // Listener Stub Implementations
    @Override
    public final void onItemClick(int index, android.view.View variableFromBaseClassViewOnClick) {
        // only one click callback is registered, so the index is not checked
        com.zenverex.gameworld.ui.home.device.DeviceViewModel ViewModel = viewModel;
        // viewModel is read at click time, so the current view model is closed. With none set, the
        // click is ignored.
        if (ViewModel != null) {
            ViewModel.close();
        }
    }
    // Listeners
    @androidx.annotation.Nullable
    private final android.view.View.OnClickListener mCallback1;
}
