/*
 * Declares the abstract binding for the frag_home_shop layout, holding its web view, progress bar
 * and device-name text as public final fields, plus one @Bindable ShopViewModel. Static inflate
 * and bind overloads pass the layout id to the ViewDataBinding base, which builds the concrete
 * subclass; that subclass fills these fields through the protected constructor.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.smtt.sdk.WebView;
import com.zenverex.gameworld.ui.home.ShopViewModel;
import com.zenverex.virtualtouchutil.R;

public abstract class FragmentHomeShopBinding extends ViewDataBinding {

  /**
   * Views come in a fixed order after the base arguments. webView is the SDK WebView type imported
   * above, not android.webkit.WebView.
   */
  protected FragmentHomeShopBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WebView webView, ProgressBar progressBar, TextView deviceNameText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webView = webView;
    this.progressBar = progressBar;
    this.deviceNameText = deviceNameText;
  }

  public abstract void setViewModel(@Nullable ShopViewModel viewModel);

  @Nullable
  public ShopViewModel getViewModel() {
    return viewModel;
  }

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView deviceNameText;

  /**
   * Protected so the subclass setter can store it. getViewModel returns it, and it is null until
   * set.
   */
  @Bindable
  protected ShopViewModel viewModel;

  @NonNull
  public static FragmentHomeShopBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates detached, with root null and attachToRoot false. The cast fails if the base returns
   * another binding type.
   */
  @Deprecated
  @NonNull
  public static FragmentHomeShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentHomeShopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_shop, null, false, component);
  }

  @NonNull
  public static FragmentHomeShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentHomeShopBinding)ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_shop, root, attachToRoot, component);
  }

  /**
   * Binds an existing frag_home_shop view tree rather than inflating one.
   */
  public static FragmentHomeShopBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeShopBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentHomeShopBinding)bind(component, view, R.layout.frag_home_shop);
  }
}
