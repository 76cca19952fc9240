/*
 * Binds EntryActivity's three view fields from the inflated layout and routes skip_frame clicks to
 * its onClick through a debouncing listener. unbind reverses both steps and may run only once.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.view.CircularProgressBar;
import com.zenverex.xtouch.R;

public class EntryActivity_ViewBinding implements Unbinder {
  private EntryActivity target;

  private View skipFrameView;

  @UiThread
  public EntryActivity_ViewBinding(EntryActivity target) {
    // Without an explicit root view, the window's decor view is searched, so the activity's
    // content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EntryActivity_ViewBinding(final EntryActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup throws with the field name if the id is missing or the view has another type.
    target.loader_imgae = Utils.findRequiredViewAsType(source, R.id.loader_imgae, "field 'loader_imgae'", SimpleDraweeView.class);
    target.mProgress = Utils.findRequiredViewAsType(source, R.id.circular_progress_bar, "field 'mProgress'", CircularProgressBar.class);
    target.countdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'countdown'", TextView.class);
    view = Utils.findRequiredView(source, R.id.skip_frame, "method 'onClick'");
    skipFrameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
  }

  @CallSuper
  @Override
  public void unbind() {
    EntryActivity target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.loader_imgae = null;
    target.mProgress = null;
    target.countdown = null;

    // The click listener is detached so the view no longer holds the activity.
    skipFrameView.setOnClickListener(null);
    skipFrameView = null;
  }
}
