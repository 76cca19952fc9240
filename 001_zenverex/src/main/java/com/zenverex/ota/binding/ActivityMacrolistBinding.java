/*
 * Holds a typed reference to each view of the activity_macrolist layout, plus one bindable
 * MacroListViewModel. The views are back, add and delete icons, a title bar, a RecyclerView, an
 * empty-state text and a count text. The static inflate and bind methods give the layout resource
 * to the data-binding library, which builds the concrete subclass that fills these final fields
 * and implements setViewModel.
 */
package com.zenverex.ota.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxbox.MacroListViewModel;

/**
 * Abstract so the concrete binding supplies setViewModel and the rebinding logic; this type
 * exposes only the views and factories.
 */
public abstract class ActivityMacrolistBinding extends ViewDataBinding {

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivAdd;

    @NonNull
    public final ImageView ivDelete;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvEmpty;

    @NonNull
    public final TextView tvCount;

    @Bindable
    protected MacroListViewModel viewModel;

    /**
     * Fields are assigned once here, after the super call has recorded the root view and
     * component.
     */
    protected ActivityMacrolistBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivBack, ImageView ivAdd, ImageView ivDelete, RecyclerView recyclerView,
        RelativeLayout rlTitle, TextView tvTitle, TextView tvEmpty, TextView tvCount) {
        super(_bindingComponent, _root, _localFieldCount);
        this.ivBack = ivBack;
        this.ivAdd = ivAdd;
        this.ivDelete = ivDelete;
        this.recyclerView = recyclerView;
        this.rlTitle = rlTitle;
        this.tvTitle = tvTitle;
        this.tvEmpty = tvEmpty;
        this.tvCount = tvCount;
    }

    public abstract void setViewModel(@Nullable MacroListViewModel viewModel);

    @Nullable
    public MacroListViewModel getViewModel() { return viewModel;}

    @NonNull
    public static ActivityMacrolistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent, which is null unless the app registered one with
        // DataBindingUtil.setDefaultComponent.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMacrolistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.activity_macrolist and creates its registered binding;
        // with attachToRoot false, root only supplies layout parameters.
        return (ActivityMacrolistBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_macrolist, root, attachToRoot, component);
    }

    @NonNull
    public static ActivityMacrolistBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static ActivityMacrolistBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false returns a detached tree; the caller must add
        // binding.getRoot() itself.
        return (ActivityMacrolistBinding) ViewDataBinding.inflateInternal(inflater, R.layout.activity_macrolist, null, false, component);
    }

    public static ActivityMacrolistBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityMacrolistBinding bind(@NonNull View view, @Nullable Object component) {
        // ViewDataBinding.bind wraps an already inflated activity_macrolist view in its binding
        // class.
        return (ActivityMacrolistBinding)bind(component, view, R.layout.activity_macrolist);
    }
}
