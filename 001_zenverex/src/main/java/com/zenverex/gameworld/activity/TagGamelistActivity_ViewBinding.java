/*
 * Fills TagGamelistActivity's four bound fields from views under a root and sends debounced clicks
 * on btn_back to the activity's onClick. Only btn_back gets a listener, so only that view is kept
 * in btnBackView for unbind() to detach. unbind() nulls the fields and throws
 * IllegalStateException if called a second time.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenverex.xtouch.R;

public class TagGamelistActivity_ViewBinding implements Unbinder {
  private TagGamelistActivity target;

  private View btnBackView;

  @UiThread
  public TagGamelistActivity_ViewBinding(TagGamelistActivity target) {
    // The decor view is the root, so the content view must be set before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TagGamelistActivity_ViewBinding(final TagGamelistActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws with this description in the message, and a view of another type fails
    // in castView.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btn_back, "field 'btnBack'", ImageView.class);
    btnBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.nodataView = Utils.findRequiredViewAsType(source, R.id.nodataView3, "field 'nodataView'", TextView.class);
    target.collectionViewpager = Utils.findRequiredViewAsType(source, R.id.collection_viewpager, "field 'collectionViewpager'", ViewPager.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TagGamelistActivity target = this.target;
    // Nulling the target right after this check is what makes any later call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.nodataView = null;
    target.collectionViewpager = null;
    target.title = null;

    btnBackView.setOnClickListener(null);
    btnBackView = null;
  }
}
