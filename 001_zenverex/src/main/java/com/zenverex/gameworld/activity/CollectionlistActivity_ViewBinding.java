/*
 * Binds CollectionlistActivity's back button, empty-state view, no-login panel and pager into its
 * fields, and sends back-button clicks to its onClick through a debouncing listener. unbind clears
 * them once and throws if called again.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.xtouch.R;

public class CollectionlistActivity_ViewBinding implements Unbinder {
  private CollectionlistActivity target;

  /**
   * Kept only so unbind can remove the back button's click listener.
   */
  private View btnBackView;

  @UiThread
  public CollectionlistActivity_ViewBinding(CollectionlistActivity target) {
    // The decor view is the lookup root, so the layout must already be inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CollectionlistActivity_ViewBinding(final CollectionlistActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // No cast is made here, since the field's type is plain View.
    target.nodataView = Utils.findRequiredView(source, R.id.nodataView, "field 'nodataView'");
    target.nologin = Utils.findRequiredViewAsType(source, R.id.nologinView, "field 'nologin'", ViewGroup.class);
    target.collectionViewpager = Utils.findRequiredViewAsType(source, R.id.collection_viewpager, "field 'collectionViewpager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CollectionlistActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.nodataView = null;
    target.nologin = null;
    target.collectionViewpager = null;

    // Detaching the listener drops the handler's reference back to the activity.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
