/*
 * Lets the user pick a button index, either by pressing a key, which KeyboardEditService reports
 * through its static listener, or with the clear button, which picks index 0. The view sits in a
 * full-screen dialog, shows the chosen index as its ButtonIds icon and reports it to
 * OnSelectListener, and the dialog is dismissed one second later. A tap outside finishes with the
 * current index unchanged.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.virtualtouchutil1.KeyboardEditService;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

public class SingleBtnChangeView extends RelativeLayout {

    private Context context;

    private View btnClear;
    private ImageView iconView;

    Dialog dialog = null;

    /**
     * Stays -1 until setSelectedIndex is called or a key or the clear button sets it.
     */
    private int selectedIndex = -1;

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    private OnSelectListener listener;

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public interface OnSelectListener {
        public void onSelected(int index);
    }

    public SingleBtnChangeView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_change_btn_single, this, true);
        bindViews();
    }

    private void bindViews() {
        findViewById(R.id.outside_wrap).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSelection();
            }
        });
        iconView = (ImageView) findViewById(R.id.iv_changebtn_icon);
        btnClear = findViewById(R.id.btn_clear);
        btnClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedIndex = 0;
                updateIcon();
                finishSelection();
            }
        });
    }

    /**
     * The icon is looked up when the posted task runs, so it uses the latest selectedIndex, and it
     * is set on the UI thread even when a key callback calls this method.
     */
    private void updateIcon() {
        post(new Runnable() {
            @Override
            public void run() {
                iconView.setImageDrawable(ButtonIds.fromIndex(selectedIndex).getIcon(context));
            }
        });
    }

    /**
     * The dialog is created once and reused. Calling this while it is showing does nothing;
     * otherwise it shows the dialog, refreshes the icon and registers the key listener again.
     */
    public void show() {
        if (dialog == null || !dialog.isShowing()) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            if (dialog == null) {
                dialog = new FullScreenDialog(getContext(), getRootView(), params);
                ActivityHelper.applyFullScreen(dialog.getWindow().getDecorView());
            }
            dialog.show();
            updateIcon();
            listenKeyboardEdit();
        }
    }

    /**
     * Replaces any listener already on KeyboardEditService. Only the first key down is taken,
     * because the listener clears itself before finishing.
     */
    private void listenKeyboardEdit() {
        KeyboardEditService.listener = new KeyboardEditService.KeyboardEditListener() {
            @Override
            public void onKeyDown(int keyIndex) {
                selectedIndex = keyIndex;
                updateIcon();
                KeyboardEditService.listener = null;
                finishSelection();
            }

            @Override
            public void onKeyUp(int keyIndex) {

            }

            @Override
            public void onKeyCombo(String key, boolean isCombo) {

            }
        };
    }

    /**
     * Clearing the listener first stops later keys from changing the choice. The index is reported
     * on the UI thread, and the dialog is dismissed 1000 ms later if it is still showing.
     */
    public void finishSelection() {
        KeyboardEditService.listener = null;
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSelected(selectedIndex);
                }
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, 1000);
    }
}
