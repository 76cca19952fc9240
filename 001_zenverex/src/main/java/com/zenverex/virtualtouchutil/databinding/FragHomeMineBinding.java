/*
 * Declares the abstract binding for R.layout.frag_home_mine: it keeps final references to six
 * views and the bindable AccountViewModel2, and leaves setAccount to the implementing class. Every
 * inflate and bind overload ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * that same layout id. The data binding library decides the concrete binding type, which is then
 * cast to this class.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.ui.account.AccountViewModel2;
import com.zenverex.virtualtouchutil.R;

public abstract class FragHomeMineBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final FrameLayout flTitleBar;

  @NonNull
  public final SimpleDraweeView sdvAvatar;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final RelativeLayout rlUserInfo;

  /**
   * Backing field for the account variable; subclasses write it in setAccount, and getAccount
   * returns it as is, null until one is set.
   */
  @Bindable
  protected AccountViewModel2 mAccount;

  /**
   * _localFieldCount tells the superclass how many observable fields the subclass watches; the
   * view arguments are stored unchanged.
   */
  protected FragHomeMineBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBack, FrameLayout flTitleBar, SimpleDraweeView sdvAvatar, TextView tvNickname,
      TextView tvTitle, RelativeLayout rlUserInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBack = ivBack;
    this.flTitleBar = flTitleBar;
    this.sdvAvatar = sdvAvatar;
    this.tvNickname = tvNickname;
    this.tvTitle = tvTitle;
    this.rlUserInfo = rlUserInfo;
  }

  public abstract void setAccount(@Nullable AccountViewModel2 Account);

  @Nullable
  public AccountViewModel2 getAccount() {
    return mAccount;
  }

  @NonNull
  public static FragHomeMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default binding component; the caller still decides whether the inflated
    // view is attached to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragHomeMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    return (FragHomeMineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_mine, root, attachToRoot, component);
  }

  @NonNull
  public static FragHomeMineBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and attachToRoot false, so the returned root view is not added to any view
    // group.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragHomeMineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragHomeMineBinding) ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_mine, null, false, component);
  }

  public static FragHomeMineBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragHomeMineBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The view passed in is expected to be the root of a frag_home_mine layout, because that
    // layout id is what the lookup is made with.
    return (FragHomeMineBinding) bind(component, view, R.layout.frag_home_mine);
  }
}
