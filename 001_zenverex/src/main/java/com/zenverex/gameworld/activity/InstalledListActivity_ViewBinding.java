/*
 * Routes clicks on the btn_back view to InstalledListActivity.onClick, failing if that view is
 * missing, and removes the listener in unbind. No fields of the activity are set here, so the
 * binding keeps the view only to clear its listener later.
 */
package com.zenverex.gameworld.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.xtouch.R;

public class InstalledListActivity_ViewBinding implements Unbinder {
  private InstalledListActivity target;

  private View btnBackView;

  @UiThread
  public InstalledListActivity_ViewBinding(InstalledListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InstalledListActivity_ViewBinding(final InstalledListActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    // Debounced, so taps in quick succession reach onClick once.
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
    InstalledListActivity target = this.target;
    // A second unbind throws because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
