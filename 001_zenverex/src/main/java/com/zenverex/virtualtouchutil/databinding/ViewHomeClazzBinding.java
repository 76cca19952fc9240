/*
 * Declares the typed binding for view_home_clazz. It holds a CategoryAdapter as clazzHandler and a
 * TagAdapter as clazzModel, and exposes the layout's RecyclerView and title TextView as public
 * final fields. Both setters are abstract, so storing a value and updating views is left to the
 * subclass that ViewDataBinding returns for this layout id. Each inflate or bind overload without
 * a component fetches DataBindingUtil's default component and forwards to the overload that passes
 * R.layout.view_home_clazz and casts the result.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.gameworld.ui.home.recommend.CategoryAdapter;
import com.zenverex.gameworld.ui.home.recommend.TagAdapter;
import com.zenverex.virtualtouchutil.R;

public abstract class ViewHomeClazzBinding extends ViewDataBinding {
    /**
     * Last value given to setClazzHandler. It may be null.
     */
    @Bindable
    protected CategoryAdapter clazzHandler;
    /**
     * Last value given to setClazzModel. It may be null.
     */
    @Bindable
    protected TagAdapter clazzModel;
    /**
     * Public so callers can reach the list directly. It is assigned once in the constructor.
     */
    @androidx.annotation.NonNull
    public final androidx.recyclerview.widget.RecyclerView recyclerView;
    /**
     * Public header view, assigned once in the constructor.
     */
    @androidx.annotation.NonNull
    public final TextView titleView;

    /**
     * Subclasses must pass the list first and the title second. Both are stored before the
     * constructor returns.
     */
    protected ViewHomeClazzBinding(Object _bindingComponent, View _root, int _localFieldCount, RecyclerView recyclerView
        , TextView titleView) {
        super(_bindingComponent, _root, _localFieldCount);
                this.recyclerView = recyclerView;
            this.titleView = titleView;
    }

    /**
     * The subclass decides how the handler reaches the views. Null is allowed by the annotation.
     */
    public abstract void setClazzHandler(@androidx.annotation.Nullable CategoryAdapter clazzHandler);
    @androidx.annotation.Nullable
    public CategoryAdapter getClazzHandler() {
        return clazzHandler;
    }

    /**
     * The subclass stores the model and updates the views. Null is allowed by the annotation.
     */
    public abstract void setClazzModel(@androidx.annotation.Nullable TagAdapter clazzModel);
    @androidx.annotation.Nullable
    public TagAdapter getClazzModel() {
        return clazzModel;
    }

    /**
     * Root may be null. With attachToRoot true the inflated view is added to root.
     */
    @androidx.annotation.NonNull
    public static ViewHomeClazzBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ViewHomeClazzBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
                                               boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // The cast is valid because inflateInternal returns the binding registered for
        // R.layout.view_home_clazz.
        return (ViewHomeClazzBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_home_clazz, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and no attachment, using the default component.
     */
    @androidx.annotation.NonNull
    public static ViewHomeClazzBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ViewHomeClazzBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        return (ViewHomeClazzBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_home_clazz, null, false, component);
    }
    /**
     * Accepts only a view inflated from view_home_clazz, because the binding is resolved by that
     * layout id.
     */
    public static ViewHomeClazzBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ViewHomeClazzBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        return (ViewHomeClazzBinding)bind(component, view, R.layout.view_home_clazz);
    }
}
