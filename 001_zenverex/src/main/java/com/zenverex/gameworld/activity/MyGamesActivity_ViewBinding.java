/*
 * Binds MyGamesActivity's list and empty-text fields from the layout and sends back-button clicks
 * to the activity's onClick, which finishes it. unbind may run once: it clears both fields and
 * removes the back button's listener, which is why that view is kept in backButtonView.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.xtouch.R;

public class MyGamesActivity_ViewBinding implements Unbinder {
  private MyGamesActivity target;

  private View backButtonView;

  @UiThread
  public MyGamesActivity_ViewBinding(MyGamesActivity target) {
    // The decor view is searched, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MyGamesActivity_ViewBinding(final MyGamesActivity target, View source) {
    this.target = target;

    View view;
    target.list = Utils.findRequiredViewAsType(source, R.id.rv_my_games, "field 'list'", RecyclerView.class);
    target.nodata = Utils.findRequiredViewAsType(source, R.id.tv_my_games_no_data, "field 'nodata'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_my_games_back, "method 'onClick'");
    backButtonView = view;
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
    MyGamesActivity target = this.target;
    // Throws if this binding was already unbound.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
    target.nodata = null;

    backButtonView.setOnClickListener(null);
    backButtonView = null;
  }
}
