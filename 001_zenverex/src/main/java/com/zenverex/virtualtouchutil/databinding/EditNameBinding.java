/*
 * Declares the binding for the activity_edit_name layout. It holds final references to four of the
 * layout's views and a bindable view model, and offers static inflate and bind factories. The
 * overloads without a component pass DataBindingUtil.getDefaultComponent() on to the deprecated
 * overloads, which give the layout id to ViewDataBinding. A concrete subclass supplies
 * setViewModel and is the only writer of mViewModel, which getViewModel reads back.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zenverex.gameworld.ui.account.EditNameViewModel;
import com.zenverex.virtualtouchutil.R;

public abstract class EditNameBinding extends ViewDataBinding {
  /**
   * Current view model, null until one is set; written by the subclass's setViewModel and read by
   * its listeners and by getViewModel.
   */
  @Bindable
  protected EditNameViewModel mViewModel;

  @NonNull
  public final TextView confirmButton;

  @NonNull
  public final ImageView clearButton;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView titleView;

  /**
   * The views arrive already looked up from the inflated layout; _localFieldCount is how many
   * observables the subclass can register for change tracking.
   */
  protected EditNameBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView confirmButton, ImageView clearButton, Toolbar toolbar, TextView titleView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmButton = confirmButton;
    this.clearButton = clearButton;
    this.toolbar = toolbar;
    this.titleView = titleView;
  }

  public abstract void setViewModel(@Nullable EditNameViewModel viewModel);

  @Nullable
  public EditNameViewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under root, attaching it only when attachToRoot is true,
    // and returns the binding tied to the new root view.
    return ViewDataBinding.<EditNameBinding>inflateInternal(inflater, R.layout.activity_edit_name, root, attachToRoot, component);
  }

  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static EditNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the inflated view has no parent, so the caller must
    // add it somewhere itself.
    return ViewDataBinding.<EditNameBinding>inflateInternal(inflater, R.layout.activity_edit_name, null, false, component);
  }

  public static EditNameBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EditNameBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that already holds this layout; the cast assumes the view was inflated from
    // activity_edit_name.
    return (EditNameBinding) ViewDataBinding.bind(component, view, R.layout.activity_edit_name);
  }
}
