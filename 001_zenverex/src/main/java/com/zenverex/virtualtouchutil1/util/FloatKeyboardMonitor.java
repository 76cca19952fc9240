package com.zenverex.virtualtouchutil1.util;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

/**
 * Tells when the soft keyboard opens or closes over the game: a one-pixel-wide overlay the full
 * height of the screen is resized by the input method, and its visible height shows whether the
 * keyboard is up.
 */
public class FloatKeyboardMonitor {

    public interface onKeyboardStateListener {
        void onInputMethodIsOpen();

        void onInputMethodIsClose();
    }

    private final onKeyboardStateListener listener;
    private final WindowManager windowManager;
    private View probe;
    private boolean open = false;

    public FloatKeyboardMonitor(Context context, onKeyboardStateListener listener) {
        this.listener = listener;
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        start(context);
    }

    private void start(Context context) {
        if (windowManager == null) {
            return;
        }
        probe = new View(context);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.TRANSPARENT;
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = 1;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        probe.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check();
            }
        });
        try {
            windowManager.addView(probe, params);
        } catch (Exception e) {
            probe = null;
        }
    }

    private void check() {
        if (probe == null) {
            return;
        }
        Rect visible = new Rect();
        probe.getWindowVisibleDisplayFrame(visible);
        int screen = probe.getRootView().getHeight();
        boolean nowOpen = screen > 0 && (screen - visible.height()) > screen / 4;
        if (nowOpen != open) {
            open = nowOpen;
            if (listener != null) {
                if (open) {
                    listener.onInputMethodIsOpen();
                } else {
                    listener.onInputMethodIsClose();
                }
            }
        }
    }

    public void release() {
        if (probe != null && windowManager != null) {
            try {
                windowManager.removeView(probe);
            } catch (Exception ignored) {
            }
            probe = null;
        }
    }
}
