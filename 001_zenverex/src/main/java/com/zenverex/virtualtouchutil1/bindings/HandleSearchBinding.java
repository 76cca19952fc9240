/*
 * Typed binding for activity_handle_search with one bindable variable, searchData, of type
 * BlueHandleAdapter. It exposes three views: a close image, the root FrameLayout container and a
 * retry RoundButton. Static inflate and bind methods create or attach the binding for that layout.
 * The subclass implements setSearchData, and that is where the value reaches the views.
 */
package com.zenverex.virtualtouchutil1.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.virtualtouchutil.BlueHandleAdapter;
import com.zenverex.virtualtouchutil1.R;

public abstract class HandleSearchBinding extends ViewDataBinding {

    /**
     * Written through setSearchData; getSearchData returns whatever was last set, which may be
     * null.
     */
    @Bindable
    protected BlueHandleAdapter searchData;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final FrameLayout container;

    @NonNull
    public final RoundButton retryButton;

    /**
     * Stores the views located by the subclass; the fields are final and set only here.
     */
    protected HandleSearchBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView closeImage
        , FrameLayout container
        , RoundButton retryButton
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.closeImage = closeImage;
        this.container = container;
        this.retryButton = retryButton;
    }

    /**
     * HandleSearchBindingImpl stores the adapter, marks it dirty and schedules a rebind, so the
     * list updates later rather than inside this call.
     */
    public abstract void setSearchData(@Nullable BlueHandleAdapter searchData);

    @Nullable
    public BlueHandleAdapter getSearchData() {
        return searchData;
    }

    /**
     * Pass the parent with attachToRoot false to get its layout parameters without adding the
     * view; pass true to add it at once.
     */
    @NonNull
    public static HandleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HandleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_handle_search, root, attachToRoot, component);
    }

    /**
     * No parent is given, so the inflated container gets no layout parameters from a parent.
     */
    @NonNull
    public static HandleSearchBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static HandleSearchBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_handle_search, null, false, component);
    }

    /**
     * Attaches to a view already inflated from activity_handle_search and casts the result to this
     * type.
     */
    public static HandleSearchBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static HandleSearchBinding bind(@NonNull View view, @Nullable Object component) {
        return (HandleSearchBinding)bind(component, view, R.layout.activity_handle_search);
    }
}
