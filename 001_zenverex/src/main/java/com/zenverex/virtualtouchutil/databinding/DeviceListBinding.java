/*
 * Declares the binding for the activity_device_list layout. It holds the five view references
 * found in that layout and three bindable variables: view model, adapter and layout manager. It
 * also provides static factories that inflate or bind the layout. The getters return protected
 * fields that only the concrete setters assign, so a getter yields whatever was last passed to the
 * matching setter. Each inflate or bind overload without a component argument passes
 * DataBindingUtil's default component to its longer counterpart. Every path therefore ends in
 * inflateInternal or bind with the same layout id.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.View;

import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DeviceListBinding extends ViewDataBinding {

    @Bindable
    protected com.zenverex.gameworld.ui.home.device.DeviceViewModel viewModel;
    @Bindable
    protected com.zenverex.gameworld.ui.home.device.DeviceTypeAdapter presenter;
    @Bindable
    protected androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager;
    // views
    @androidx.annotation.NonNull
    public final android.widget.ImageView icon;
    @androidx.annotation.NonNull
    public final android.widget.FrameLayout container;
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView deviceList;
    @androidx.annotation.NonNull
    public final android.widget.TextView emptyText;
    @androidx.annotation.NonNull
    public final androidx.appcompat.widget.Toolbar toolbar;

    /**
     * Only stores the view references. The base constructor also receives the number of observable
     * slots the subclass may register; DeviceListBindingImpl passes 2.
     */
    protected DeviceListBinding(Object _bindingComponent, View _root,
        int _localFieldCount
        , android.widget.ImageView icon
        , android.widget.FrameLayout container
        , androidx.recyclerview.widget.RecyclerView deviceList
        , android.widget.TextView emptyText
        , androidx.appcompat.widget.Toolbar toolbar
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.icon = icon;
        this.container = container;
        this.deviceList = deviceList;
        this.emptyText = emptyText;
        this.toolbar = toolbar;
    }
    /**
     * Abstract so the concrete binding can mark a dirty bit and schedule a rebind as well as
     * storing the value.
     */
    public abstract void setViewModel(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.device.DeviceViewModel viewModel);
    @androidx.annotation.Nullable
    public com.zenverex.gameworld.ui.home.device.DeviceViewModel getViewModel() {
        return viewModel;
    }
    public abstract void setPresenter(@androidx.annotation.Nullable com.zenverex.gameworld.ui.home.device.DeviceTypeAdapter presenter);
    @androidx.annotation.Nullable
    public com.zenverex.gameworld.ui.home.device.DeviceTypeAdapter getPresenter() {
        return presenter;
    }
    public abstract void setLayoutManager(@androidx.annotation.Nullable androidx.recyclerview.widget.RecyclerView.LayoutManager layoutManager);
    @androidx.annotation.Nullable
    public androidx.recyclerview.widget.RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @androidx.annotation.NonNull
    public static DeviceListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @androidx.annotation.NonNull
    @Deprecated
    public static DeviceListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable android.view.ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable Object bindingComponent) {
        // The cast holds only if the binding produced for activity_device_list is a
        // DeviceListBinding. Any other type fails at runtime with ClassCastException.
        return (DeviceListBinding)ViewDataBinding.inflateInternal(inflater, com.zenverex.virtualtouchutil.R.layout.activity_device_list, root, attachToRoot, bindingComponent);
    }
    @androidx.annotation.NonNull
    public static DeviceListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @androidx.annotation.NonNull
    @Deprecated
    public static DeviceListBinding inflate(@androidx.annotation.NonNull android.view.LayoutInflater inflater, @androidx.annotation.Nullable Object bindingComponent) {
        // Passes no parent and false, so the root is not attached and no parent layout parameters
        // are applied.
        return (DeviceListBinding)ViewDataBinding.inflateInternal(inflater, com.zenverex.virtualtouchutil.R.layout.activity_device_list, null, false, bindingComponent);
    }
    /**
     * Wraps an already inflated view instead of inflating. The view must be the root of
     * activity_device_list for the cast to succeed.
     */
    public static DeviceListBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static DeviceListBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object bindingComponent) {
        return (DeviceListBinding)bind(bindingComponent, view, com.zenverex.virtualtouchutil.R.layout.activity_device_list);
    }
}
