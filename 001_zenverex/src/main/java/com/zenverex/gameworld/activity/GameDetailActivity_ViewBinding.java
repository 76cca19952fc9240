/*
 * Connects GameDetailActivity's twenty view fields to its layout and sends clicks from six views
 * to its onClick, and unbind reverses both. The ids come from three R classes as the existing note
 * describes. btn_back and btn_search are bound only for clicks and get no field. Each lookup
 * throws if the view is missing or of a different type. unbind may run once.
 */
package com.zenverex.gameworld.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.smssdk.gui.R;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gwlibrary.view.DownloadRoundButton;
import com.zenverex.views.UpProgressView;

public class GameDetailActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind; a second unbind sees this and throws.
   */
  private GameDetailActivity target;

  /**
   * Saved click-view references; for btn_back and btn_search these are the only references kept.
   */
  private View viewBtnCollection;

  private View viewBtnBack;

  private View viewIsOnlineTv;

  private View viewCategoryTv;

  private View viewLanguageTv;

  private View viewBtnSearch;

  @UiThread
  public GameDetailActivity_ViewBinding(GameDetailActivity target) {
    // Looks views up from the window's decor view, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GameDetailActivity_ViewBinding(final GameDetailActivity target, View source) {
    this.target = target;

    View view;
    // The unqualified R here is the imported cn.smssdk.gui.R, so tv_title and tv_name resolve
    // through that class. icon resolves through cn.smssdk.R and everything else through
    // com.zenverex.xtouch.R. Changing the import changes which ids these lookups use.
    target.titleText = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'titleText'", TextView.class);
    target.iconView = Utils.findRequiredViewAsType(source, cn.smssdk.R.id.icon, "field 'iconView'", SimpleDraweeView.class);
    target.nameText = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'nameText'", TextView.class);
    target.shortdesText = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.tv_shortdes, "field 'shortdesText'", TextView.class);
    // Both tag and preview lists must be RecyclerViews in the layout, or the typed lookup throws.
    target.tagRecyclerView = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.rl_tags, "field 'tagRecyclerView'", RecyclerView.class);
    target.previewRecyclerView = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.rl_preview, "field 'previewRecyclerView'", RecyclerView.class);
    target.descText = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.tv_desc, "field 'descText'", TextView.class);
    target.cloudTipstv = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.cloud_tips, "field 'cloudTipstv'", TextView.class);
    target.downloadRoundButton = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.download_button, "field 'downloadRoundButton'", DownloadRoundButton.class);
    target.download2RoundButton = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.download2_button, "field 'download2RoundButton'", DownloadRoundButton.class);
    // btn_download is cast to UpProgressView, unlike the two DownloadRoundButton fields above it;
    // each layout view must match the type named here.
    target.btn_download = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.btn_download, "field 'btn_download'", UpProgressView.class);
    view = Utils.findRequiredView(source, com.zenverex.xtouch.R.id.btn_collection, "field 'btnCollection' and method 'onClick'");
    target.btnCollection = Utils.castView(view, com.zenverex.xtouch.R.id.btn_collection, "field 'btnCollection'", ImageView.class);
    viewBtnCollection = view;
    // Debounced so a rapid second tap on the collection button does not reach onClick in the same
    // frame.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zenverex.xtouch.R.id.is_online_tv, "field 'isOnlineTv' and method 'onClick'");
    target.isOnlineTv = Utils.castView(view, com.zenverex.xtouch.R.id.is_online_tv, "field 'isOnlineTv'", TextView.class);
    viewIsOnlineTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zenverex.xtouch.R.id.category_tv, "field 'categoryTv' and method 'onClick'");
    target.categoryTv = Utils.castView(view, com.zenverex.xtouch.R.id.category_tv, "field 'categoryTv'", TextView.class);
    viewCategoryTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, com.zenverex.xtouch.R.id.language_tv, "field 'languageTv' and method 'onClick'");
    target.languageTv = Utils.castView(view, com.zenverex.xtouch.R.id.language_tv, "field 'languageTv'", TextView.class);
    viewLanguageTv = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.updataTimeTv = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.updata_time_tv, "field 'updataTimeTv'", TextView.class);
    target.versionTv = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.version_tv, "field 'versionTv'", TextView.class);
    target.guideRv = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.rv_guide, "field 'guideRv'", RecyclerView.class);
    // The toolbar id must resolve to a FrameLayout here; a different view type in the layout makes
    // this lookup throw.
    target.toolbar = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.toolbar, "field 'toolbar'", FrameLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, com.zenverex.xtouch.R.id.scrollview, "field 'scrollView'", NestedScrollView.class);
    // No field is assigned; the view is found only so its click reaches onClick.
    view = Utils.findRequiredView(source, com.zenverex.xtouch.R.id.btn_back, "method 'onClick'");
    viewBtnBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like btn_back, btn_search gets only a click listener and no field.
    view = Utils.findRequiredView(source, com.zenverex.xtouch.R.id.btn_search, "method 'onClick'");
    viewBtnSearch = view;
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
    GameDetailActivity target = this.target;
    // Stops a repeated call before it hits the already-nulled view references below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field assigned in the constructor is nulled, all twenty, so the activity holds no view
    // references after unbinding.
    target.titleText = null;
    target.iconView = null;
    target.nameText = null;
    target.shortdesText = null;
    target.tagRecyclerView = null;
    target.previewRecyclerView = null;
    target.descText = null;
    target.cloudTipstv = null;
    target.downloadRoundButton = null;
    target.download2RoundButton = null;
    target.btn_download = null;
    target.btnCollection = null;
    target.isOnlineTv = null;
    target.categoryTv = null;
    target.languageTv = null;
    target.updataTimeTv = null;
    target.versionTv = null;
    target.guideRv = null;
    target.toolbar = null;
    target.scrollView = null;

    // All six listeners are removed through the saved references, including the two views that
    // never had a field.
    viewBtnCollection.setOnClickListener(null);
    viewBtnCollection = null;
    viewIsOnlineTv.setOnClickListener(null);
    viewIsOnlineTv = null;
    viewCategoryTv.setOnClickListener(null);
    viewCategoryTv = null;
    viewLanguageTv.setOnClickListener(null);
    viewLanguageTv = null;
    viewBtnBack.setOnClickListener(null);
    viewBtnBack = null;
    viewBtnSearch.setOnClickListener(null);
    viewBtnSearch = null;
  }
}
