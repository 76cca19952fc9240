/*
 * Holds the FirmwareBean bound to one firmware item without exposing any of the item's views,
 * which stay private in ItemHomePlayFirmwareBindingImpl. Every inflate overload ends in
 * inflateInternal with R.layout.item_home_play_firmware, and bind wraps an existing view.
 * Overloads without a component use DataBindingUtil.getDefaultComponent().
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.entity.FirmwareBean;
import com.zenverex.virtualtouchutil.R;

public abstract class ItemHomePlayFirmwareBinding extends ViewDataBinding {

    /**
     * Firmware entry being shown; null until setData stores one.
     */
    @androidx.databinding.Bindable
    protected FirmwareBean data;
    /**
     * Takes no views, only the root and the observed-field count for the base.
     */
    protected ItemHomePlayFirmwareBinding(Object bindingComponent, View root, int localFieldCount
        ) {
        super(bindingComponent, root, localFieldCount);
    }

    /**
     * The implementation stores the bean and schedules a refresh of the image and the name.
     */
    public abstract void setData(@androidx.annotation.Nullable FirmwareBean data);

    @androidx.annotation.Nullable
    public FirmwareBean getData() {
        return data;
    }

    @androidx.annotation.NonNull
    public static ItemHomePlayFirmwareBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates unattached, with a null parent.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ItemHomePlayFirmwareBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomePlayFirmwareBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
          @androidx.annotation.Nullable Object component) {
        // Creates the layout and its binding; attachToRoot decides whether the item joins root.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_home_play_firmware, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemHomePlayFirmwareBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_home_play_firmware, null, false, component);
    }

    /**
     * Only valid for the root of an item_home_play_firmware layout; for any other view the cast in
     * the overload below fails.
     */
    public static ItemHomePlayFirmwareBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemHomePlayFirmwareBinding bind(@androidx.annotation.NonNull View view,
          @androidx.annotation.Nullable Object component) {
        return (ItemHomePlayFirmwareBinding)bind(component, view, R.layout.item_home_play_firmware);
    }
}
