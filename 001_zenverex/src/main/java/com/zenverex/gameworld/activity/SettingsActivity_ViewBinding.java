/*
 * Connects SettingsActivity's annotated fields to views in its window and routes clicks on the
 * back, avatar and update views to SettingsActivity.onClick. Every lookup is required: a missing
 * id or a view of the wrong type makes the constructor throw, and the quoted field description
 * appears in the error message. The three clickable views are also kept here so unbind can detach
 * their listeners. unbind may run only once; it nulls the activity's bound fields and removes
 * those listeners.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class SettingsActivity_ViewBinding implements Unbinder {
  private SettingsActivity target;

  private View viewBack;

  private View viewAvatar;

  private View viewUpdate;

  @UiThread
  public SettingsActivity_ViewBinding(SettingsActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingsActivity_ViewBinding(final SettingsActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    // ButterKnife's debouncing listener drops clicks that arrive before it re-enables itself after
    // the previous click.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.imageBtn_avatar, "field 'imageAvatar' and method 'onClick'");
    target.imageAvatar = Utils.castView(view, R.id.imageBtn_avatar, "field 'imageAvatar'", SimpleDraweeView.class);
    viewAvatar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.appName = Utils.findRequiredViewAsType(source, R.id.app_name, "field 'appName'", TextView.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tvVersion, "field 'tvVersion'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnUpdate, "field 'btnUpdate' and method 'onClick'");
    target.btnUpdate = Utils.castView(view, R.id.btnUpdate, "field 'btnUpdate'", RoundButton.class);
    viewUpdate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvUpdate = Utils.findRequiredViewAsType(source, R.id.tvUpdate, "field 'tvUpdate'", TextView.class);
    target.tvUserGroup = Utils.findRequiredViewAsType(source, R.id.tvUserGroup, "field 'tvUserGroup'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingsActivity target = this.target;
    // A second call throws because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.back = null;
    target.imageAvatar = null;
    target.appName = null;
    target.tvVersion = null;
    target.btnUpdate = null;
    target.tvUpdate = null;
    target.tvUserGroup = null;

    // Removing the listeners means the views no longer hold callbacks that reach the activity.
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewAvatar.setOnClickListener(null);
    viewAvatar = null;
    viewUpdate.setOnClickListener(null);
    viewUpdate = null;
  }
}
