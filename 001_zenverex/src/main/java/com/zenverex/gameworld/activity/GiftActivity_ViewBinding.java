/*
 * Wires GiftActivity's layout views into its fields and routes clicks on the back view to its
 * onClick, then undoes both in unbind. Each required lookup fails with an error naming the field
 * when the view is missing or of the wrong type.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.xtouch.R;

public class GiftActivity_ViewBinding implements Unbinder {
  private GiftActivity target;

  private View backView;

  @UiThread
  public GiftActivity_ViewBinding(GiftActivity target) {
    // With no source given, views are searched under the window's decor view, so the content view
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GiftActivity_ViewBinding(final GiftActivity target, View source) {
    this.target = target;

    View view;
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.back, "field 'back' and method 'onClick'");
    target.back = Utils.castView(view, R.id.back, "field 'back'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener drops clicks that come too soon after one it has just handled, so
    // a rapid double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.nodataView = Utils.findRequiredViewAsType(source, R.id.nodataView, "field 'nodataView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GiftActivity target = this.target;
    // A second unbind throws instead of clearing twice; target is nulled first to mark the
    // bindings as cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.back = null;
    target.mRecyclerView = null;
    target.nodataView = null;

    // backView is kept only so its listener can be removed here.
    backView.setOnClickListener(null);
    backView = null;
  }
}
