/*
 * Asks the user to confirm closing a configuration and reports the choice through
 * CloseConfigInterfase. It does this by reusing the delete-confirmation layout with its texts
 * replaced. Each constructor stores the callback before init wires the buttons, and init makes the
 * dialog non-cancelable.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenverex.ota.R;

public class CloseConfigDialog extends Dialog {
    private  CloseConfigInterfase mCloseConfigInterfase;

    public  CloseConfigInterfase getCloseConfigInterfase() {
        return mCloseConfigInterfase;
    }

    public void setCloseConfigInterfase( CloseConfigInterfase closeConfigInterfase) {
        mCloseConfigInterfase = closeConfigInterfase;
    }

    public  CloseConfigDialog(Context context ,  CloseConfigInterfase closeConfigInterfase) {
        super(context);
        mCloseConfigInterfase = closeConfigInterfase;
        init(context);
    }

    public  CloseConfigDialog(Context context, int themeResId ,  CloseConfigInterfase closeConfigInterfase) {
        super(context, themeResId);
        mCloseConfigInterfase = closeConfigInterfase;
        init(context);
    }

    protected  CloseConfigDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener,  CloseConfigInterfase closeConfigInterfase) {
        super(context, cancelable, cancelListener);
        mCloseConfigInterfase = closeConfigInterfase;
        init(context);
        // Runs after init, so the caller's cancelable flag replaces the setCancelable(false) that
        // init applied.
        setCancelable(cancelable);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_delete_config,null);
        TextView tv_cancle_delete = (TextView) root.findViewById(R.id.tv_cancle_delete);
        // The layout's cancel button is relabelled Close and its delete button sure, and the
        // content text becomes cancel_config_hint.
        tv_cancle_delete.setText(R.string.Close);
        tv_cancle_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Either button notifies the callback, if one is set, and then dismisses;
                // cancleCloseConfig belongs to the Close button and closeConfig to sure.
                if(mCloseConfigInterfase!=null){
                    mCloseConfigInterfase.cancleCloseConfig();
                }
                dismiss();
            }
        });
        TextView tv_content = (TextView) root.findViewById(R.id.tv_content);
        tv_content.setText(R.string.cancel_config_hint);
        TextView tv_delete = (TextView) root.findViewById(R.id.tv_delete);
        tv_delete.setText(R.string.sure);
        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mCloseConfigInterfase!=null){
                    mCloseConfigInterfase.closeConfig();
                }
                dismiss();
            }
        });
        this.setContentView(root);
        // Blocks back-key and outside-touch cancellation, so the dialog closes through its two
        // buttons unless the protected constructor overrides this afterwards.
        setCancelable(false);
    }

    public interface  CloseConfigInterfase {
        void closeConfig();
        void cancleCloseConfig();
    }
}
