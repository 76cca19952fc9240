package com.zenverex.virtualtouchutil1.util;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zenverex.virtualtouchutil1.InjectService;

/**
 * While an overlay window has the focus, the pad's keys and motions reach that window instead of
 * the game; this hands them on to InjectService, so they are mapped as they would be in the game.
 */
public class ViewKeyEventTranslator {

    private static ViewKeyEventTranslator instance;
    private Context context;

    public static synchronized ViewKeyEventTranslator getInstance() {
        if (instance == null) {
            instance = new ViewKeyEventTranslator();
        }
        return instance;
    }

    /** Lets the view take the focus, so that it receives the pad's events. */
    public void setUpViewTranslationAbility(View view) {
        context = view.getContext().getApplicationContext();
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    public void sendKeyEvent(KeyEvent event) {
        if (context == null || event == null) {
            return;
        }
        Intent intent = new Intent(context, InjectService.class);
        intent.setAction(InjectService.ACTION_EVENT_DATA);
        intent.putExtra(InjectService.EXTRA_DATA_TYPE, 0);
        intent.putExtra(InjectService.EXTRA_DATA_KEY, event);
        context.startService(intent);
    }

    public void sendMotionEvent(MotionEvent event) {
        if (context == null || event == null) {
            return;
        }
        Intent intent = new Intent(context, InjectService.class);
        intent.setAction(InjectService.ACTION_EVENT_DATA);
        intent.putExtra(InjectService.EXTRA_DATA_TYPE, 1);
        intent.putExtra(InjectService.EXTRA_DATA_MOTION, MotionEvent.obtain(event));
        context.startService(intent);
    }
}
