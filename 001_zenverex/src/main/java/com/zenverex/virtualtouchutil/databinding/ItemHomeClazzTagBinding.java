/*
 * Exposes the tag-name text view of one tag item and the TagListResponse.TaglistBean it shows.
 * Items are created by the inflate overloads, which all inflate R.layout.item_home_clazz_tag, or
 * wrapped with bind; overloads without a component use DataBindingUtil.getDefaultComponent(). The
 * bound bean changes only through the abstract setData, which ItemHomeClazzTagBindingImpl
 * overrides.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.entity.TagListResponse;
import com.zenverex.virtualtouchutil.R;

public abstract class ItemHomeClazzTagBinding extends ViewDataBinding {

    /**
     * Bean currently shown; null until setData supplies one.
     */
    @androidx.databinding.Bindable
    protected TagListResponse.TaglistBean data;

    @androidx.annotation.NonNull
    public final TextView tagName;
    /**
     * Fixes the tag-name view before subclass construction code runs, because the implementation
     * clears its tag right after super returns.
     */
    protected ItemHomeClazzTagBinding(Object bindingComponent, View root, int localFieldCount
        , TextView tagName
        ) {
        super(bindingComponent, root, localFieldCount);
        this.tagName = tagName;
    }

    /**
     * The implementation marks the bean dirty and schedules the text refresh.
     */
    public abstract void setData(@androidx.annotation.Nullable TagListResponse.TaglistBean data);

    @androidx.annotation.Nullable
    public TagListResponse.TaglistBean getData() {
        return data;
    }

    @androidx.annotation.NonNull
    public static ItemHomeClazzTagBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Delegates with a null parent and attachToRoot false.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ItemHomeClazzTagBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeClazzTagBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
          @androidx.annotation.Nullable Object component) {
        // Final step of every inflate path for this item layout.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_home_clazz_tag, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeClazzTagBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_home_clazz_tag, null, false, component);
    }

    /**
     * Expects the root view of an item_home_clazz_tag layout; a view from another layout fails the
     * cast in the overload below.
     */
    public static ItemHomeClazzTagBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHomeClazzTagBinding bind(@androidx.annotation.NonNull View view,
          @androidx.annotation.Nullable Object component) {
        return (ItemHomeClazzTagBinding)bind(component, view, R.layout.item_home_clazz_tag);
    }
}
