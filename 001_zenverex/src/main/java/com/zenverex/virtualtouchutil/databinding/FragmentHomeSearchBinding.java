/*
 * Declares the abstract binding for the frag_home_search layout, exposing the layout's views as
 * public final fields and one @Bindable SearchViewModel. The static inflate and bind factories
 * pass the layout id to the ViewDataBinding base, which builds the concrete subclass. That
 * subclass hands the views to the protected constructor and implements setSearchModel.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.tabs.TabLayout;
import com.zenverex.gameworld.ui.home.SearchViewModel;
import com.zenverex.gwlibrary.view.convenientbanner.ConvenientBanner;
import com.zenverex.virtualtouchutil.R;

public abstract class FragmentHomeSearchBinding extends ViewDataBinding {

  /**
   * Views arrive in a fixed positional order. The two FrameLayout parameters share a type, so
   * swapping frameLayoutContainer and frameLayoutOverlay in a subclass call would compile yet wire
   * each field to the other view.
   */
  protected FragmentHomeSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBar, CollapsingToolbarLayout collapsingToolbar, ConvenientBanner convenientBanner,
      TabLayout homeTabLayout, ViewPager homeViewPager, FrameLayout frameLayoutContainer,
      TextView searchText, Toolbar toolbar, FrameLayout frameLayoutOverlay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBar = appBar;
    this.collapsingToolbar = collapsingToolbar;
    this.convenientBanner = convenientBanner;
    this.homeTabLayout = homeTabLayout;
    this.homeViewPager = homeViewPager;
    this.frameLayoutContainer = frameLayoutContainer;
    this.searchText = searchText;
    this.toolbar = toolbar;
    this.frameLayoutOverlay = frameLayoutOverlay;
  }

  /**
   * FragmentHomeSearchBindingImpl supplies the body: it stores the model, registers for its
   * changes, marks a dirty bit and schedules a rebind.
   */
  public abstract void setSearchModel(@Nullable SearchViewModel searchModel);

  /**
   * Reads the protected searchModel field, which is null until a model is set.
   */
  @Nullable
  public SearchViewModel getSearchModel() {
    return searchModel;
  }

  @NonNull
  public final AppBarLayout appBar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final ConvenientBanner convenientBanner;

  @NonNull
  public final TabLayout homeTabLayout;

  @NonNull
  public final ViewPager homeViewPager;

  @NonNull
  public final FrameLayout frameLayoutContainer;

  @NonNull
  public final TextView searchText;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final FrameLayout frameLayoutOverlay;

  /**
   * Protected so the subclass setter can assign it and its click handler can read it when a click
   * arrives.
   */
  @Bindable
  protected SearchViewModel searchModel;

  /**
   * Default-component shortcut that inflates detached, with no parent.
   */
  @NonNull
  public static FragmentHomeSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With root null and attachToRoot false, the tree comes back unattached. The cast throws
   * ClassCastException if the base returns another binding type.
   */
  @Deprecated
  @NonNull
  public static FragmentHomeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentHomeSearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_search, null, false, component);
  }

  /**
   * Inflates into an optional parent using the default component.
   */
  @NonNull
  public static FragmentHomeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHomeSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentHomeSearchBinding)ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_search, root, attachToRoot, component);
  }

  /**
   * Binds an already-inflated frag_home_search tree with the default component instead of
   * inflating one.
   */
  public static FragmentHomeSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentHomeSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentHomeSearchBinding)bind(component, view, R.layout.frag_home_search);
  }
}
