/*
 * Edits one mapping from a keyboard key to a single gamepad button, with a description of at most
 * 20 characters. The keycode arrives through setKeyCode or setData and is shown as a key image;
 * clear resets it to 0, which means no key. Confirm requires both a button and a non-zero keycode.
 * It then builds a VXBoxMapKey, passes the old key, the new key and the position to
 * KeyEditListener, and dismisses. Cancel dismisses without notifying anyone.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.KeyboardKey;
import com.zenverex.ota.configManager.vxboxSetting.VXBOXGamepadBtn;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxMapKey;
import com.zenverex.ota.utils.InputFilterUtils;

public class VXBoxSingleKeyEditDialog extends Dialog {
    private String TAG = VXBoxSingleKeyEditDialog.class.getSimpleName();

    private VXBoxMapKey mVxBoxMapKey;
    private GamapadBtnSpinner gamepadSpinner;
    private EditText mEtDescribe;
    private KeyEditListener mKeyEditListener;
    private ImageView mIvKeyImage;
    private View mTvPressKeyHint;
    /**
     * Zero means no key is set; showKeyUI and confirmEditor both test for it.
     */
    private int mPressedKeycode;
    /**
     * init reads this value to build the spinner list. The protected constructor leaves it at 0.
     */
    private int consoleType;

    private int mPosition;

    public VXBoxSingleKeyEditDialog(Context context, int themeResId,int consoleType) {
        super(context, themeResId);
        this.consoleType=consoleType;
        init(context);
    }

    public VXBoxSingleKeyEditDialog(Context context,int consoleType) {
        super(context);
        this.consoleType=consoleType;
        init(context);
    }

    protected VXBoxSingleKeyEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public KeyEditListener getKeyEditListener() {
        return mKeyEditListener;
    }

    public void setKeyEditListener(KeyEditListener keyEditListener) {
        mKeyEditListener = keyEditListener;
    }

    public interface KeyEditListener {

        void keyEditConfirm(VXBoxMapKey oldKey, VXBoxMapKey newKey, int position);

    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_vxbox_key_edit,null);
        // The add button and the second gamepad slot are hidden, because a single mapping uses
        // only one button.
        inflate.findViewById(R.id.tv_add).setVisibility(View.GONE);
        mIvKeyImage = inflate.findViewById(R.id.iv_key);
        mTvPressKeyHint = inflate.findViewById(R.id.tv_presskey_hint);
        inflate.findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearPressedkey();
            }
        });
        mEtDescribe = inflate.findViewById(R.id.et_set_describe);
        // Both character filters show the same message. Android applies filters in array order, so
        // the 20-character cap runs first.
        InputFilter invalids = InputFilterUtils.createInvalidCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet));
        InputFilter special= InputFilterUtils.createSpecialCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet));
        InputFilter lengthFilter=new InputFilter.LengthFilter(20);
        mEtDescribe.setFilters(new InputFilter[]{lengthFilter,invalids,special});
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        inflate.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmEditor();
            }
        });

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        gamepadSpinner = new GamapadBtnSpinner(context,
                context.getString(R.string.Choose_a_key), VXBOXGamepadBtn.getSupportSettingBtns(consoleType));
        gamepadSpinner.setOnCustomItemCheckedListener(new GamapadBtnSpinner.OnCustomItemCheckedListener() {
            @Override
            public boolean OnCustomItemChecked(VXBOXGamepadBtn mGamepadBtn) {
                // Every pick is accepted, because there is no second spinner to clash with.
                return true;
            }

            @Override
            public void OnClearChecked() {

            }
        });
        RelativeLayout gamepadLayout=inflate.findViewById(R.id.rl_gamepad_1);
        inflate.findViewById(R.id.rl_gamepad_2).setVisibility(View.GONE);
        gamepadLayout.addView(gamepadSpinner, layoutParams);
        setContentView(inflate);
    }

    private void confirmEditor() {
        VXBOXGamepadBtn vxboxGamepadBtn = gamepadSpinner.getSelectedVXBOXGamepadBtn();
        // The button is checked before the key. For example, with a button chosen and
        // mPressedKeycode at 0, the not_keyboard_hint toast shows and the dialog stays open.
        if (vxboxGamepadBtn == null) {
            Toast.makeText(getContext(), R.string.Choose_a_controller_key, Toast.LENGTH_SHORT).show();
            return;
        }else if (mPressedKeycode==0){
            Toast.makeText(getContext(), R.string.not_keyboard_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        VXBoxMapKey mNewNormalKey = new VXBoxMapKey();
        // Only the button's shift number is stored, and setData maps it back to a spinner index.
        mNewNormalKey.setMap_gamepad_key_left_shift_number(vxboxGamepadBtn.getBtnDisplacement());
        mNewNormalKey.setMap_key_code(mPressedKeycode);
        mNewNormalKey.setMap_desc(mEtDescribe.getText().toString());
        if (mKeyEditListener != null) {
            mKeyEditListener.keyEditConfirm(mVxBoxMapKey, mNewNormalKey, mPosition);
        }
        dismiss();
    }

    private void clearPressedkey() {
        mPressedKeycode = 0;
        showKeyUI();
    }

    /**
     * Shows the key image or the press-a-key hint, never both, depending on whether a keycode is
     * set.
     */
    private void showKeyUI() {
        if (mPressedKeycode == 0) {
            mIvKeyImage.setVisibility(View.GONE);
            mTvPressKeyHint.setVisibility(View.VISIBLE);
        } else {
            mIvKeyImage.setImageResource(KeyboardKey.getKeyboardImageResId(mPressedKeycode));
            mIvKeyImage.setVisibility(View.VISIBLE);
            mTvPressKeyHint.setVisibility(View.GONE);
        }
    }

    /**
     * The consoleType argument updates the field but does not rebuild the spinner list made in
     * init; it is used only for the index lookup. On the null path, clearPressedkey already
     * redraws, and the final showKeyUI repeats that harmlessly.
     */
    public void setData(VXBoxMapKey mapKey, int consoleType,int position) {
        this.mVxBoxMapKey = mapKey;
        this.consoleType=consoleType;
        this.mPosition = position;
        if (mapKey == null) {
            mEtDescribe.setText(null);
            gamepadSpinner.clearSelect();
            clearPressedkey();
        } else {
            gamepadSpinner.setSelected(VXBOXGamepadBtn.getSupportBtnIndex(consoleType,mVxBoxMapKey.getMap_gamepad_key_left_shift_number()));
            mEtDescribe.setText(mapKey.getMap_desc());
            // The keycode is loaded without a redraw here, because the showKeyUI call below
            // updates the key image.
            mPressedKeycode=mapKey.getMap_key_code();
        }
        showKeyUI();
    }



    /**
     * Passing 0 has the same effect as the clear button.
     */
    public void setKeyCode(int keycode) {
        mPressedKeycode=keycode;
        showKeyUI();
    }
}
