/*
 * Connects a ShareActivity to its layout. Each annotated field is filled with the view of the
 * matching id, and clicks on the background image and the five share views all go to the
 * activity's one onClick(View). The two-argument constructor does the lookups under a given root
 * and keeps its own reference to every view it gives a click listener. unbind() then clears the
 * activity's fields and detaches those listeners. It may be called only once, because the cleared
 * target makes a second call throw IllegalStateException.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.xtouch.R;

public class ShareActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); null marks that the bindings are already
   * cleared.
   */
  private ShareActivity target;

  /**
   * Held here, apart from the activity's field, so unbind() can still reach the view to remove its
   * listener after the activity fields are nulled; the five fields below do the same for the share
   * views.
   */
  private View imgvBgView;

  private View share_to_qqView;

  private View share_to_qzoneView;

  private View share_to_weixinView;

  private View share_to_friendView;

  private View share_to_facebookView;

  @UiThread
  public ShareActivity_ViewBinding(ShareActivity target) {
    // The window's decor view is the lookup root, so the activity's content must already be set or
    // the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ShareActivity_ViewBinding(final ShareActivity target, View source) {
    this.target = target;

    View view;
    // A missing id throws, with this description naming the field and method in the message;
    // castView then throws if the view is not an ImageView.
    view = Utils.findRequiredView(source, R.id.imgvBg, "field 'imgvBg' and method 'onClick'");
    target.imgvBg = Utils.castView(view, R.id.imgvBg, "field 'imgvBg'", ImageView.class);
    imgvBgView = view;
    // The debouncing listener filters rapid repeated clicks before passing the click on to
    // doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same handler, so onClick must tell them apart by the
        // view's id.
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_qq, "field 'share_to_qq' and method 'onClick'");
    target.share_to_qq = Utils.castView(view, R.id.share_to_qq, "field 'share_to_qq'", SimpleDraweeView.class);
    share_to_qqView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_qzone, "field 'share_to_qzone' and method 'onClick'");
    target.share_to_qzone = Utils.castView(view, R.id.share_to_qzone, "field 'share_to_qzone'", SimpleDraweeView.class);
    share_to_qzoneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_weixin, "field 'share_to_weixin' and method 'onClick'");
    target.share_to_weixin = Utils.castView(view, R.id.share_to_weixin, "field 'share_to_weixin'", SimpleDraweeView.class);
    share_to_weixinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_friend, "field 'share_to_friend' and method 'onClick'");
    target.share_to_friend = Utils.castView(view, R.id.share_to_friend, "field 'share_to_friend'", SimpleDraweeView.class);
    share_to_friendView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.share_to_facebook, "field 'share_to_facebook' and method 'onClick'");
    target.share_to_facebook = Utils.castView(view, R.id.share_to_facebook, "field 'share_to_facebook'", SimpleDraweeView.class);
    share_to_facebookView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // These three layouts get no listener, so no separate view reference is kept for them.
    target.linContent = Utils.findRequiredViewAsType(source, R.id.linContent, "field 'linContent'", LinearLayout.class);
    target.top_linear = Utils.findRequiredViewAsType(source, R.id.top_linear, "field 'top_linear'", LinearLayout.class);
    target.bottom_linear = Utils.findRequiredViewAsType(source, R.id.bottom_linear, "field 'bottom_linear'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ShareActivity target = this.target;
    // The target is read into a local and nulled first, so a second unbind() hits this check
    // instead of touching cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgvBg = null;
    target.share_to_qq = null;
    target.share_to_qzone = null;
    target.share_to_weixin = null;
    target.share_to_friend = null;
    target.share_to_facebook = null;
    target.linContent = null;
    target.top_linear = null;
    target.bottom_linear = null;

    // Removing the listeners drops the anonymous classes that still refer to the activity through
    // the captured target.
    imgvBgView.setOnClickListener(null);
    imgvBgView = null;
    share_to_qqView.setOnClickListener(null);
    share_to_qqView = null;
    share_to_qzoneView.setOnClickListener(null);
    share_to_qzoneView = null;
    share_to_weixinView.setOnClickListener(null);
    share_to_weixinView = null;
    share_to_friendView.setOnClickListener(null);
    share_to_friendView = null;
    share_to_facebookView.setOnClickListener(null);
    share_to_facebookView = null;
  }
}
