/*
 * Lifecycle callbacks that a view host relays to its presenter, plus attachView to hand over that
 * host.
 */
package com.zenverex.gwlibrary.databinding;

public interface Presenter {
    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void attachView(ViewHost view);
}
