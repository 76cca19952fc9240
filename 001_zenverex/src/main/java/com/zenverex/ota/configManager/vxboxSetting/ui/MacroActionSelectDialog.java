/*
 * Offers a choice between a joystick and a button macro action type and reports it through
 * MacroActionSelectListener as MACRO_ACTION_TYPE_JOYSTICK (0) or MACRO_ACTION_TYPE_BTN (1). The
 * three buttons are wired in init, which every constructor calls. Each button notifies the
 * listener, if one is set, and then dismisses.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;

import com.zenverex.ota.R;

public class MacroActionSelectDialog extends Dialog {
    private String TAG = "MacroActionSelectDialog";
    public static final int MACRO_ACTION_TYPE_JOYSTICK = 0;
    public static final int MACRO_ACTION_TYPE_BTN = 1;
    private MacroActionSelectListener mMacroActionSelectListener;

    public MacroActionSelectDialog(Context context) {
        super(context);
        init(context);
    }

    public MacroActionSelectDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected MacroActionSelectDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void setMacroActionSelectListener(MacroActionSelectListener macroActionSelectListener) {
        mMacroActionSelectListener = macroActionSelectListener;
    }

    private void init(Context context) {
        // Taps outside the dialog do not close it, while cancelling with the back key is left as
        // the constructor set it.
        setCanceledOnTouchOutside(false);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_macro_action_select,null);
        View tvJoystick = root.findViewById(R.id.tv_joystick);
        tvJoystick.setOnClickListener(view -> {
            if(mMacroActionSelectListener!=null){
                mMacroActionSelectListener.onSelected(MACRO_ACTION_TYPE_JOYSTICK);
            }
            dismiss();
        });
        View tvBtn = root.findViewById(R.id.tv_btn);
        tvBtn.setOnClickListener(view -> {
            if(mMacroActionSelectListener!=null){
                mMacroActionSelectListener.onSelected(MACRO_ACTION_TYPE_BTN);
            }
            dismiss();
        });
        View tvCancle = root.findViewById(R.id.tv_cancle);
        // The cancel button reports onCancle instead of a type, so the listener can tell a
        // cancellation apart from a choice.
        tvCancle.setOnClickListener(view -> {
            if(mMacroActionSelectListener!=null){
                mMacroActionSelectListener.onCancle();
            }
            dismiss();
        });
        setContentView(root);
    }

    public interface MacroActionSelectListener{
        void onSelected(int type);
        void onCancle();
    }
}
