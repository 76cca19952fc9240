/*
 * Typed view holder for the activity_g6_key_setting layout. It exposes seven of the layout's views
 * as final fields and has static factories that inflate the layout or attach to an existing view.
 * Every factory ends in ViewDataBinding.inflateInternal or bind with that layout id. It declares
 * no bindable variables, and its subclass G6KeySettingBindingImpl supplies the located views.
 */
package com.zenverex.virtualtouchutil1.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zenverex.virtualtouchutil1.R;

public abstract class G6KeySettingBinding extends ViewDataBinding {

    @NonNull
    public final ImageView backImage;

    @NonNull
    public final LinearLayout keyboardSettingLayout;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView resetText;

    @NonNull
    public final TextView titleText;

    @NonNull
    public final TextView userText;

    /**
     * Receives the views already located by the subclass and stores each in its final field;
     * _localFieldCount goes to ViewDataBinding unchanged.
     */
    protected G6KeySettingBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ImageView backImage
        , LinearLayout keyboardSettingLayout
        , RecyclerView recyclerView
        , RelativeLayout titleLayout
        , TextView resetText
        , TextView titleText
        , TextView userText
    ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.backImage = backImage;
        this.keyboardSettingLayout = keyboardSettingLayout;
        this.recyclerView = recyclerView;
        this.titleLayout = titleLayout;
        this.resetText = resetText;
        this.titleText = titleText;
        this.userText = userText;
    }

    /**
     * Uses the default DataBindingComponent. With attachToRoot true the inflated view is added to
     * root; with false, root only supplies layout parameters.
     */
    @NonNull
    public static G6KeySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    /**
     * All inflate paths end here or in the parentless overload, with the layout fixed to
     * activity_g6_key_setting.
     */
    @Deprecated
    @NonNull
    public static G6KeySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_g6_key_setting, root, attachToRoot, component);
    }

    /**
     * Inflates with no parent and attachToRoot false, so the root view has no container layout
     * parameters until it is added somewhere.
     */
    @NonNull
    public static G6KeySettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static G6KeySettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_g6_key_setting, null, false, component);
    }

    /**
     * The view is expected to be the root of an activity_g6_key_setting layout; the generic result
     * is cast to this type.
     */
    public static G6KeySettingBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static G6KeySettingBinding bind(@NonNull View view, @Nullable Object component) {
        return (G6KeySettingBinding)bind(component, view, R.layout.activity_g6_key_setting);
    }
}
