package com.zenverex.virtualtouchutil1.abstracts;

import android.view.WindowManager;

/**
 * A floating menu over the game. show(), update() and destroy() of the overlay map to showing the
 * menu (not on first show), refreshing it and hiding it; setTouchable shows it as the service asks.
 * Whether it may be dragged or touched is kept here.
 */
public abstract class BaseFloatMenu extends FloatingViewBase {

    protected boolean draggable = true;
    protected boolean touchable = true;

    public abstract void show(boolean firstShow);

    public abstract void hideViews();

    public abstract void refresh();

    public abstract void toggleTip();

    public abstract boolean isTipShown();

    public abstract void onLoginStatusChanged(boolean login);

    @Override
    public void show() {
        show(false);
    }

    @Override
    public void update() {
        refresh();
    }

    @Override
    public void setDraggable(boolean canDrag) {
        draggable = canDrag;
    }

    /**
     * Shows the menu over the game, taking touches; with canTouch (openArcMenu) it stays open, with
     * no icon to fold into (show(true)).
     */
    @Override
    public void setTouchable(boolean canTouch) {
        touchable = canTouch;
        show(canTouch);
    }

    @Override
    public void destroy() {
        hide();
    }

    /** New window params, from the ones the service set when it has set any. */
    protected WindowManager.LayoutParams createLayoutParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        if (getLayoutParams() != null) {
            params.copyFrom(getLayoutParams());
        }
        return params;
    }
}
