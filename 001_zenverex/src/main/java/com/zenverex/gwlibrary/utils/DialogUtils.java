package com.zenverex.gwlibrary.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Two-button prompts. The first button text confirms, the second cancels; the listener gets the
 * dialog so it can dismiss it or look up views in it.
 */
public class DialogUtils {

    public interface DialogListener {
        void onConfirm(Dialog dialog);

        void onCancel(Dialog dialog);
    }

    public interface OnDialogClickListener extends DialogListener {
    }

    public interface DialogCallback extends DialogListener {
    }

    private static Dialog build(Context context, final DialogListener listener, CharSequence title,
                                CharSequence message, View view, boolean cancelable, Object[] buttons) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (title != null) builder.setTitle(title);
        if (message != null) builder.setMessage(message);
        if (view != null) builder.setView(view);
        builder.setCancelable(cancelable);
        final Dialog[] holder = new Dialog[1];
        if (buttons != null && buttons.length > 0) {
            builder.setPositiveButton(String.valueOf(buttons[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.onConfirm(holder[0]);
                }
            });
        }
        if (buttons != null && buttons.length > 1) {
            builder.setNegativeButton(String.valueOf(buttons[1]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) listener.onCancel(holder[0]);
                }
            });
        }
        AlertDialog dialog = builder.create();
        holder[0] = dialog;
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.show();
        return dialog;
    }

    private static Object[] texts(Context context, int[] resIds) {
        Object[] out = new Object[resIds == null ? 0 : resIds.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = context.getString(resIds[i]);
        }
        return out;
    }

    public static Dialog showDialog(Context context, DialogListener listener, String title, String[] buttons) {
        return build(context, listener, title, null, null, true, buttons);
    }

    public static Dialog showDialog(Context context, DialogListener listener, String title, String message,
                                    boolean cancelable, Object[] buttons) {
        return build(context, listener, title, message, null, cancelable, buttons);
    }

    public static Dialog showDialog(Context context, DialogListener listener, int titleRes, int[] buttons) {
        return build(context, listener, context.getString(titleRes), null, null, true, texts(context, buttons));
    }

    public static Dialog showChoiceDialog(Context context, DialogListener listener, int titleRes, int messageRes,
                                          int[] buttons) {
        return build(context, listener, context.getString(titleRes), context.getString(messageRes), null, true,
                texts(context, buttons));
    }

    /**
     * Shows layoutRes inflated under the message; the listener finds its views through the dialog.
     */
    public static Dialog showCustomDialog(Context context, DialogListener listener, int layoutRes, int messageRes,
                                          int confirmRes, int cancelRes) {
        View view = LayoutInflater.from(context).inflate(layoutRes, null);
        return build(context, listener, null, context.getString(messageRes), view, true,
                texts(context, new int[]{confirmRes, cancelRes}));
    }
}
