/*
 * Binds AccountSettingDialogActivity's views. For each id it looks up the view under a root, casts
 * it, and stores it in the matching activity field. The five clickable views are wired to the
 * activity's single onClick through debouncing listeners. unbind undoes all of this once: it nulls
 * the fields, detaches the listeners and drops the target, and a second call throws.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class AccountSettingDialogActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private AccountSettingDialogActivity target;

  /**
   * Each clicked view is kept here only so unbind can detach its listener later.
   */
  private View changeAvatarView;

  private View exitAccountView;

  private View exitIvView;

  private View findPicView;

  private View cancelView;

  @UiThread
  public AccountSettingDialogActivity_ViewBinding(AccountSettingDialogActivity target) {
    // Uses the window's decor view as the root, so the content view must already be set when this
    // constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccountSettingDialogActivity_ViewBinding(final AccountSettingDialogActivity target,
      View source) {
    this.target = target;

    View view;
    // A missing id or a view of the wrong type throws, and the quoted field description appears in
    // the error message.
    target.avatarBg = Utils.findRequiredViewAsType(source, R.id.avatar_bg, "field 'avatarBg'", ImageView.class);
    target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", SimpleDraweeView.class);
    target.avatarLayout = Utils.findRequiredViewAsType(source, R.id.avatar_layout, "field 'avatarLayout'", RelativeLayout.class);
    target.nickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickname'", TextView.class);
    // The lookup description names both the field and the onClick method, because this view fills
    // a field and also receives clicks.
    view = Utils.findRequiredView(source, R.id.change_avatar, "field 'changeAvatar' and method 'onClick'");
    target.changeAvatar = Utils.castView(view, R.id.change_avatar, "field 'changeAvatar'", RoundButton.class);
    changeAvatarView = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then hands the click to the activity's
    // switch on the view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dialogLayout = Utils.findRequiredViewAsType(source, R.id.dialog_layout, "field 'dialogLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.exit_account, "field 'exitAccount' and method 'onClick'");
    target.exitAccount = Utils.castView(view, R.id.exit_account, "field 'exitAccount'", RoundButton.class);
    exitAccountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.exit_iv, "field 'exitIv' and method 'onClick'");
    target.exitIv = Utils.castView(view, R.id.exit_iv, "field 'exitIv'", ImageView.class);
    exitIvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_pic, "field 'findPic' and method 'onClick'");
    target.findPic = Utils.castView(view, R.id.find_pic, "field 'findPic'", TextView.class);
    findPicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel, "field 'cancel' and method 'onClick'");
    target.cancel = Utils.castView(view, R.id.cancel, "field 'cancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.dialog2Layout = Utils.findRequiredViewAsType(source, R.id.dialog2_layout, "field 'dialog2Layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccountSettingDialogActivity target = this.target;
    // Guards against a second unbind, because by then the target and view references are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields stops it from holding on to views after unbinding.
    target.avatarBg = null;
    target.avatar = null;
    target.avatarLayout = null;
    target.nickname = null;
    target.changeAvatar = null;
    target.dialogLayout = null;
    target.exitAccount = null;
    target.exitIv = null;
    target.findPic = null;
    target.cancel = null;
    target.dialog2Layout = null;

    // Removing the listeners breaks the references from the views back to the target through the
    // anonymous click handlers.
    changeAvatarView.setOnClickListener(null);
    changeAvatarView = null;
    exitAccountView.setOnClickListener(null);
    exitAccountView = null;
    exitIvView.setOnClickListener(null);
    exitIvView = null;
    findPicView.setOnClickListener(null);
    findPicView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
