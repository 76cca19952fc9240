/*
 * Exposes the card, the image and the two text views of one device-type list item, together with
 * the DeviceListBean.DataBean they show. Instances come from the inflate overloads, which all
 * inflate R.layout.item_device_type, or from bind on an existing view; overloads without a
 * component use DataBindingUtil.getDefaultComponent(). The data field is written through the
 * abstract setData, which ItemDeviceTypeBindingImpl overrides to mark the views for refresh.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.entity.DeviceListBean;
import com.zenverex.virtualtouchutil.R;

public abstract class ItemDeviceTypeBinding extends ViewDataBinding {

    /**
     * Item currently bound; null until setData is called, or after it is called with null.
     */
    @androidx.databinding.Bindable
    protected DeviceListBean.DataBean data;

    @androidx.annotation.NonNull
    public final CardView cardView;
    @androidx.annotation.NonNull
    public final SimpleDraweeView deviceImage;
    @androidx.annotation.NonNull
    public final TextView deviceName;
    @androidx.annotation.NonNull
    public final TextView devicePrefix;
    /**
     * Stores the located views in final fields before any subclass code runs, so the
     * implementation can clear their tags right after super returns.
     */
    protected ItemDeviceTypeBinding(Object bindingComponent, View root, int localFieldCount
        , CardView cardView
        , SimpleDraweeView deviceImage
        , TextView deviceName
        , TextView devicePrefix
        ) {
        super(bindingComponent, root, localFieldCount);
        this.cardView = cardView;
        this.deviceImage = deviceImage;
        this.deviceName = deviceName;
        this.devicePrefix = devicePrefix;
    }

    /**
     * Overridden in ItemDeviceTypeBindingImpl, which stores the item, sets a dirty bit and
     * schedules executeBindings.
     */
    public abstract void setData(@androidx.annotation.Nullable DeviceListBean.DataBean data);

    @androidx.annotation.Nullable
    public DeviceListBean.DataBean getData() {
        return data;
    }

    @androidx.annotation.NonNull
    public static ItemDeviceTypeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Inflates with no parent and attachToRoot false, through the deprecated component
        // overload.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ItemDeviceTypeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemDeviceTypeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
          @androidx.annotation.Nullable Object component) {
        // Every inflate path ends here, creating R.layout.item_device_type and returning its
        // binding.
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_device_type, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ItemDeviceTypeBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.item_device_type, null, false, component);
    }

    /**
     * Uses the default component; the view must be the root of an item_device_type layout, or the
     * cast in the overload below fails.
     */
    public static ItemDeviceTypeBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ItemDeviceTypeBinding bind(@androidx.annotation.NonNull View view,
          @androidx.annotation.Nullable Object component) {
        return (ItemDeviceTypeBinding)bind(component, view, R.layout.item_device_type);
    }
}
