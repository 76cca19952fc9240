/*
 * Fixed yes/no prompt asking whether to delete, built on the dialog_hint layout. Each button calls
 * the matching DeleteConfirmListener method, if one is set, and then dismisses the dialog. All
 * three constructors build the view, but only the listener constructor sets a callback, so the
 * others depend on setCallback.
 */
package com.zenverex.ota.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenverex.ota.R;

public class DeleteConfirmDialog extends Dialog {

    /**
     * Read when a button is clicked, so setting it after construction still takes effect; while it
     * is null the buttons only dismiss.
     */
    private DeleteConfirmListener callback;
    public void setCallback(DeleteConfirmListener callback) {
        this.callback = callback;
    }

    public interface DeleteConfirmListener {
        void onConfirm();
        void onCancel();
    }

    private TextView cancelView;
    private TextView confirmView;

    public DeleteConfirmDialog(Context context, DeleteConfirmListener listener) {
        super(context);
        this.callback = listener;
        initView(context);
    }

    public DeleteConfirmDialog(Context context, int themeResId) {
        super(context, themeResId);
        initView(context);
    }

    protected DeleteConfirmDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated without a parent and then set as the dialog's whole content view.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_hint,null);
        TextView tv = (TextView) view.findViewById(R.id.hint);
        tv.setText(R.string.Are_you_sure_to_delete);
        cancelView = (TextView) view.findViewById(R.id.tv_cancle);
        cancelView.setText(R.string.No);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The callback runs before dismiss, so it is called while the dialog is still
                // showing.
                if(callback != null) {
                    callback.onCancel();
                }
                dismiss();
            }
        });
        confirmView = (TextView) view.findViewById(R.id.tv_confirm);
        confirmView.setText(R.string.Yes);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(callback != null) {
                    callback.onConfirm();
                }
                dismiss();
            }
        });
        setContentView(view);
    }

}
