/*
 * Declares the binding contract for the activity_login2 layout: final references to the layout's
 * views and a bindable LoginViewModel, all filled in by a concrete subclass. The static inflate
 * and bind methods create an instance through ViewDataBinding's inflateInternal or bind and cast
 * the result. They use the default DataBindingUtil component unless one is passed to a deprecated
 * overload. Callers then supply the model through the abstract setViewModel.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.login.widget.LoginButton;
import com.google.android.flexbox.FlexboxLayout;
import com.zenverex.gameworld.ui.login.LoginViewModel;
import com.zenverex.gwlibrary.view.XEditText;
import com.zenverex.virtualtouchutil.R;

public abstract class ActivityLogin2Binding extends ViewDataBinding {

    @androidx.databinding.Bindable
    protected LoginViewModel viewModel;

    @androidx.annotation.NonNull
    public final TextView agreementTextView;

    @androidx.annotation.NonNull
    public final ImageView avatarImageView;

    @androidx.annotation.NonNull
    public final ImageView backImageView;

    @androidx.annotation.NonNull
    public final XEditText captchaEditText;

    @androidx.annotation.NonNull
    public final CardView cardView;

    @androidx.annotation.NonNull
    public final XEditText codeEditText;

    @androidx.annotation.NonNull
    public final XEditText emailEditText;

    @androidx.annotation.NonNull
    public final TextView forgotTextView;

    @androidx.annotation.NonNull
    public final LoginButton loginButton;

    @androidx.annotation.NonNull
    public final XEditText nicknameEditText;

    @androidx.annotation.NonNull
    public final XEditText passwordEditText;

    @androidx.annotation.NonNull
    public final XEditText phoneEditText;

    @androidx.annotation.NonNull
    public final TextView registerTextView;

    @androidx.annotation.NonNull
    public final FlexboxLayout tagLayout;

    @androidx.annotation.NonNull
    public final TextView titleTextView;

    @androidx.annotation.NonNull
    public final XEditText usernameEditText;

    /**
     * Subclasses must pass views in this parameter order, which differs from the order of the
     * assignments below; swapping two arguments of the same type, such as two XEditText views,
     * would compile yet wire the wrong view. localFieldCount sizes the base class's table of
     * observable registrations.
     */
    protected ActivityLogin2Binding(Object bindingComponent, View root, int localFieldCount, TextView agreementTextView, ImageView avatarImageView, CardView cardView, XEditText captchaEditText, XEditText codeEditText, XEditText emailEditText, XEditText nicknameEditText, XEditText passwordEditText, XEditText phoneEditText, LoginButton loginButton, TextView forgotTextView, ImageView backImageView, XEditText usernameEditText, TextView registerTextView, TextView titleTextView, FlexboxLayout tagLayout) {
        super(bindingComponent, root, localFieldCount);
        this.agreementTextView = agreementTextView;
        this.avatarImageView = avatarImageView;
        this.backImageView = backImageView;
        this.captchaEditText = captchaEditText;
        this.cardView = cardView;
        this.codeEditText = codeEditText;
        this.emailEditText = emailEditText;
        this.forgotTextView = forgotTextView;
        this.loginButton = loginButton;
        this.nicknameEditText = nicknameEditText;
        this.passwordEditText = passwordEditText;
        this.phoneEditText = phoneEditText;
        this.registerTextView = registerTextView;
        this.tagLayout = tagLayout;
        this.titleTextView = titleTextView;
        this.usernameEditText = usernameEditText;
    }

    @androidx.annotation.Nullable
    public LoginViewModel getViewModel(
    ) {
        return viewModel;
    }

    /**
     * Left to the concrete binding for this layout.
     */
    public abstract void setViewModel(
            @androidx.annotation.Nullable LoginViewModel viewModel);

    /**
     * Overload that supplies the default binding component; with attachToRoot true, the inflated
     * views are added to root.
     */
    @androidx.annotation.NonNull
    public static ActivityLogin2Binding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root,
            boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityLogin2Binding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable ViewGroup root,
            boolean attachToRoot,
            @androidx.annotation.Nullable Object bindingComponent) {
        // The cast holds because inflateInternal builds the binding class registered for
        // R.layout.activity_login2.
        return (ActivityLogin2Binding)inflateInternal(inflater, R.layout.activity_login2,
                root, attachToRoot, bindingComponent);
    }

    /**
     * Inflates without a parent, so no parent layout params are applied and nothing is attached.
     */
    @androidx.annotation.NonNull
    public static ActivityLogin2Binding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @androidx.annotation.NonNull
    public static ActivityLogin2Binding inflate(
            @androidx.annotation.NonNull LayoutInflater inflater,
            @androidx.annotation.Nullable Object bindingComponent) {
        // A null root and false attachToRoot leave the new view tree standalone until the caller
        // adds it somewhere.
        return (ActivityLogin2Binding)inflateInternal(inflater, R.layout.activity_login2,
                null, false, bindingComponent);
    }

    /**
     * Wraps a view that is already inflated; that view must be the root of an activity_login2
     * layout for the cast to succeed.
     */
    public static ActivityLogin2Binding bind(
            @androidx.annotation.NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    public static ActivityLogin2Binding bind(
            @androidx.annotation.NonNull View view,
            @androidx.annotation.Nullable Object bindingComponent) {
        // Passes the layout ID so the runtime picks the matching binding class for the view.
        return (ActivityLogin2Binding)bind(bindingComponent, view, R.layout.activity_login2);
    }
}
