/*
 * Typed binding for item_g6_key_setting, holding one bindable G6KeySettingEntity and four views:
 * three images and an add text. Static inflate overloads create it from the layout, and bind
 * overloads attach it to a view inflated from that layout. Both routes go through ViewDataBinding
 * with that layout id, using the default DataBindingComponent unless one is passed.
 */
package com.zenverex.virtualtouchutil1.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.entity.G6KeySettingEntity;

public abstract class ItemG6KeySettingBinding extends ViewDataBinding {

    /**
     * Set through the subclass's setKeySetting; getKeySetting returns it unchanged, and it may be
     * null.
     */
    @Bindable
    protected G6KeySettingEntity keySetting;

    @NonNull
    public final ImageView btn1Image;

    @NonNull
    public final ImageView btn2Image;

    @NonNull
    public final ImageView btn3Image;

    @NonNull
    public final TextView addText;

    /**
     * Stores the views located by the subclass; the fields are final and assigned only here.
     */
    protected ItemG6KeySettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView btn1Image
        , ImageView btn2Image
        , ImageView btn3Image
        , TextView addText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.btn1Image = btn1Image;
        this.btn2Image = btn2Image;
        this.btn3Image = btn3Image;
        this.addText = addText;
    }

    public abstract void setKeySetting(@Nullable G6KeySettingEntity keySetting);

    @Nullable
    public G6KeySettingEntity getKeySetting() {
        return keySetting;
    }

    /**
     * For list rows, pass the parent with attachToRoot false so the row gets the parent's layout
     * parameters without being added to it.
     */
    @NonNull
    public static ItemG6KeySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemG6KeySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_g6_key_setting, root, attachToRoot, component);
    }

    @NonNull
    public static ItemG6KeySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static ItemG6KeySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_g6_key_setting, null, false, component);
    }

    /**
     * Attaches to a view already inflated from item_g6_key_setting and casts the result to this
     * type.
     */
    public static ItemG6KeySettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemG6KeySettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (ItemG6KeySettingBinding)bind(component, view, R.layout.item_g6_key_setting);
    }
}
