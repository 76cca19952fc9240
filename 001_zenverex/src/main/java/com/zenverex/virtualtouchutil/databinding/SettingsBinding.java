/*
 * Holds typed references to the views of the activity_settings2 layout and the SettingsViewModel
 * bound to them, and provides static factories to inflate or bind that layout. Every factory ends
 * in ViewDataBinding.inflateInternal or ViewDataBinding.bind with R.layout.activity_settings2 and
 * casts the result to this type. Storing the view model and watching it is left to a subclass such
 * as InstallBinding, which implements setViewModel and fills these fields from its mapped views.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.settings.SettingsViewModel;
import com.zenverex.virtualtouchutil.R;

public abstract class SettingsBinding extends ViewDataBinding {
    @androidx.databinding.Bindable
    protected SettingsViewModel viewModel;

    // views
    @androidx.annotation.NonNull
    public final TextView titleView;
    @androidx.annotation.NonNull
    public final TextView subtitleView;
    @androidx.annotation.NonNull
    public final ImageView iconView;
    @androidx.annotation.NonNull
    public final TextView versionView;
    @androidx.annotation.NonNull
    public final TextView footerView;
    @androidx.annotation.NonNull
    public final TextView actionView;
    @androidx.annotation.NonNull
    public final Toolbar toolbar;

    /**
     * InstallBinding passes bindings[3], [7], [1], [4], [5], [6] and [2] in this order, so
     * reordering these parameters would attach fields to the wrong views. _localFieldCount goes to
     * ViewDataBinding as the number of observable slots.
     */
    protected SettingsBinding(java.lang.Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, TextView subtitleView, ImageView iconView, TextView versionView, TextView footerView, TextView actionView, Toolbar toolbar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.iconView = iconView;
        this.versionView = versionView;
        this.footerView = footerView;
        this.actionView = actionView;
        this.toolbar = toolbar;
    }
    public abstract void setViewModel(@androidx.annotation.Nullable SettingsViewModel viewModel);

    @androidx.annotation.Nullable
    public SettingsViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Uses the default component from DataBindingUtil. As with LayoutInflater, root only supplies
     * layout parameters unless attachToRoot is true, in which case the inflated views are added to
     * it.
     */
    @androidx.annotation.NonNull
    public static SettingsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static SettingsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        return ((SettingsBinding) (androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_settings2, root, attachToRoot, bindingComponent)));
    }

    /**
     * Inflates with no parent and without attaching, so the caller must place the returned root
     * view itself.
     */
    @androidx.annotation.NonNull
    public static SettingsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static SettingsBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        return ((SettingsBinding) (androidx.databinding.ViewDataBinding.inflateInternal(inflater, R.layout.activity_settings2, null, false, bindingComponent)));
    }

    /**
     * For a view tree already inflated from activity_settings2. Its return value is not annotated
     * as non-null, unlike the inflate overloads.
     */
    public static SettingsBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static SettingsBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable java.lang.Object bindingComponent) {
        return ((SettingsBinding) (androidx.databinding.ViewDataBinding.bind(bindingComponent, view, R.layout.activity_settings2)));
    }
}
