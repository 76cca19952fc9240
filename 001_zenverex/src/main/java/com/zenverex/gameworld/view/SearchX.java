package com.zenverex.gameworld.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenverex.xtouch.R;

/**
 * The play tab's gamepad search banner: it shows the connection state (0 idle, 1 searching,
 * 2 connecting, 3 connected) in words and a colour, and tells the listener the colour so the
 * toolbar can follow it.
 */
public class SearchX extends FrameLayout {

    public interface StateListener {
        void onColorChanged(int color);
    }

    private static final int[] COLORS = {Color.parseColor("#607D8B"), Color.parseColor("#1E88E5"),
            Color.parseColor("#FB8C00"), Color.parseColor("#43A047")};
    private static final int[] TEXTS = {R.string.searchx_idle, R.string.searchx_searching,
            R.string.searchx_connecting, R.string.searchx_connected};

    private final TextView stateView;
    private StateListener stateListener;
    private int connectState = -1;

    public SearchX(Context context) {
        this(context, null);
    }

    public SearchX(Context context, AttributeSet attrs) {
        super(context, attrs);
        stateView = new TextView(context);
        stateView.setTextColor(Color.WHITE);
        stateView.setGravity(Gravity.CENTER);
        addView(stateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setConnectState(0);
    }

    public void setStateListener(StateListener listener) {
        this.stateListener = listener;
        if (listener != null && connectState >= 0) {
            listener.onColorChanged(COLORS[connectState]);
        }
    }

    public void setConnectState(int state) {
        if (state < 0 || state >= COLORS.length) {
            state = 0;
        }
        if (state == connectState) {
            return;
        }
        connectState = state;
        setBackgroundColor(COLORS[state]);
        stateView.setText(TEXTS[state]);
        if (stateListener != null) {
            stateListener.onColorChanged(COLORS[state]);
        }
    }

    public int getConnectState() {
        return connectState;
    }
}
