/*
 * Wires the LoginActivity layout into the activity. The constructor looks up each view by id under
 * a root view, casts it to the field's type and stores it on the target. For eleven clickable
 * views it also installs a debouncing listener that forwards to the single target.onClick(View).
 * Those eleven views are also kept in this object's own fields so unbind can detach their
 * listeners later. unbind reverses the work: it drops the target, nulls every bound field on the
 * activity and removes the listeners, so it may run only once per binding and throws on a second
 * call.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields receive the views; unbind sets this to null, which is how a repeated
   * unbind is detected.
   */
  private LoginActivity target;

  /**
   * Kept only so unbind can remove the click listener from the same view instance it was attached
   * to; the other View fields below serve the same purpose for their buttons.
   */
  private View btUsernameClearView;

  private View btPwdClearView;

  private View loginView;

  private View loginForgetView;

  private View registerView;

  private View netQqLoginLayoutView;

  private View netWeixinLoginLayoutView;

  private View netFackbookLoginLayoutView;

  private View backView;

  private View skipView;

  private View btPwdEyeView;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Binds against the window's decor view, so every id below must exist somewhere in the
    // activity's window hierarchy; this has to run after the content view is set, or the required
    // lookups cannot find the views.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    // Required lookups throw if the id is absent under source or the view is not of the given
    // class; the quoted text names the field in that error message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    View view;
    // A view that has both a field and a click handler is found once as a plain View and then cast
    // for the field, so the listener goes on the very object the field holds.
    view = Utils.findRequiredView(source, R.id.bt_username_clear, "field 'btUsernameClear' and method 'onClick'");
    target.btUsernameClear = Utils.castView(view, R.id.bt_username_clear, "field 'btUsernameClear'", Button.class);
    btUsernameClearView = view;
    // Debounced: after one click is delivered, further clicks through this listener type are
    // ignored until the main thread posts a reset, so a fast double tap reaches onClick once. All
    // eleven buttons share target.onClick, which must tell them apart by v.getId().
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.username_layout, "field 'usernameLayout'", FrameLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_pwd_clear, "field 'btPwdClear' and method 'onClick'");
    target.btPwdClear = Utils.castView(view, R.id.bt_pwd_clear, "field 'btPwdClear'", Button.class);
    btPwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.usercodeLayout = Utils.findRequiredViewAsType(source, R.id.usercode_layout, "field 'usercodeLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onClick'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", RoundButton.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.login_forget, "field 'loginForget' and method 'onClick'");
    target.loginForget = Utils.castView(view, R.id.login_forget, "field 'loginForget'", Button.class);
    loginForgetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "field 'register' and method 'onClick'");
    target.register = Utils.castView(view, R.id.register, "field 'register'", Button.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.net_qq_login_Layout, "field 'netQqLoginLayout' and method 'onClick'");
    target.netQqLoginLayout = Utils.castView(view, R.id.net_qq_login_Layout, "field 'netQqLoginLayout'", LinearLayout.class);
    netQqLoginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.net_weixin_login_Layout, "field 'netWeixinLoginLayout' and method 'onClick'");
    target.netWeixinLoginLayout = Utils.castView(view, R.id.net_weixin_login_Layout, "field 'netWeixinLoginLayout'", LinearLayout.class);
    netWeixinLoginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.net_fackbook_login_Layout, "field 'netFackbookLoginLayout' and method 'onClick'");
    target.netFackbookLoginLayout = Utils.castView(view, R.id.net_fackbook_login_Layout, "field 'netFackbookLoginLayout'", LinearLayout.class);
    netFackbookLoginLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.skip, "field 'skip' and method 'onClick'");
    target.skip = Utils.castView(view, R.id.skip, "field 'skip'", TextView.class);
    skipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pwd_eye, "field 'btPwdEye' and method 'onClick'");
    target.btPwdEye = Utils.castView(view, R.id.bt_pwd_eye, "field 'btPwdEye'", Button.class);
    btPwdEyeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The two line views are bound as plain View with no cast, so any view class in the layout is
    // accepted for them.
    target.usernameLine = Utils.findRequiredView(source, R.id.username_line, "field 'usernameLine'");
    target.passwordLine = Utils.findRequiredView(source, R.id.password_line, "field 'passwordLine'");
    target.qqIv = Utils.findRequiredViewAsType(source, R.id.qq_iv, "field 'qqIv'", ImageView.class);
    target.qqTv = Utils.findRequiredViewAsType(source, R.id.qq_tv, "field 'qqTv'", TextView.class);
    target.weixinIv = Utils.findRequiredViewAsType(source, R.id.weixin_iv, "field 'weixinIv'", ImageView.class);
    target.weixinTv = Utils.findRequiredViewAsType(source, R.id.weixin_tv, "field 'weixinTv'", TextView.class);
    target.facebookIv = Utils.findRequiredViewAsType(source, R.id.facebook_iv, "field 'facebookIv'", ImageView.class);
    target.facebookTv = Utils.findRequiredViewAsType(source, R.id.facebook_tv, "field 'facebookTv'", TextView.class);
    target.btUsernameWarn = Utils.findRequiredViewAsType(source, R.id.bt_username_warn, "field 'btUsernameWarn'", Button.class);
    // Facebook SDK login button; it is bound like the other fields but gets no listener here.
    target.fbLoginButton = Utils.findRequiredViewAsType(source, R.id.login_button, "field 'fbLoginButton'", LoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Read into a local before the field is cleared so the rest of the method can still reach the
    // activity.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields releases its view references; any activity code that reads
    // these fields after unbind sees null.
    target.toolbar = null;
    target.username = null;
    target.btUsernameClear = null;
    target.usernameLayout = null;
    target.password = null;
    target.btPwdClear = null;
    target.usercodeLayout = null;
    target.login = null;
    target.loginForget = null;
    target.register = null;
    target.netQqLoginLayout = null;
    target.netWeixinLoginLayout = null;
    target.netFackbookLoginLayout = null;
    target.back = null;
    target.skip = null;
    target.btPwdEye = null;
    target.usernameLine = null;
    target.passwordLine = null;
    target.qqIv = null;
    target.qqTv = null;
    target.weixinIv = null;
    target.weixinTv = null;
    target.facebookIv = null;
    target.facebookTv = null;
    target.btUsernameWarn = null;
    target.fbLoginButton = null;

    // Listeners are removed before the references are dropped; each anonymous listener captures
    // the activity, so leaving them attached would keep it reachable through its views.
    btUsernameClearView.setOnClickListener(null);
    btUsernameClearView = null;
    btPwdClearView.setOnClickListener(null);
    btPwdClearView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    loginForgetView.setOnClickListener(null);
    loginForgetView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    netQqLoginLayoutView.setOnClickListener(null);
    netQqLoginLayoutView = null;
    netWeixinLoginLayoutView.setOnClickListener(null);
    netWeixinLoginLayoutView = null;
    netFackbookLoginLayoutView.setOnClickListener(null);
    netFackbookLoginLayoutView = null;
    backView.setOnClickListener(null);
    backView = null;
    skipView.setOnClickListener(null);
    skipView = null;
    btPwdEyeView.setOnClickListener(null);
    btPwdEyeView = null;
  }
}
