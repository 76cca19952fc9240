/*
 * Wires DownloadListActivity's back and install buttons to its onClick through debouncing
 * listeners, with no field assignments. unbind detaches both listeners once and throws on a second
 * call.
 */
package com.zenverex.gameworld.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.xtouch.R;

public class DownloadListActivity_ViewBinding implements Unbinder {
  private DownloadListActivity target;

  private View btnBackView;

  private View installBtnView;

  @UiThread
  public DownloadListActivity_ViewBinding(DownloadListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DownloadListActivity_ViewBinding(final DownloadListActivity target, View source) {
    this.target = target;

    View view;
    // Looked up only for its click method, so the view is kept in this binder rather than in an
    // activity field.
    view = Utils.findRequiredView(source, R.id.btn_back, "method 'onClick'");
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.Install_btn, "method 'onClick'");
    installBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadListActivity target = this.target;
    // The target is cleared first, so any later unbind throws. There are no activity fields to
    // reset before the listeners are removed.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;



    btnBackView.setOnClickListener(null);
    btnBackView = null;
    installBtnView.setOnClickListener(null);
    installBtnView = null;
  }
}
