/*
 * Connects MainActivity's view fields to the views in a layout and sends clicks from eight views
 * to the activity's single onClick handler. The constructor looks up each id in the source view,
 * casts the result to the field's type and stores it on the target. Views that take a click also
 * keep their reference in a private field, so unbind can detach the listener later. unbind clears
 * every field it set on the target, then removes each stored listener, and it may run only once
 * per binding.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.view.FragmentTabHost;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private MainActivity target;

  /**
   * Each of the eight View fields below holds a view that was given a click listener, so unbind
   * can remove that listener later.
   */
  private View avatarImgView;

  private View avatarBigImgView;

  private View settingView;

  private View gamesView;

  private View shareView;

  private View collectionView;

  /**
   * nav_search and nav_download are bound for clicks only; the activity gets no field for either
   * of them.
   */
  private View navSearchView;

  private View navDownloadView;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // The window's decor view is the search root, so the activity's content view must already be
    // set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each findRequired call throws if the id is not found under source; the quoted text only
    // names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.realtabcontent = Utils.findRequiredViewAsType(source, R.id.realtabcontent, "field 'realtabcontent'", FrameLayout.class);
    // These two lookups use the platform's android.R ids, not the app's own R ids.
    target.tabcontent = Utils.findRequiredViewAsType(source, android.R.id.tabcontent, "field 'tabcontent'", FrameLayout.class);
    target.tabhost = Utils.findRequiredViewAsType(source, android.R.id.tabhost, "field 'tabhost'", FragmentTabHost.class);
    target.tabContent = Utils.findRequiredViewAsType(source, R.id.tabContent, "field 'tabContent'", RelativeLayout.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawerLayout, "field 'drawerLayout'", DrawerLayout.class);
    // When a view is both a field and a click source, it is found once, cast separately with
    // castView, saved for unbind and then given a listener.
    view = Utils.findRequiredView(source, R.id.avatar_img, "field 'avatarImg' and method 'onClick'");
    target.avatarImg = Utils.castView(view, R.id.avatar_img, "field 'avatarImg'", SimpleDraweeView.class);
    avatarImgView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread re-enables it, so a
    // rapid double tap reaches onClick once; each handler passes the clicked view along, so
    // onClick can tell the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.avatar_big_img, "field 'avatarBigImg' and method 'onClick'");
    target.avatarBigImg = Utils.castView(view, R.id.avatar_big_img, "field 'avatarBigImg'", SimpleDraweeView.class);
    avatarBigImgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting, "field 'setting' and method 'onClick'");
    target.setting = Utils.castView(view, R.id.setting, "field 'setting'", RoundButton.class);
    settingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.drawer_my_games, "field 'games' and method 'onClick'");
    target.games = Utils.castView(view, R.id.drawer_my_games, "field 'games'", RoundButton.class);
    gamesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share, "field 'share' and method 'onClick'");
    target.share = Utils.castView(view, R.id.share, "field 'share'", RoundButton.class);
    shareView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nicknameTv = Utils.findRequiredViewAsType(source, R.id.nickname_tv, "field 'nicknameTv'", TextView.class);
    // red_point is stored in readPoint as a plain View, with no cast.
    target.readPoint = Utils.findRequiredView(source, R.id.red_point, "field 'readPoint'");
    target.tvAppName = Utils.findRequiredViewAsType(source, R.id.tvAppName, "field 'tvAppName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.collection, "field 'collection' and method 'onClick'");
    target.collection = Utils.castView(view, R.id.collection, "field 'collection'", RoundButton.class);
    collectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.redDot = Utils.findRequiredView(source, R.id.red_point2, "field 'redDot'");
    view = Utils.findRequiredView(source, R.id.nav_search, "method 'onClick'");
    navSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nav_download, "method 'onClick'");
    navDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // A second unbind throws instead of touching views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first, which marks this binding as used up before any field is reset.
    this.target = null;

    target.toolbar = null;
    target.realtabcontent = null;
    target.tabcontent = null;
    target.tabhost = null;
    target.tabContent = null;
    target.drawerLayout = null;
    target.avatarImg = null;
    target.avatarBigImg = null;
    target.setting = null;
    target.games = null;
    target.share = null;
    target.nicknameTv = null;
    target.readPoint = null;
    target.tvAppName = null;
    target.collection = null;
    target.redDot = null;

    // Listeners are removed through the saved views, not through the activity's fields, because
    // those fields were just nulled and two of the views never had one.
    avatarImgView.setOnClickListener(null);
    avatarImgView = null;
    avatarBigImgView.setOnClickListener(null);
    avatarBigImgView = null;
    settingView.setOnClickListener(null);
    settingView = null;
    gamesView.setOnClickListener(null);
    gamesView = null;
    shareView.setOnClickListener(null);
    shareView = null;
    collectionView.setOnClickListener(null);
    collectionView = null;
    navSearchView.setOnClickListener(null);
    navSearchView = null;
    navDownloadView.setOnClickListener(null);
    navDownloadView = null;
  }
}
