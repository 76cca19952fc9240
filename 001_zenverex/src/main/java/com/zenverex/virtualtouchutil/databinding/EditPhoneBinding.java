/*
 * Declares the binding for the activity_edit_phone layout. It holds final references to seven
 * views, including the phone and code inputs and the login button, and a bindable view model. The
 * static inflate and bind overloads without a component pass DataBindingUtil.getDefaultComponent()
 * on to the deprecated overloads, which give the layout id to ViewDataBinding. A concrete subclass
 * supplies setViewModel and writes mViewModel, and getViewModel returns it.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.account.EditPhoneViewModel;
import com.zenverex.virtualtouchutil.R;

public abstract class EditPhoneBinding extends ViewDataBinding {
  /**
   * Current view model, null until set; the subclass's setViewModel writes it, and its text and
   * click listeners read it.
   */
  @Bindable
  protected EditPhoneViewModel mViewModel;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final EditText phoneInput;

  @NonNull
  public final EditText codeInput;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView loginButton;

  @NonNull
  public final TextView titleView;

  /**
   * The views are resolved from the inflated layout before they reach this constructor;
   * _localFieldCount is the number of observables the subclass may register.
   */
  protected EditPhoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirmButton, ImageView clearButton, EditText phoneInput, EditText codeInput,
      Toolbar toolbar, TextView loginButton, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.clearButton = clearButton;
    this.phoneInput = phoneInput;
    this.codeInput = codeInput;
    this.toolbar = toolbar;
    this.loginButton = loginButton;
    this.titleView = titleView;
  }

  public abstract void setViewModel(@Nullable EditPhoneViewModel viewModel);

  @Nullable
  public EditPhoneViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static EditPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditPhoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_edit_phone under root, attaching it only if attachToRoot is true, and
    // returns the binding for the new view tree.
    return ViewDataBinding.<EditPhoneBinding>inflateInternal(inflater, R.layout.activity_edit_phone, root, attachToRoot, component);
  }

  @NonNull
  public static EditPhoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditPhoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the caller must add the returned root view to a hierarchy
    // itself.
    return ViewDataBinding.<EditPhoneBinding>inflateInternal(inflater, R.layout.activity_edit_phone, null, false, component);
  }

  public static EditPhoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditPhoneBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view of this layout; the cast assumes the view came from
    // activity_edit_phone.
    return (EditPhoneBinding) ViewDataBinding.bind(component, view, R.layout.activity_edit_phone);
  }
}
