package com.zenverex.virtualtouchutil1.util;

import android.content.Context;
import android.view.View;

import com.zenverex.virtualtouchutil1.R;

/**
 * Switches a list screen between its states: loading, no data, no network, or the content. The
 * screen's layout holds the loading_layout, nodata_layout and nonetwork_layout views.
 */
public class UIStatusUtil {
    public static final int STATE_CONTENT = 0;
    public static final int STATE_LOADING = 1;
    public static final int STATE_NODATA = 2;
    public static final int STATE_NONETWORK = 3;

    private final View content;
    private final View loadingLayout;
    private final View nodataLayout;
    private final View nonetworkLayout;
    private int state = STATE_CONTENT;

    /** For a screen: the state views are looked up in the Activity's content. */
    public UIStatusUtil(android.app.Activity activity, View content) {
        this(activity, activity.getWindow().getDecorView(), content);
    }

    public UIStatusUtil(Context context, View root, View content) {
        this.content = content;
        loadingLayout = root.findViewById(R.id.loading_layout);
        nodataLayout = root.findViewById(R.id.nodata_layout);
        nonetworkLayout = root.findViewById(R.id.nonetwork_layout);
    }

    private void show(int newState) {
        state = newState;
        loadingLayout.setVisibility(newState == STATE_LOADING ? View.VISIBLE : View.GONE);
        nodataLayout.setVisibility(newState == STATE_NODATA ? View.VISIBLE : View.GONE);
        nonetworkLayout.setVisibility(newState == STATE_NONETWORK ? View.VISIBLE : View.GONE);
        content.setVisibility(newState == STATE_CONTENT ? View.VISIBLE : View.GONE);
    }

    public void loading() {
        show(STATE_LOADING);
    }

    public void nodata() {
        show(STATE_NODATA);
    }

    public void nonetwork(Exception cause) {
        LogUtil.e("UIStatusUtil", "no network: " + cause);
        show(STATE_NONETWORK);
    }

    /** Shows the content. */
    public void hidde() {
        show(STATE_CONTENT);
    }

    /** The state shown (STATE_LOADING while the first page loads). */
    public int getStart() {
        return state;
    }

    public View getNonetwork_layout() {
        return nonetworkLayout;
    }
}
