/*
 * Declares the abstract binding class for the frag_home_play layout. It holds public final
 * references to the layout's views and four @Bindable variables, and it offers static inflate and
 * bind factories. The factories pass the layout id to the ViewDataBinding base, which builds the
 * concrete subclass. That subclass hands the found views to the protected constructor and supplies
 * the bodies of the abstract setters. Callers inflate or bind first and then set the variables;
 * each getter only reads back the protected field behind it.
 */
package com.zenverex.virtualtouchutil.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.ui.home.PlayViewModel;
import com.zenverex.gameworld.ui.home.play.FirmwareAdapter;
import com.zenverex.gameworld.ui.home.play.GameAdapter;
import com.zenverex.gameworld.ui.home.play.GameConfigAdapter;
import com.zenverex.gameworld.view.SearchX;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.ota.views.BatteryView;
import com.zenverex.virtualtouchutil.R;

public abstract class FragmentHomePlayBinding extends ViewDataBinding {

  /**
   * Takes the base arguments and then one view per field, in a fixed positional order. Many
   * arguments share a type, such as the TextView run, so a caller that swaps two of them still
   * compiles but binds each field to the wrong view.
   */
  protected FragmentHomePlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RoundButton primaryButton, RoundButton secondaryButton, CardView topCard,
      SimpleDraweeView avatarImage, TextView titleText, BatteryView batteryView,
      TextView subtitleText, CardView bottomCard, SimpleDraweeView bannerImage,
      ImageView iconImage, ImageView leftImage, ImageView rightImage,
      ConstraintLayout headerLayout, ConstraintLayout contentLayout, ConstraintLayout footerLayout,
      View dividerTop, View dividerMiddle, View dividerBottom, LinearLayout leftPanel,
      LinearLayout rightPanel, ProgressBar loadingBar, TextView nameText, TextView priceText,
      TextView countText, TextView timeText, RecyclerView topList, RecyclerView middleList,
      RecyclerView bottomList, SearchX searchView, TextView statusText, TextView detailText,
      TextView infoText, TextView hintText, TextView tagText, TextView dateText, TextView sizeText,
      TextView typeText, AppCompatTextView actionText, TextView tipText, TextView noteText,
      TextView remarkText, TextView linkText, TextView errorText, TextView captionText,
      TextView summaryText, TextView footerText, ConstraintLayout emptyLayout,
      LinearLayout sideLayout, LinearLayout bottomLayout, ConstraintLayout overlayLayout,
      RelativeLayout toolbarLayout) {
    // Java requires the base to be built before any field is assigned. The count is the number of
    // local field ids the subclass uses to observe objects.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view field is final, so this constructor is the only place it can be set. No null check
    // happens here, and @NonNull on the fields enforces nothing at run time.
    this.primaryButton = primaryButton;
    this.secondaryButton = secondaryButton;
    this.topCard = topCard;
    this.avatarImage = avatarImage;
    this.titleText = titleText;
    this.batteryView = batteryView;
    this.subtitleText = subtitleText;
    this.bottomCard = bottomCard;
    this.bannerImage = bannerImage;
    this.iconImage = iconImage;
    this.leftImage = leftImage;
    this.rightImage = rightImage;
    this.headerLayout = headerLayout;
    this.contentLayout = contentLayout;
    this.footerLayout = footerLayout;
    this.dividerTop = dividerTop;
    this.dividerMiddle = dividerMiddle;
    this.dividerBottom = dividerBottom;
    this.leftPanel = leftPanel;
    this.rightPanel = rightPanel;
    this.loadingBar = loadingBar;
    this.nameText = nameText;
    this.priceText = priceText;
    this.countText = countText;
    this.timeText = timeText;
    this.topList = topList;
    this.middleList = middleList;
    this.bottomList = bottomList;
    this.searchView = searchView;
    this.statusText = statusText;
    this.detailText = detailText;
    this.infoText = infoText;
    this.hintText = hintText;
    this.tagText = tagText;
    this.dateText = dateText;
    this.sizeText = sizeText;
    this.typeText = typeText;
    this.actionText = actionText;
    this.tipText = tipText;
    this.noteText = noteText;
    this.remarkText = remarkText;
    this.linkText = linkText;
    this.errorText = errorText;
    this.captionText = captionText;
    this.summaryText = summaryText;
    this.footerText = footerText;
    this.emptyLayout = emptyLayout;
    this.sideLayout = sideLayout;
    this.bottomLayout = bottomLayout;
    this.overlayLayout = overlayLayout;
    this.toolbarLayout = toolbarLayout;
  }

  /**
   * Abstract: this class only declares that a PlayViewModel can be set. The subclass decides how
   * storing it triggers observation and rebinding.
   */
  public abstract void setPlayViewModel(@Nullable PlayViewModel playViewModel);

  /**
   * Returns the protected playViewModel field, or null while nothing has been assigned to it.
   */
  @Nullable
  public PlayViewModel getPlayViewModel() {
    return playViewModel;
  }

  /**
   * Takes a FirmwareAdapter under the name playStateHolder. As with the other three setters, the
   * body comes from the subclass.
   */
  public abstract void setPlayStateHolder(@Nullable FirmwareAdapter playStateHolder);

  @Nullable
  public FirmwareAdapter getPlayStateHolder() {
    return playStateHolder;
  }

  public abstract void setPlayActionHandler(@Nullable GameAdapter playActionHandler);

  @Nullable
  public GameAdapter getPlayActionHandler() {
    return playActionHandler;
  }

  public abstract void setPlayCallbacks(@Nullable GameConfigAdapter playCallbacks);

  @Nullable
  public GameConfigAdapter getPlayCallbacks() {
    return playCallbacks;
  }

  /**
   * The view references start here. Because they are public and final, other code can read them
   * directly but cannot replace them after construction.
   */
  @NonNull
  public final RoundButton primaryButton;

  @NonNull
  public final RoundButton secondaryButton;

  @NonNull
  public final CardView topCard;

  @NonNull
  public final SimpleDraweeView avatarImage;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final BatteryView batteryView;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final SimpleDraweeView bannerImage;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final ImageView leftImage;

  @NonNull
  public final ImageView rightImage;

  @NonNull
  public final ConstraintLayout headerLayout;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final ConstraintLayout footerLayout;

  @NonNull
  public final View dividerTop;

  @NonNull
  public final View dividerMiddle;

  @NonNull
  public final View dividerBottom;

  @NonNull
  public final LinearLayout leftPanel;

  @NonNull
  public final LinearLayout rightPanel;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView priceText;

  @NonNull
  public final TextView countText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RecyclerView topList;

  @NonNull
  public final RecyclerView middleList;

  @NonNull
  public final RecyclerView bottomList;

  @NonNull
  public final SearchX searchView;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView infoText;

  @NonNull
  public final TextView hintText;

  @NonNull
  public final TextView tagText;

  @NonNull
  public final TextView dateText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final TextView typeText;

  @NonNull
  public final AppCompatTextView actionText;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final TextView noteText;

  @NonNull
  public final TextView remarkText;

  @NonNull
  public final TextView linkText;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView summaryText;

  @NonNull
  public final TextView footerText;

  @NonNull
  public final ConstraintLayout emptyLayout;

  @NonNull
  public final LinearLayout sideLayout;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final ConstraintLayout overlayLayout;

  @NonNull
  public final RelativeLayout toolbarLayout;

  @Bindable
  protected GameConfigAdapter playCallbacks;

  @Bindable
  protected FirmwareAdapter playStateHolder;

  @Bindable
  protected GameAdapter playActionHandler;

  @Bindable
  protected PlayViewModel playViewModel;

  /**
   * The simplest factory: it takes the default binding component and delegates to the two-argument
   * overload, which inflates with no parent.
   */
  @NonNull
  public static FragmentHomePlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null root with attachToRoot false, so the new view tree comes back detached and the
   * root element's layout parameters are not resolved against a parent. The cast throws
   * ClassCastException if the base returns a different binding type.
   */
  @Deprecated
  @NonNull
  public static FragmentHomePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (FragmentHomePlayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_play, null, false, component);
  }

  /**
   * Default-component variant for inflating into a given parent. When attachToRoot is true, the
   * inflated tree is added to root.
   */
  @NonNull
  public static FragmentHomePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Follows the same path as the detached overload, but forwards root and attachToRoot to the
   * base, which inflates R.layout.frag_home_play with them.
   */
  @Deprecated
  @NonNull
  public static FragmentHomePlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (FragmentHomePlayBinding)ViewDataBinding.inflateInternal(inflater, R.layout.frag_home_play, root, attachToRoot, component);
  }

  /**
   * Wraps a view tree that was already inflated from frag_home_play instead of inflating a new
   * one, using the default component.
   */
  public static FragmentHomePlayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Hands the layout id to the base bind so it can choose the matching binding class, then casts
   * the result to this type.
   */
  @Deprecated
  public static FragmentHomePlayBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentHomePlayBinding)bind(component, view, R.layout.frag_home_play);
  }
}
