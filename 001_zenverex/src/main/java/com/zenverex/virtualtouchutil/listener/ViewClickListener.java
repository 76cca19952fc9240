/*
 * Adapts a view click into a call on a shared callback, passing along the position fixed when the
 * listener was built.
 */
package com.zenverex.virtualtouchutil.listener;

import android.view.View;

/**
 * 点击监听器，里面传递了参数position，为了区分被点的是哪一个
 */

public final class ViewClickListener implements View.OnClickListener {
    public interface ClickCallback {
        void onItemClick(int position, View view);
    }
    final int position;
    final ClickCallback callback;

    public ViewClickListener(ClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A null callback makes this line throw NullPointerException on click.
        callback.onItemClick(position, v);
    }
}
