/*
 * Holds typed references to the ten views of the account screen layout and to the AccountViewModel
 * bound to it, on top of the data binding ViewDataBinding base. Callers get an instance in one of
 * two ways: inflate R.layout.activity_account through an inflate overload, or wrap a view that is
 * already inflated with bind. Each overload without a component argument passes
 * DataBindingUtil.getDefaultComponent() to one that takes it. The account variable is written only
 * through the abstract setAccount, and getAccount reads back what was stored.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.ui.account.AccountViewModel;
import com.zenverex.gwlibrary.view.XEditText;
import com.zenverex.virtualtouchutil.R;

public abstract class ActivityAccountBinding extends ViewDataBinding {

    /**
     * Current view model for the layout; null until a subclass's setAccount stores one, and
     * getAccount returns whatever was stored last.
     */
    @androidx.databinding.Bindable
    protected AccountViewModel account;

    @androidx.annotation.NonNull
    public final TextView tvNickname;
    @androidx.annotation.NonNull
    public final ImageView ivAvatar;
    @androidx.annotation.NonNull
    public final XEditText etInput;
    @androidx.annotation.NonNull
    public final SimpleDraweeView ivBanner;
    @androidx.annotation.NonNull
    public final Toolbar toolbar;
    @androidx.annotation.NonNull
    public final TextView tvPhone;
    @androidx.annotation.NonNull
    public final TextView tvEmail;
    @androidx.annotation.NonNull
    public final RelativeLayout rlRoot;
    @androidx.annotation.NonNull
    public final RelativeLayout rlItemFirst;
    @androidx.annotation.NonNull
    public final RelativeLayout rlItemThird;
    /**
     * Receives the views already located in the inflated hierarchy and fixes them in final fields,
     * so each reference stays the same for the life of the binding; localFieldCount is handed to
     * the base unchanged.
     */
    protected ActivityAccountBinding(Object bindingComponent, View root, int localFieldCount
        , TextView tvNickname
        , ImageView ivAvatar
        , XEditText etInput
        , SimpleDraweeView ivBanner
        , Toolbar toolbar
        , TextView tvPhone
        , TextView tvEmail
        , RelativeLayout rlRoot
        , RelativeLayout rlItemFirst
        , RelativeLayout rlItemThird
        ) {
        super(bindingComponent, root, localFieldCount);
        this.tvNickname = tvNickname;
        this.ivAvatar = ivAvatar;
        this.etInput = etInput;
        this.ivBanner = ivBanner;
        this.toolbar = toolbar;
        this.tvPhone = tvPhone;
        this.tvEmail = tvEmail;
        this.rlRoot = rlRoot;
        this.rlItemFirst = rlItemFirst;
        this.rlItemThird = rlItemThird;
    }

    /**
     * Implementations store the model in account and arrange for the views to be refreshed; a null
     * argument is allowed.
     */
    public abstract void setAccount(@androidx.annotation.Nullable AccountViewModel account);

    @androidx.annotation.Nullable
    public AccountViewModel getAccount() {
        return account;
    }

    @androidx.annotation.NonNull
    public static ActivityAccountBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater) {
        // Same as inflating with a null parent and attachToRoot false, because the component
        // overload passes exactly those values.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @androidx.annotation.NonNull
    public static ActivityAccountBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityAccountBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable ViewGroup root, boolean attachToRoot,
          @androidx.annotation.Nullable Object component) {
        // Inflates R.layout.activity_account and returns its binding; with attachToRoot true the
        // new views are added to root, otherwise root only supplies layout parameters.
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account, root, attachToRoot, component);
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityAccountBinding inflate(@androidx.annotation.NonNull LayoutInflater inflater,
          @androidx.annotation.Nullable Object component) {
        return ViewDataBinding.inflateInternal(inflater, R.layout.activity_account, null, false, component);
    }

    /**
     * Wraps a view that already holds the inflated activity_account layout; the cast in the
     * two-argument bind assumes the view came from that layout.
     */
    public static ActivityAccountBinding bind(@androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityAccountBinding bind(@androidx.annotation.NonNull View view,
          @androidx.annotation.Nullable Object component) {
        return (ActivityAccountBinding)bind(component, view, R.layout.activity_account);
    }
}
