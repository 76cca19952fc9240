/*
 * Binds a fixed list position to a click handler, so that each click on the view reports that
 * position and the clicked view to an ItemClickCallback.
 */
package com.zenverex.ota.listener;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    final int position;
    final ItemClickListener.ItemClickCallback callback;


    public ItemClickListener(ItemClickCallback callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        callback.onItemClick(position, v);
    }

    public static interface ItemClickCallback {
        void onItemClick(int position, View view);
    }

}
