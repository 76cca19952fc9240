/*
 * Declares the typed binding for the item_home_play_game_config layout, holding one nullable
 * GameConfigBean. Static factories either inflate that layout or attach to a view already inflated
 * from it. Overloads without a component fetch DataBindingUtil's default component and forward to
 * the overload that passes R.layout.item_home_play_game_config to ViewDataBinding and casts the
 * result. The concrete subclass implements setGameConfig and writes the value into the views.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.entity.GameConfigBean;
import com.zenverex.virtualtouchutil.R;

public abstract class ItemHomePlayGameConfigBinding extends ViewDataBinding {
    /**
     * Last value passed to setGameConfig, read by the subclass on each rebind. It may be null.
     */
    @Bindable
    protected GameConfigBean gameConfig;

    protected ItemHomePlayGameConfigBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    /**
     * Implementations store the value, flag it dirty and schedule a rebind. Null is allowed.
     */
    public abstract void setGameConfig(@androidx.annotation.Nullable GameConfigBean gameConfig);
    @androidx.annotation.Nullable
    public GameConfigBean getGameConfig() {
    return gameConfig;
}

    /**
     * Root may be null. When attachToRoot is true the inflated view is also added to root.
     */
    @androidx.annotation.NonNull
    public static ItemHomePlayGameConfigBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
}
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomePlayGameConfigBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup root,
        boolean attachToRoot, @androidx.annotation.Nullable Object component) {
    // The cast is valid because inflateInternal creates the binding registered for this layout id.
    return (ItemHomePlayGameConfigBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_play_game_config, root, attachToRoot, component);
}
    /**
     * Inflates without a parent and without attaching, using the default component.
     */
    @androidx.annotation.NonNull
    public static ItemHomePlayGameConfigBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
}
    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomePlayGameConfigBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater, @androidx.annotation.Nullable Object component) {
    return (ItemHomePlayGameConfigBinding)ViewDataBinding.inflateInternal(inflater, R.layout.item_home_play_game_config, null, false, component);
}
    /**
     * Only for a view inflated from item_home_play_game_config, because the lookup below is keyed
     * by that layout id.
     */
    public static ItemHomePlayGameConfigBinding bind(@androidx.annotation.NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
}
    @Deprecated
    public static ItemHomePlayGameConfigBinding bind(@androidx.annotation.NonNull View view, @androidx.annotation.Nullable Object component) {
    return (ItemHomePlayGameConfigBinding)bind(component, view, R.layout.item_home_play_game_config);
}
}
