/*
 * Declares the binding for the activity_edit_psw layout. It holds final references to five views,
 * among them a password input, and a bindable view model kept in a field named viewModel. The
 * static inflate and bind overloads without a component pass DataBindingUtil.getDefaultComponent()
 * on to the deprecated overloads, which give the layout id to ViewDataBinding. A concrete subclass
 * must implement setViewModel, and getViewModel reads the field back.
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

import com.zenverex.gameworld.ui.account.EditPswViewModel;
import com.zenverex.virtualtouchutil.R;

public abstract class EditPswBinding extends ViewDataBinding {
  /**
   * Current view model, null until set; protected so the subclass's setViewModel can assign it and
   * its listeners can read it.
   */
  @Bindable
  protected EditPswViewModel viewModel;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final EditText passwordInput;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleView;

  /**
   * Receives views already resolved from the inflated layout; _localFieldCount tells the base
   * class how many observables the subclass may watch.
   */
  protected EditPswBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirmButton, ImageView clearButton, EditText passwordInput, Toolbar toolbar,
      TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.clearButton = clearButton;
    this.passwordInput = passwordInput;
    this.toolbar = toolbar;
    this.titleView = titleView;
  }

  public abstract void setViewModel(@Nullable EditPswViewModel viewModel);

  @Nullable
  public EditPswViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public static EditPswBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditPswBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_edit_psw under root, attaching it only when attachToRoot is true, and
    // returns the binding for the new view tree.
    return ViewDataBinding.<EditPswBinding>inflateInternal(inflater, R.layout.activity_edit_psw, root, attachToRoot, component);
  }

  @NonNull
  public static EditPswBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditPswBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The root view returned has no parent, so the caller must place it in a hierarchy.
    return ViewDataBinding.<EditPswBinding>inflateInternal(inflater, R.layout.activity_edit_psw, null, false, component);
  }

  public static EditPswBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditPswBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an already inflated view; the cast assumes the view's layout is activity_edit_psw.
    return (EditPswBinding) ViewDataBinding.bind(component, view, R.layout.activity_edit_psw);
  }
}
