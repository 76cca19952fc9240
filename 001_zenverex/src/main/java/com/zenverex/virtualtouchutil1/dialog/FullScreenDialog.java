package com.zenverex.virtualtouchutil1.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.zenverex.gwlibrary.overlay.PermissionManager;
import com.zenverex.sdk.dialog.BaseDialog;
import com.zenverex.vtouch.interaction.R;

/**
 * Dialog that fills the screen. Without a parent flag it always uses the overlay window type, so
 * it can appear over other apps.
 */
public class FullScreenDialog extends BaseDialog {

    public FullScreenDialog(Context context, int layoutRes) {
        super(context, R.style.dialog_full);
        setContentView(layoutRes);

        getWindow().setType(PermissionManager.getOverlayWindowType());
        // 设置内容居中
        getWindow().setGravity(Gravity.CENTER);
    }

    public FullScreenDialog(Context context, View layoutView) {
        super(context, R.style.dialog_full);
        setContentView(layoutView);

        getWindow().setType(PermissionManager.getOverlayWindowType());
        // 设置内容居中
        getWindow().setGravity(Gravity.CENTER);
    }

    public FullScreenDialog(Context context, View layoutView, ViewGroup.LayoutParams params) {
        super(context, R.style.dialog_full);
        setContentView(layoutView, params);

        getWindow().setType(PermissionManager.getOverlayWindowType());
        // 设置内容居中
        getWindow().setGravity(Gravity.CENTER);
    }

    /**
     * With parent false, the default dialog window type is kept, which needs an Activity context.
     * Unlike the View overload with params, this one and the next leave gravity to the style.
     */
    public FullScreenDialog(Context context, int layoutId, boolean parent) {
        super(context, R.style.dialog_full);
        setContentView(layoutId);

        if(parent) {
            getWindow().setType(PermissionManager.getOverlayWindowType());
        }
    }

    public FullScreenDialog(Context context, View layoutView, boolean parent) {
        super(context, R.style.dialog_full);
        setContentView(layoutView);

        if(parent) {
            getWindow().setType(PermissionManager.getOverlayWindowType());
        }
    }

    public FullScreenDialog(Context context, View layoutView, ViewGroup.LayoutParams params, boolean parent) {
        super(context, R.style.dialog_full);
        setContentView(layoutView, params);

        if(parent) {
            getWindow().setType(PermissionManager.getOverlayWindowType());
        }

        getWindow().setGravity(Gravity.CENTER);
    }

}
