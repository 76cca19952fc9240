package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.zenverex.virtualtouchutil1.R;

/** The floating menu's tip about the recoil and macro modes: shown for a few seconds. */
public class TipManager {

    private static final long SHOW_MILLIS = 3000;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean showing = false;

    public TipManager(Context context) {
        this.context = context;
    }

    public void showTip() {
        showing = true;
        Toast.makeText(context, R.string.map_shoot_tip, Toast.LENGTH_LONG).show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showing = false;
            }
        }, SHOW_MILLIS);
    }

    public boolean isTipShowing() {
        return showing;
    }
}
