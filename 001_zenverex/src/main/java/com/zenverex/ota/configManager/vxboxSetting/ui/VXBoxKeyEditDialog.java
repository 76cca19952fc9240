/*
 * Edits one mapping between a keyboard key and one or two controller buttons, plus a short
 * description, and reports the result through KeyEditListener. init builds the layout and two
 * GamapadBtnSpinner lists from the buttons supported for consoleType, and each spinner refuses a
 * choice equal to the other's current selection. setData loads an existing KeyMap, or clears the
 * form for null. setKeyCode records the key the user pressed, and showKeyUI switches between the
 * key image and the hint. On confirm, one selected button yields a VXBoxMapKey and two yield a
 * VXBoxFuncKey; either is passed to the listener together with the original map and its position.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.KeyboardKey;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.entity.KeyMap;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxMapKey;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.ToastUtil2;

public class VXBoxKeyEditDialog extends Dialog {
    private String TAG = VXBoxKeyEditDialog.class.getSimpleName();


    private GamapadBtnSpinner gamepadSpinner;
    private GamapadBtnSpinner gamepadSpinner2;
    private ImageView mIvKeyImage;
    private View mTvPressKeyHint;
    private EditText mEtDescribe;


    /**
     * The entry being edited, returned unchanged as oldKeyMap. It is null when the form was opened
     * for a new entry.
     */
    private KeyMap mKeyMap;
    /**
     * Keyboard code of the chosen key. 0 means no key: the hint is shown and confirm is refused.
     */
    private int mPressedKeycode;
    /**
     * init reads this when it builds the spinner lists, so it must be set before init runs.
     * setData later uses it to turn stored displacements back into indices.
     */
    private int consoleType;
    /**
     * Index of the edited entry in the caller's list, echoed back to keyEditConfirm.
     */
    private int position;

    private KeyEditListener mKeyEditListener;

    public interface KeyEditListener {
        void keyEditConfirm(KeyMap oldKeyMap, KeyMap newKeyMap, int position);
    }

    public VXBoxKeyEditDialog(Context context, int themeResId, KeyEditListener keyEditListener) {
        super(context, themeResId);
        this.mKeyEditListener = keyEditListener;
        init(context);
    }

    public KeyEditListener getKeyEditListener() {
        return mKeyEditListener;
    }

    public void setKeyEditListener(KeyEditListener keyEditListener) {
        this.mKeyEditListener = keyEditListener;
    }

    public VXBoxKeyEditDialog(Context context, KeyEditListener keyEditListener, int consoleType) {
        super(context);
        this.mKeyEditListener = keyEditListener;
        // Assigned before init because init builds both spinner lists from it.
        this.consoleType = consoleType;
        init(context);
    }

    protected VXBoxKeyEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener, KeyEditListener keyEditListener) {
        super(context, cancelable, cancelListener);
        this.mKeyEditListener = keyEditListener;
        init(context);
    }


    private void init(Context context) {
        //阻止触摸窗口外边导致对话框消失
        setCanceledOnTouchOutside(false);

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_vxbox_key_edit, null);

        mIvKeyImage = dialogView.findViewById(R.id.iv_key);
        mTvPressKeyHint = dialogView.findViewById(R.id.tv_presskey_hint);

        dialogView.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearPressedkey();
            }
        });

        mEtDescribe = dialogView.findViewById(R.id.et_set_describe);
        // The description is limited to 20 characters and also runs through the same two character
        // filters used by the share dialog.
        InputFilter[] filter = new InputFilter[3];
        filter[0] = new InputFilter.LengthFilter(20);
        filter[1] = InputFilterUtils.createInvalidCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet));
        filter[2] = InputFilterUtils.createSpecialCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet));
        mEtDescribe.setFilters(filter);

        dialogView.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialogView.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEditor();
            }
        });

        // A single params object is shared by both spinners; each fills and is centered in its own
        // container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        gamepadSpinner = new GamapadBtnSpinner(context, context.getString(R.string.Choose_a_key), VXBOXGamepadBtn.getSupportSettingBtns(consoleType));
        gamepadSpinner2 = new GamapadBtnSpinner(context, context.getString(R.string.Choose_a_key), VXBOXGamepadBtn.getSupportSettingBtns(consoleType));
        gamepadSpinner.setOnCustomItemCheckedListener(new GamapadBtnSpinner.OnCustomItemCheckedListener() {
            @Override
            public boolean OnCustomItemChecked(VXBOXGamepadBtn gamepadBtn) {
                // Returning false rejects the pick. A button already selected in the second
                // spinner cannot also be chosen here, so a combination never repeats one button.
                if (gamepadSpinner2.getSelectedVXBOXGamepadBtn() != null) {
                    if (gamepadSpinner2.getSelectedVXBOXGamepadBtn().equals(gamepadBtn)) {
                        ToastUtil2.showToast(context, context.getString(R.string.Choose_different_keys_for_combination),
                                Toast.LENGTH_SHORT);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void OnClearChecked() {

            }

        });

        gamepadSpinner2.setOnCustomItemCheckedListener(new GamapadBtnSpinner.OnCustomItemCheckedListener() {
            @Override
            public boolean OnCustomItemChecked(VXBOXGamepadBtn gamepadBtn) {
                // Mirror of the first spinner's check, comparing against the first spinner's
                // selection.
                if (gamepadSpinner.getSelectedVXBOXGamepadBtn() != null) {
                    if (gamepadSpinner.getSelectedVXBOXGamepadBtn().equals(gamepadBtn)) {
                        ToastUtil2.showToast(context, context.getString(R.string.Choose_different_keys_for_combination),
                                Toast.LENGTH_SHORT);
                        return false;
                    }
                }
                return true;
            }

            @Override
            public void OnClearChecked() {

            }

        });

        RelativeLayout llGamepad1 = dialogView.findViewById(R.id.rl_gamepad_1);
        RelativeLayout llGamepad2 = dialogView.findViewById(R.id.rl_gamepad_2);
        llGamepad1.addView(gamepadSpinner, layoutParams);
        llGamepad2.addView(gamepadSpinner2, layoutParams);

        setContentView(dialogView);
    }


    /**
     * Validates in order: at least one button first, then a keyboard key. Either failure shows a
     * toast and leaves the dialog open with its state intact.
     */
    private void confirmEditor() {
        VXBOXGamepadBtn btn1 = gamepadSpinner.getSelectedVXBOXGamepadBtn();
        VXBOXGamepadBtn btn2 = gamepadSpinner2.getSelectedVXBOXGamepadBtn();
        if (btn1 == null && btn2 == null) {
            Toast.makeText(getContext(), R.string.Choose_a_controller_key, Toast.LENGTH_SHORT).show();
            return;
        }
        //键盘值为 0 表示没有选择键盘
        if (mPressedKeycode == 0) {
            Toast.makeText(getContext(), R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
            return;
        }

        //btn1 和 btn2 必然有一个不为空
        if (btn1 == null || btn2 == null) {

            VXBoxMapKey keyMap = new VXBoxMapKey();

            keyMap.setMap_gamepad_key_left_shift_number(btn1 != null ? btn1.getBtnDisplacement()
                    : btn2.getBtnDisplacement());
            keyMap.setMap_key_code(mPressedKeycode);
            keyMap.setMap_desc(mEtDescribe.getText().toString());
            if (mKeyEditListener != null) {
                mKeyEditListener.keyEditConfirm(mKeyMap, keyMap, position);
            }
        } else {

            // Both buttons are chosen, so the pair is stored as a combination in spinner order:
            // first spinner as key1, second as key2.
            VXBoxFuncKey keyMap = new VXBoxFuncKey();

            keyMap.setFunc_gamepad_key1_left_shift_number(btn1.getBtnDisplacement());
            keyMap.setFunc_gamepad_key2_left_shift_number(btn2.getBtnDisplacement());
            keyMap.setFunc_key_code(mPressedKeycode);
            keyMap.setFunc_desc(mEtDescribe.getText().toString());
            if (mKeyEditListener != null) {
                mKeyEditListener.keyEditConfirm(mKeyMap, keyMap, position);
            }
        }
        // Reached only after a valid result has been handed to the listener, or built when no
        // listener is set.
        dismiss();
    }

    /**
     * Resets the key to 0, so the hint reappears and confirm refuses until a new key is set.
     */
    private void clearPressedkey() {
        mPressedKeycode = 0;
        showKeyUI();
    }

    private void showKeyUI() {
        if (mPressedKeycode == 0) {
            mIvKeyImage.setVisibility(View.GONE);
            mTvPressKeyHint.setVisibility(View.VISIBLE);
        } else {
            // The image resource is looked up from the keycode by KeyboardKey.
            mIvKeyImage.setImageResource(KeyboardKey.getKeyboardImageResId(mPressedKeycode));
            mIvKeyImage.setVisibility(View.VISIBLE);
            mTvPressKeyHint.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the form for the given entry, choosing the branch by the map's concrete type. A null
     * map clears the description and both spinners but keeps the current mPressedKeycode. Any
     * other type only stores keyMap, position and consoleType. Every path ends by refreshing the
     * key display.
     */
    public void setData(KeyMap keyMap, int consoleType, int position) {
        mKeyMap = keyMap;
        this.position = position;
        this.consoleType = consoleType;
        if (keyMap == null) {
            mEtDescribe.setText(null);
            gamepadSpinner.clearSelect();
            gamepadSpinner2.clearSelect();
        } else if (keyMap instanceof VXBoxFuncKey) {
            VXBoxFuncKey vxBoxFuncKey = (VXBoxFuncKey) keyMap;
            mEtDescribe.setText(vxBoxFuncKey.getFunc_desc());
            // Stored displacements are converted back into spinner indices for the consoleType
            // passed to this call.
            gamepadSpinner.setSelected(VXBOXGamepadBtn.getSupportBtnIndex(consoleType, vxBoxFuncKey.getFunc_gamepad_key1_left_shift_number()));
            gamepadSpinner2.setSelected(VXBOXGamepadBtn.getSupportBtnIndex(consoleType, vxBoxFuncKey.getFunc_gamepad_key2_left_shift_number()));
            mPressedKeycode = vxBoxFuncKey.getFunc_key_code();
        } else if (keyMap instanceof VXBoxMapKey) {
            VXBoxMapKey vxBoxMapKey = (VXBoxMapKey) keyMap;
            gamepadSpinner.setSelected(VXBOXGamepadBtn.getSupportBtnIndex(consoleType, vxBoxMapKey.getMap_gamepad_key_left_shift_number()));
            // A single-button mapping leaves the second spinner empty, so confirming without
            // changes rebuilds a VXBoxMapKey.
            gamepadSpinner2.clearSelect();
            mEtDescribe.setText(vxBoxMapKey.getMap_desc());
            mPressedKeycode = vxBoxMapKey.getMap_key_code();
        }
        showKeyUI();
    }


    /**
     * Receives the code of the key the user pressed; passing 0 has the same effect as clearing.
     */
    public void setKeyCode(int key_code) {
        mPressedKeycode = key_code;
        showKeyUI();
    }


}
