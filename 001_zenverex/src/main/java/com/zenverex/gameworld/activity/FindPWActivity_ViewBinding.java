/*
 * Connects FindPWActivity's fields to views in its layout, sends clicks from seven views to its
 * onClick, and undoes both in unbind. The one-argument constructor searches the window's decor
 * view. The two-argument one looks up each id under source and throws if a required view is
 * missing or of the wrong type, then assigns the field. For each clickable view it also keeps its
 * own reference, so unbind can still detach the listener after the target's fields are nulled.
 * unbind may run once; a second call throws.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class FindPWActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which then treats the null as proof that the bindings are already
   * cleared.
   */
  private FindPWActivity target;

  /**
   * Kept apart from the target's fields so unbind can remove listeners after those fields are
   * nulled.
   */
  private View viewBtPhonenumberClear;

  private View viewBtPwdClear;

  private View viewComplete;

  private View viewBack;

  private View viewSendcode;

  private View viewRegion;

  private View viewRegionLayout;

  @UiThread
  public FindPWActivity_ViewBinding(FindPWActivity target) {
    // The decor view roots the whole window, so any id in the activity's layout can be found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPWActivity_ViewBinding(final FindPWActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.phonenum = Utils.findRequiredViewAsType(source, R.id.phonenum, "field 'phonenum'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear' and method 'onClick'");
    target.btPhonenumberClear = Utils.castView(view, R.id.bt_phonenumber_clear, "field 'btPhonenumberClear'", Button.class);
    viewBtPhonenumberClear = view;
    // The debouncing listener drops further clicks until the main thread runs its next posted
    // task, so a fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every listener calls the same onClick, which tells the views apart by id.
        target.onClick(p0);
      }
    });
    target.phonenumLayout = Utils.findRequiredViewAsType(source, R.id.phonenum_layout, "field 'phonenumLayout'", FrameLayout.class);
    target.verifycode = Utils.findRequiredViewAsType(source, R.id.verifycode, "field 'verifycode'", EditText.class);
    // sendcode is bound both as a field and for clicks; the activity's countdown handler relies on
    // this field.
    view = Utils.findRequiredView(source, R.id.sendcode, "field 'sendcode' and method 'onClick'");
    target.sendcode = Utils.castView(view, R.id.sendcode, "field 'sendcode'", TextView.class);
    viewSendcode = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.verifycodeLayout = Utils.findRequiredViewAsType(source, R.id.verifycode_layout, "field 'verifycodeLayout'", FrameLayout.class);
    target.password = Utils.findRequiredViewAsType(source, R.id.password, "field 'password'", EditText.class);
    view = Utils.findRequiredView(source, R.id.bt_pwd_clear, "field 'btPwdClear' and method 'onClick'");
    target.btPwdClear = Utils.castView(view, R.id.bt_pwd_clear, "field 'btPwdClear'", Button.class);
    viewBtPwdClear = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.usercodeLayout = Utils.findRequiredViewAsType(source, R.id.usercode_layout, "field 'usercodeLayout'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.complete, "field 'complete' and method 'onClick'");
    target.complete = Utils.castView(view, R.id.complete, "field 'complete'", RoundButton.class);
    viewComplete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nationNum = Utils.findRequiredViewAsType(source, R.id.nationNum, "field 'nationNum'", TextView.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.region, "field 'region' and method 'onClick'");
    // The region EditText is clickable and opens the region picker through onClick.
    target.region = Utils.castView(view, R.id.region, "field 'region'", EditText.class);
    viewRegion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Line views are stored as plain View, so no cast or type check is made.
    target.regionLine = Utils.findRequiredView(source, R.id.region_line, "field 'regionLine'");
    // region_layout routes to the same onClick branch as region, so tapping either opens the
    // picker.
    view = Utils.findRequiredView(source, R.id.region_layout, "field 'regionLayout' and method 'onClick'");
    target.regionLayout = Utils.castView(view, R.id.region_layout, "field 'regionLayout'", FrameLayout.class);
    viewRegionLayout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.phonenumLine = Utils.findRequiredView(source, R.id.phonenum_line, "field 'phonenumLine'");
    target.verifycodeLine = Utils.findRequiredView(source, R.id.verifycode_line, "field 'verifycodeLine'");
    target.passwordLine = Utils.findRequiredView(source, R.id.password_line, "field 'passwordLine'");
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPWActivity target = this.target;
    // Guards against clearing twice, since the stored view references below would already be null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the activity's view fields are null, which is why its countdown handler checks
    // sendcode before use.
    target.toolbar = null;
    target.phonenum = null;
    target.btPhonenumberClear = null;
    target.phonenumLayout = null;
    target.verifycode = null;
    target.sendcode = null;
    target.verifycodeLayout = null;
    target.password = null;
    target.btPwdClear = null;
    target.usercodeLayout = null;
    target.complete = null;
    target.nationNum = null;
    target.back = null;
    target.region = null;
    target.regionLine = null;
    target.regionLayout = null;
    target.phonenumLine = null;
    target.verifycodeLine = null;
    target.passwordLine = null;

    // Listeners are detached through the saved references because the target's fields were nulled
    // above.
    viewBtPhonenumberClear.setOnClickListener(null);
    viewBtPhonenumberClear = null;
    viewSendcode.setOnClickListener(null);
    viewSendcode = null;
    viewBtPwdClear.setOnClickListener(null);
    viewBtPwdClear = null;
    viewComplete.setOnClickListener(null);
    viewComplete = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewRegion.setOnClickListener(null);
    viewRegion = null;
    viewRegionLayout.setOnClickListener(null);
    viewRegionLayout = null;
  }
}
