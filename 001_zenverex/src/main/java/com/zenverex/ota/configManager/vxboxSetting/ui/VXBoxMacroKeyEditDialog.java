/*
 * Edits a macro step that presses up to two gamepad buttons together for a set duration, with a
 * description. The caller runs setData with a saved VXBoxFuncKey, or null for a new step, and then
 * shows the dialog. Confirm builds a new VXBoxFuncKey from the two spinners, the duration slider
 * and the text. It passes the old key, the new key and the position to KeyEditListener, then
 * dismisses. Each spinner refuses the button already picked in the other, and cancel dismisses
 * without notifying anyone.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.views.CustomProgressView1;

public class VXBoxMacroKeyEditDialog extends Dialog {
    private String TAG = VXBoxMacroKeyEditDialog.class.getSimpleName();

    private VXBoxFuncKey mNormalKey;
    private GamapadBtnSpinner gamepadSpinner;
    private GamapadBtnSpinner gamepadSpinner2;
    private CustomProgressView1 mEtDurationTime;
    private EditText mEtDescribe;
    private KeyEditListener mKeyEditListener;
    /**
     * init reads this value to build both spinner lists. Only the console-type constructor sets it
     * first; the other constructors leave it at 0.
     */
    private int mConsoleType;

    /**
     * Stored by setData and handed back unchanged in keyEditConfirm.
     */
    private int position;

    public VXBoxMacroKeyEditDialog(Context context, int themeResId, KeyEditListener keyEditListener) {
        super(context, themeResId);
        mKeyEditListener = keyEditListener;
        init(context);
    }

    /**
     * mConsoleType must be assigned before init, because init builds the spinner lists from it.
     */
    public VXBoxMacroKeyEditDialog(Context context, KeyEditListener keyEditListener,int consoleType) {
        super(context);
        mKeyEditListener = keyEditListener;
        mConsoleType=consoleType;
        init(context);
    }

    protected VXBoxMacroKeyEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, KeyEditListener keyEditListener) {
        super(context, cancelable, cancelListener);
        mKeyEditListener = keyEditListener;
        init(context);
    }

    public KeyEditListener getKeyEditListener() {
        return mKeyEditListener;
    }

    public void setKeyEditListener(KeyEditListener keyEditListener) {
        mKeyEditListener = keyEditListener;
    }

    public interface KeyEditListener {

        void keyEditConfirm(VXBoxFuncKey oldKey, VXBoxFuncKey newKey, int position);

    }

    private void init(Context context) {
        // An outside tap cannot close the dialog, so it closes only through cancel or a successful
        // confirm.
        setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_vxbox_macro_key_edit, null);
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(v -> dismiss());
        inflate.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirmEditor());
        mEtDurationTime = inflate.findViewById(R.id.et_duration_time);
        mEtDescribe=inflate.findViewById(R.id.et_set_describe);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gamepadSpinner = new GamapadBtnSpinner(context,
                context.getString(R.string.Choose_a_key), VXBOXGamepadBtn.getSupportSettingBtns(mConsoleType));
        gamepadSpinner2 = new GamapadBtnSpinner(context,
                context.getString(R.string.Choose_a_key), VXBOXGamepadBtn.getSupportSettingBtns(mConsoleType));
        // Returning false rejects the pick and shows a toast when it equals the other spinner's
        // selection. If the other spinner is empty, any button is accepted.
        gamepadSpinner.setOnCustomItemCheckedListener(new GamapadBtnSpinner.OnCustomItemCheckedListener() {
            @Override
            public boolean OnCustomItemChecked(VXBOXGamepadBtn mGamepadBtn) {
                if (gamepadSpinner2.getSelectedVXBOXGamepadBtn()!=null&&gamepadSpinner2.getSelectedVXBOXGamepadBtn().equals(mGamepadBtn)){
                    ToastUtil2.showToast(context,context.getString(R.string.Choose_different_keys_for_combination),Toast.LENGTH_SHORT);
                    return false;
                }
                return true;
            }

            @Override
            public void OnClearChecked() {

            }
        });
        gamepadSpinner2.setOnCustomItemCheckedListener(new GamapadBtnSpinner.OnCustomItemCheckedListener() {
            @Override
            public boolean OnCustomItemChecked(VXBOXGamepadBtn mGamepadBtn) {
                if (gamepadSpinner.getSelectedVXBOXGamepadBtn()!=null&&gamepadSpinner.getSelectedVXBOXGamepadBtn().equals(mGamepadBtn)){
                    ToastUtil2.showToast(context,context.getString(R.string.Choose_different_keys_for_combination),Toast.LENGTH_SHORT);
                    return false;
                }
                return true;
            }

            @Override
            public void OnClearChecked() {

            }
        });
        RelativeLayout gamepadLayout=inflate.findViewById(R.id.rl_gamepad_1);
        RelativeLayout gamepadLayout2=inflate.findViewById(R.id.rl_gamepad_2);
        gamepadLayout.addView(gamepadSpinner, layoutParams);
        gamepadLayout2.addView(gamepadSpinner2, layoutParams);
        setContentView(inflate);
    }

    private void confirmEditor() {
        VXBOXGamepadBtn vxboxGamepadBtn = gamepadSpinner.getSelectedVXBOXGamepadBtn();
        VXBOXGamepadBtn vxboxGamepadBtn2 = gamepadSpinner2.getSelectedVXBOXGamepadBtn();
        // A step needs at least one button. Confirm with both spinners empty shows a toast and
        // leaves the dialog open.
        if (vxboxGamepadBtn == null&&vxboxGamepadBtn2==null) {
            Toast.makeText(getContext(), R.string.Choose_a_controller_key, Toast.LENGTH_SHORT).show();
        } else {
            VXBoxFuncKey mNewNormalKey = new VXBoxFuncKey();
            // A missing button is stored as shift number 0. For example, a pick only in the first
            // spinner gives key2 a value of 0.
            mNewNormalKey.setFunc_gamepad_key1_left_shift_number(vxboxGamepadBtn==null?0:vxboxGamepadBtn.getBtnDisplacement());
            mNewNormalKey.setFunc_gamepad_key2_left_shift_number(vxboxGamepadBtn2==null?0:vxboxGamepadBtn2.getBtnDisplacement());
            // The duration slider's progress becomes func_param1, which setData reads back into
            // the same slider.
            mNewNormalKey.setFunc_param1(mEtDurationTime.getProgress());
            mNewNormalKey.setFunc_desc(mEtDescribe.getText().toString());
            if (mKeyEditListener != null) {
                // For a new step mNormalKey is null, so the listener receives a null old key.
                mKeyEditListener.keyEditConfirm(mNormalKey, mNewNormalKey, position);
            }
            dismiss();
        }
    }

    /**
     * The consoleType argument is used only to find spinner indexes here. The spinner lists were
     * already built in init from mConsoleType and are not rebuilt.
     */
    public void setData(VXBoxFuncKey normalKey, int consoleType,int position) {
        mNormalKey = normalKey;
        this.position = position;
        if (mNormalKey == null) {
            gamepadSpinner.clearSelect();
            gamepadSpinner2.clearSelect();
            mEtDescribe.setText(null);
            // A new step starts with the duration slider at 50.
            mEtDurationTime.setProgress(50);
        } else {
            // getSupportBtnIndex turns the stored shift number back into a position in the spinner
            // list.
            gamepadSpinner.setSelected(VXBOXGamepadBtn.getSupportBtnIndex(consoleType,mNormalKey.getFunc_gamepad_key1_left_shift_number()));
            gamepadSpinner2.setSelected(VXBOXGamepadBtn.getSupportBtnIndex(consoleType,mNormalKey.getFunc_gamepad_key2_left_shift_number()));
            mEtDescribe.setText(mNormalKey.getFunc_desc());
            mEtDurationTime.setProgress(mNormalKey.getFunc_param1());
        }
    }
}
