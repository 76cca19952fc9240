/*
 * Declares the typed binding for the item_home_play_game layout. It holds one nullable AppInfo
 * value and offers static factories that either inflate that layout or attach to a view already
 * inflated from it. Each factory without a component argument fetches DataBindingUtil's default
 * component and forwards to the overload that takes one. That overload hands the layout id to
 * ViewDataBinding and casts the result to this type. The concrete subclass stores the value given
 * to setGameInfo and pushes it into the views.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.virtualtouchutil.R;
import com.zenverex.virtualtouchutil1.appconfig.AppInfo;

public abstract class ItemHomePlayGameBinding extends ViewDataBinding {
    /**
     * Last value passed to setGameInfo. It may be null, and the subclass reads it on each rebind.
     */
    @Bindable
    protected AppInfo gameInfo;

    protected ItemHomePlayGameBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Implementations store the value, mark it dirty and schedule a rebind. Null is accepted and
     * leaves the bound views empty.
     */
    public abstract void setGameInfo(@androidx.annotation.Nullable AppInfo gameInfo);
    @androidx.annotation.Nullable
    public AppInfo getGameInfo() {
        return gameInfo;
    }

    /**
     * Root may be null. When attachToRoot is true the inflated view is added to root, and the
     * binding for that view is returned either way.
     */
    @androidx.annotation.NonNull
    public static ItemHomePlayGameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomePlayGameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
                                                  boolean attachToRoot, @androidx.annotation.Nullable Object component) {
        // The cast holds because inflateInternal builds the binding registered for
        // R.layout.item_home_play_game.
        return (ItemHomePlayGameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_play_game, root, attachToRoot, component);
    }
    /**
     * Inflates without a parent and without attaching, using the default component.
     */
    @androidx.annotation.NonNull
    public static ItemHomePlayGameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomePlayGameBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
        return (ItemHomePlayGameBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_play_game, null, false, component);
    }
    /**
     * The view must have been inflated from item_home_play_game, since the overload below looks
     * the binding up by that layout id before the cast.
     */
    public static ItemHomePlayGameBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @Deprecated
    public static ItemHomePlayGameBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
        return (ItemHomePlayGameBinding)bind(component, view, R.layout.item_home_play_game);
    }
}
