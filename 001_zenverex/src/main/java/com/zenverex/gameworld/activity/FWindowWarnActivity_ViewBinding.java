/*
 * Binds FWindowWarnActivity's six view fields from the inflated layout and sends clicks on the
 * tutorial and start buttons to its onClick(View), which tells them apart by id. unbind clears the
 * fields and listeners and may run only once.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class FWindowWarnActivity_ViewBinding implements Unbinder {
  private FWindowWarnActivity target;

  private View openFwTutorialBtnView;

  private View startView;

  @UiThread
  public FWindowWarnActivity_ViewBinding(FWindowWarnActivity target) {
    // Without an explicit root view, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FWindowWarnActivity_ViewBinding(final FWindowWarnActivity target, View source) {
    this.target = target;

    View view;
    // Both buttons are fields as well as click targets. Each view is looked up once, cast to
    // RoundButton, kept for unbind, and given a debouncing listener that passes the clicked view
    // on.
    view = Utils.findRequiredView(source, R.id.open_fw_tutorial_btn, "field 'openFwTutorialBtn' and method 'onClick'");
    target.openFwTutorialBtn = Utils.castView(view, R.id.open_fw_tutorial_btn, "field 'openFwTutorialBtn'", RoundButton.class);
    openFwTutorialBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.start, "field 'start' and method 'onClick'");
    target.start = Utils.castView(view, R.id.start, "field 'start'", RoundButton.class);
    startView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These lookups throw with the field name if a view is missing or has the wrong type.
    target.pxcookVpager = Utils.findRequiredViewAsType(source, R.id.pxcook_vpager, "field 'pxcookVpager'", ViewPager.class);
    target.indicator = Utils.findRequiredViewAsType(source, R.id.indicator, "field 'indicator'", LinearLayout.class);
    target.vpagerLayout = Utils.findRequiredViewAsType(source, R.id.vpager_layout, "field 'vpagerLayout'", RelativeLayout.class);
    target.warnLayout = Utils.findRequiredViewAsType(source, R.id.warn_layout, "field 'warnLayout'", RelativeLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    FWindowWarnActivity target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.openFwTutorialBtn = null;
    target.start = null;
    target.pxcookVpager = null;
    target.indicator = null;
    target.vpagerLayout = null;
    target.warnLayout = null;

    // Listeners are removed from the kept views so those views no longer hold the activity.
    openFwTutorialBtnView.setOnClickListener(null);
    openFwTutorialBtnView = null;
    startView.setOnClickListener(null);
    startView = null;
  }
}
