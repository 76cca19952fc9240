/*
 * Connects RegisterActivity's fields to the views found under a root view, casting each to the
 * field's declared type. For the ten clickable ids it installs a listener that forwards to
 * target.onClick, which is where the activity's single switch dispatches by id. The clickable
 * views are also kept in this object's fields so unbind can detach their listeners later. unbind
 * clears every bound field on the activity and then drops its own reference to the activity, so a
 * second call throws.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; unbind uses this to detect a second call.
   */
  private RegisterActivity target;

  /**
   * Each View field keeps one clickable view so unbind can remove its listener without searching
   * the hierarchy again.
   */
  private View regionView;

  private View regionLayoutView;

  private View phonenumberClearView;

  private View sendcodeView;

  private View nextRegisterView;

  private View usernameClearView;

  private View pwdClearView;

  private View completeRegistrationView;

  private View backView;

  private View gotoLoginView;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Uses the window's decor view as the root, so all ids are looked up across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // The findRequired helpers throw with the given description when an id is missing or the view
    // has the wrong type, so a layout change fails at bind time instead of later in the activity.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.region, "field 'region' and method 'onClick'");
    target.region = Utils.castView(view, R.id.region, "field 'region'", EditText.class);
    regionView = view;
    // DebouncingOnClickListener drops rapid repeat taps before calling doClick, and each listener
    // passes the tapped view to the activity's shared onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.region_layout, "field 'regionLayout' and method 'onClick'");
    target.regionLayout = Utils.castView(view, R.id.region_layout, "field 'regionLayout'", FrameLayout.class);
    regionLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phonenum = Utils.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear' and method 'onClick'");
    target.btPhonenumberClear = Utils.castView(view, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear'", Button.class);
    phonenumberClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phonenumLayout = Utils.findRequiredViewAsType(source, R.id.phonenum_layout, "field 'phonenumLayout'", FrameLayout.class);
    target.verifycode = Utils.findRequiredViewAsType(source, R.id.verifycode, "field 'verifycode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.sendcode, "field 'sendcode' and method 'onClick'");
    target.sendcode = Utils.castView(view, R.id.sendcode, "field 'sendcode'", TextView.class);
    sendcodeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifycodeLayout = Utils.findRequiredViewAsType(source, R.id.verifycode_layout, "field 'verifycodeLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.next_register, "field 'nextRegister' and method 'onClick'");
    target.nextRegister = Utils.castView(view, R.id.next_register, "field 'nextRegister'", RoundButton.class);
    nextRegisterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.register1Layout = Utils.findRequiredViewAsType(source, R.id.register1_layout, "field 'register1Layout'", RelativeLayout.class);
    target.username = Utils.findRequiredViewAsType(source, R.id.username, "field 'username'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_username_clear, "field 'btUsernameClear' and method 'onClick'");
    target.btUsernameClear = Utils.castView(view, R.id.bt_username_clear, "field 'btUsernameClear'", Button.class);
    usernameClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.usernameLayout = Utils.findRequiredViewAsType(source, R.id.username_layout, "field 'usernameLayout'", FrameLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_pwd_clear, "field 'btPwdClear' and method 'onClick'");
    target.btPwdClear = Utils.castView(view, R.id.bt_pwd_clear, "field 'btPwdClear'", Button.class);
    pwdClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.usercodeLayout = Utils.findRequiredViewAsType(source, R.id.usercode_layout, "field 'usercodeLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.complete_registration, "field 'completeRegistration' and method 'onClick'");
    target.completeRegistration = Utils.castView(view, R.id.complete_registration, "field 'completeRegistration'", RoundButton.class);
    completeRegistrationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.register2Layout = Utils.findRequiredViewAsType(source, R.id.register2_layout, "field 'register2Layout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nationNum = Utils.findRequiredViewAsType(source, R.id.nationNum, "field 'nationNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.goto_login, "field 'btnGoLogin' and method 'onClick'");
    // btnGoLogin is declared as a plain View, so it is assigned without a cast.
    target.btnGoLogin = view;
    gotoLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'titleTv'", TextView.class);
  }

  /**
   * Must run on the main thread, after which the activity's fields are null. Code that can still
   * run afterwards, such as smsHandler, has to check for null.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call finds target already null and throws rather than clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.region = null;
    target.regionLayout = null;
    target.phonenum = null;
    target.btPhonenumberClear = null;
    target.phonenumLayout = null;
    target.verifycode = null;
    target.sendcode = null;
    target.verifycodeLayout = null;
    target.nextRegister = null;
    target.register1Layout = null;
    target.username = null;
    target.btUsernameClear = null;
    target.usernameLayout = null;
    target.password = null;
    target.btPwdClear = null;
    target.usercodeLayout = null;
    target.completeRegistration = null;
    target.register2Layout = null;
    target.back = null;
    target.nationNum = null;
    target.btnGoLogin = null;
    target.titleTv = null;

    // Removing the listeners stops the views from holding a reference to the activity through the
    // click callbacks.
    regionView.setOnClickListener(null);
    regionView = null;
    regionLayoutView.setOnClickListener(null);
    regionLayoutView = null;
    phonenumberClearView.setOnClickListener(null);
    phonenumberClearView = null;
    sendcodeView.setOnClickListener(null);
    sendcodeView = null;
    nextRegisterView.setOnClickListener(null);
    nextRegisterView = null;
    usernameClearView.setOnClickListener(null);
    usernameClearView = null;
    pwdClearView.setOnClickListener(null);
    pwdClearView = null;
    completeRegistrationView.setOnClickListener(null);
    completeRegistrationView = null;
    backView.setOnClickListener(null);
    backView = null;
    gotoLoginView.setOnClickListener(null);
    gotoLoginView = null;
  }
}
