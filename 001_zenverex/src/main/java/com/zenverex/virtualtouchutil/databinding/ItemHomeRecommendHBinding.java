/*
 * Declares the typed binding for item_home_recommend_h, holding a nullable GameItem and exposing
 * the layout's SimpleDraweeView as the public field icon. Subclasses pass that view into the
 * constructor, so callers can reach it directly. Factories without a component argument fetch
 * DataBindingUtil's default component and forward to the overload that passes
 * R.layout.item_home_recommend_h to ViewDataBinding. The abstract setGameItem is where the
 * subclass stores the item and schedules the views to be updated.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.entity.GameItem;
import com.zenverex.virtualtouchutil.R;

public abstract class ItemHomeRecommendHBinding extends ViewDataBinding {
    /**
     * Last item passed to setGameItem, read on each rebind. It may be null.
     */
    @Bindable
    protected GameItem gameItem;
    /**
     * Public and final so callers can work with the image view directly. The subclass supplies it
     * from slot 1 of its mapped views.
     */
    @androidx.annotation.NonNull
    public final SimpleDraweeView icon;

    /**
     * Icon is assigned after the super constructor returns, so it is set before any subclass code
     * uses it.
     */
    protected ItemHomeRecommendHBinding(Object _bindingComponent, View _root, int _localFieldCount, SimpleDraweeView icon
        ) {
        super(_bindingComponent, _root, _localFieldCount);
                this.icon = icon;
    }

    /**
     * Implementations store the item, mark it dirty and request a rebind. Null is accepted.
     */
    public abstract void setGameItem(@androidx.annotation.Nullable GameItem gameItem);
    @androidx.annotation.Nullable
    public GameItem getGameItem() {
        return gameItem;
    }

    /**
     * Root may be null. With attachToRoot true the inflated row is added to root as well.
     */
    @androidx.annotation.NonNull
    public static ItemHomeRecommendHBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeRecommendHBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
                                                    boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // The cast relies on inflateInternal returning the binding registered for this layout id.
        return (ItemHomeRecommendHBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_recommend_h, root, attachToRoot, component);
    }
    /**
     * Inflates with no parent and no attachment, using the default component.
     */
    @androidx.annotation.NonNull
    public static ItemHomeRecommendHBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomeRecommendHBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        return (ItemHomeRecommendHBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_recommend_h, null, false, component);
    }
    /**
     * The view must come from item_home_recommend_h, because the overload below resolves the
     * binding by that layout id.
     */
    public static ItemHomeRecommendHBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemHomeRecommendHBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        return (ItemHomeRecommendHBinding)bind(component, view, R.layout.item_home_recommend_h);
    }
}
