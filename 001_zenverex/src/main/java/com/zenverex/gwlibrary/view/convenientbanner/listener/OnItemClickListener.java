package com.zenverex.gwlibrary.view.convenientbanner.listener;

/**
 * A tap on the banner page at position.
 */
public interface OnItemClickListener {
    void onItemClick(int position);
}
