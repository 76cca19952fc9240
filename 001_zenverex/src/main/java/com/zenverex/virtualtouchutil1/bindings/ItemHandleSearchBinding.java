/*
 * Typed binding for item_handle_search with two bindable variables, a nullable Boolean enabled and
 * a BlueHandle handle, and three RoundButtons. setHandle and setEnabled are left to an
 * implementing subclass, which decides how the values reach the buttons. This class only stores
 * the views and offers inflate and bind factories for that layout.
 */
package com.zenverex.virtualtouchutil1.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.BlueHandle;

public abstract class ItemHandleSearchBinding extends ViewDataBinding {

    /**
     * A boxed Boolean, so null is a third state besides true and false; getEnabled returns it
     * exactly as stored.
     */
    @Bindable
    protected Boolean enabled;

    @Bindable
    protected BlueHandle handle;

    @NonNull
    public final RoundButton firstButton;

    @NonNull
    public final RoundButton secondButton;

    @NonNull
    public final RoundButton thirdButton;

    /**
     * Stores the three buttons located by the subclass; the fields are final and assigned only
     * here.
     */
    protected ItemHandleSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RoundButton firstButton
        , RoundButton secondButton
        , RoundButton thirdButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
    }

    /**
     * The setters are abstract, so the getters only reflect what an implementation writes into
     * these protected fields.
     */
    public abstract void setHandle(@Nullable BlueHandle handle);

    public abstract void setEnabled(@Nullable Boolean enabled);

    @Nullable
    public BlueHandle getHandle() {
        return handle;
    }

    @Nullable
    public Boolean getEnabled() {
        return enabled;
    }

    /**
     * Uses the default DataBindingComponent; with attachToRoot false, root only supplies layout
     * parameters for the row.
     */
    @NonNull
    public static ItemHandleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemHandleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_handle_search, root, attachToRoot, component);
    }

    @NonNull
    public static ItemHandleSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemHandleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_handle_search, null, false, component);
    }

    /**
     * Attaches to a view already inflated from item_handle_search and casts the result to this
     * type.
     */
    public static ItemHandleSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHandleSearchBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemHandleSearchBinding)bind(component, view, R.layout.item_handle_search);
    }
}
