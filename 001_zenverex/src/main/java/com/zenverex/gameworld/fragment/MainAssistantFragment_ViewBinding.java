package com.zenverex.gameworld.fragment;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenverex.xtouch.R;

/**
 * Binds MainAssistantFragment's list, as ButterKnife's processor would write it (the build runs
 * no ButterKnife processor; the other screens ship their bindings the same way).
 */
public class MainAssistantFragment_ViewBinding implements Unbinder {
  private MainAssistantFragment target;

  @UiThread
  public MainAssistantFragment_ViewBinding(MainAssistantFragment target, View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.mListView, "field 'mListView'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainAssistantFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
  }
}
