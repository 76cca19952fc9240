/*
 * Exposes the icon view of one category item and the CateGoryList.CategorylistBean it displays.
 * Every inflate overload ends in inflateInternal with R.layout.item_home_clazz_category, and bind
 * wraps an already inflated view; overloads without a component pass
 * DataBindingUtil.getDefaultComponent(). The data field changes only through the abstract setData,
 * which ItemHomeClazzCategoryBindingImpl implements.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.entity.CateGoryList;
import com.zenverex.virtualtouchutil.R;

public abstract class ItemHomeClazzCategoryBinding extends ViewDataBinding {

    /**
     * Category being shown, or null before setData or after setData(null).
     */
    @androidx.databinding.Bindable
    protected CateGoryList.CategorylistBean data;

    @androidx.annotation.NonNull
    public final SimpleDraweeView icon;
    /**
     * Only the icon is public here; the item's text view is kept privately by the implementation.
     */
    protected ItemHomeClazzCategoryBinding(Object bindingComponent, View root, int localFieldCount
        , SimpleDraweeView icon
        ) {
        super(bindingComponent, root, localFieldCount);
        this.icon = icon;
    }

    /**
     * The implementation stores the bean, sets its dirty bit and schedules a refresh of the icon
     * and the name.
     */
    public abstract void setData(@androidx.annotation.Nullable CateGoryList.CategorylistBean data);

    @androidx.annotation.Nullable
    public CateGoryList.CategorylistBean getData() {
        return data;
    }

    @androidx.annotation.NonNull
    public static ItemHomeClazzCategoryBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Creates the item unattached, with no parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ItemHomeClazzCategoryBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeClazzCategoryBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
          @androidx.annotation.Nullable Object component) {
        // With attachToRoot true the item is added to root; otherwise root only supplies layout
        // parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_home_clazz_category, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeClazzCategoryBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_home_clazz_category, null, false, component);
    }

    /**
     * The view must be the root of an item_home_clazz_category layout, or the cast in the overload
     * below fails.
     */
    public static ItemHomeClazzCategoryBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHomeClazzCategoryBinding bind(@androidx.annotation.NonNull View view,
          @androidx.annotation.Nullable Object component) {
        return (ItemHomeClazzCategoryBinding)bind(component, view, R.layout.item_home_clazz_category);
    }
}
