/*
 * Fills the view fields of SettingsBinding from a root view and links them to a SettingsViewModel.
 * The constructor maps the views into an eight-entry array and passes them to SettingsBinding in a
 * fixed order. It then creates the single click listener and calls invalidateAll. mDirtyFlags
 * records pending work: bit 0x1 marks a new or changed view model and bit 0x2 a full rebind, and
 * executeBindings takes and clears both. A click on iconView reaches onItemClick, which calls
 * finishActivity on the current view model if there is one.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.settings.SettingsViewModel;
import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil.listener.ViewClickListener;

public class InstallBinding extends SettingsBinding implements ViewClickListener.ClickCallback {

    @androidx.annotation.Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @androidx.annotation.Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.toolbar, 2);
        sViewsWithIds.put(R.id.Install_btn, 3);
        sViewsWithIds.put(R.id.title1, 4);
        sViewsWithIds.put(R.id.title2, 5);
        sViewsWithIds.put(R.id.title3, 6);
        sViewsWithIds.put(R.id.action2, 7);
    }
    // views
    @androidx.annotation.NonNull
    private final LinearLayout rootLayout;
    /**
     * Built with source id 1. onItemClick never looks at the id, because this is the only
     * listener.
     */
    @androidx.annotation.Nullable
    private final View.OnClickListener installClickListener;
    // dirty flag
    private long mDirtyFlags = -1;

    public InstallBinding(@androidx.annotation.Nullable androidx.databinding.DataBindingComponent bindingComponent, @androidx.annotation.NonNull View root) {
        // Eight entries cover indices 0 to 7, the highest index used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private InstallBinding(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observable slots. Slot 0 is the view model, which setViewModel
        // registers.
        super(bindingComponent, root, 1
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[6]
                , (Toolbar) bindings[2]
        );
        // Each mapped view's tag is cleared once the view is stored. setRootTag then records this
        // binding on the root view.
        this.iconView.setTag(null);
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        // listeners
        installClickListener = new ViewClickListener(this, 1);
        // Queues the first executeBindings pass, which is the pass that attaches
        // installClickListener.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs: a full pass covers everything, so any pending 0x1 is
            // dropped.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @androidx.annotation.Nullable Object variable) {
        boolean variableSet = true;
        // Id 2 is the same id setViewModel passes to notifyPropertyChanged. Any other id returns
        // false, telling the caller that this binding has no such variable.
        if (2 == variableId) {
            setViewModel((SettingsViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setViewModel(@androidx.annotation.Nullable SettingsViewModel viewModel) {
        // Moves slot 0's observation from the old view model to the new one, or drops it when
        // null, so later change notices reach onChangeViewModel.
        updateRegistration(0, viewModel);
        this.viewModel = viewModel;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                return onChangeViewModel((SettingsViewModel) object, fieldId);
        }
        return false;
    }

    private boolean onChangeViewModel(SettingsViewModel ViewModel, int fieldId) {
        // Observables report a change of the whole object with fieldId 0. Other property ids
        // return false and cause no rebind.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Bits are read and cleared under one lock. A change that arrives during this pass
        // therefore sets a fresh bit and schedules another pass instead of being lost.
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.zenverex.gameworld.ui.settings.SettingsViewModel viewModel = this.viewModel;
        // The listener is attached only on a full rebind (0x2). That is enough because it reads
        // this.viewModel at click time, so it stays valid after the view model changes.
        if ((dirtyFlags & 0x2L) != 0) {

            this.iconView.setOnClickListener(this.installClickListener);
        }
    }

    @Override
    public final void onItemClick(int sourceId, android.view.View callbackArg0) {

        // localize variables for thread safety
        // viewModel
        com.zenverex.gameworld.ui.settings.SettingsViewModel viewModel = this.viewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // With no view model set, a click does nothing.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.finishActivity();
        }
    }
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
