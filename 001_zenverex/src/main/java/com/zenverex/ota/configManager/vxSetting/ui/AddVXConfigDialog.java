/*
 * Builds a dialog for creating a configuration from a name, a console choice and a hotkey slot.
 * init inflates the layout, sets up the name filters, radio group and hotkey spinner, and wires
 * the two buttons. Confirm rejects a blank name, turns the checked radio button into a console
 * code, and hands the name, code and spinner index to the listener, closing only when the listener
 * returns true. Cancel notifies the listener when one is set and always closes; resetUI clears the
 * inputs for reuse.
 */
package com.zenverex.ota.configManager.vxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxSetting.VXUtil;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;
import com.zenverex.ota.views.CustomSpinner;

import java.util.List;

public class AddVXConfigDialog extends Dialog{
    private FrameLayout mFlConfigShortcutKey;
    private EditText mEtConfigName;
    private TextView mTvCancle;
    private TextView mTvConfirm;
    private RadioGroup mRgConsoleList;
    private CustomSpinner settingShortcutKeyView;

    /**
     * May be null; in that case confirm never closes the dialog, while cancel still does.
     */
    private AddVXConfigListener mAddVXConfigListener;

    public void setAddVXConfigListener(AddVXConfigListener addVXConfigListener) {
        mAddVXConfigListener = addVXConfigListener;
    }

    /**
     * Every constructor runs init, so all views exist once construction returns.
     */
    public AddVXConfigDialog(Context context) {
        super(context);
        init(context);
    }

    public AddVXConfigDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected AddVXConfigDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_add_vx_config, null);
        // Case-insensitive substring test on the device name, which must not be null here; a
        // matching name hides the console option that maps to code 4, and any other name shows it.
        if (OTAUtils.getInstance().getDeviceName().toLowerCase().contains("GameSir-VX2_".toLowerCase())) {
            view.findViewById(R.id.rb_mainframe_ps3).setVisibility(View.GONE);
        }else {
            view.findViewById(R.id.rb_mainframe_ps3).setVisibility(View.VISIBLE);
        }
        mRgConsoleList = (RadioGroup) view.findViewById(R.id.rg_mainframe_list);
        mTvCancle = (TextView) view.findViewById(R.id.tv_cancle);
        mTvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        mFlConfigShortcutKey = (FrameLayout) view.findViewById(R.id.fl_setting_shortcut_key);
        // Must come after mFlConfigShortcutKey is assigned, because the spinner is added to that
        // frame.
        addSettingShortcutKeyView(context);
        mEtConfigName = (EditText) view.findViewById(R.id.et_setting_name);
        // Caps the name at 20 characters and adds two character filters that share one rejection
        // message.
        InputFilter[] filters = new InputFilter[3];
        filters[0] = new InputFilter.LengthFilter(20);
        filters[1] = InputFilterUtils.createInvalidCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet));
        filters[2] = InputFilterUtils.createSpecialCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet));
        mEtConfigName.setFilters(filters);

        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAddVXConfigListener != null) {
                    mAddVXConfigListener.cancle();
                }
                dismiss();
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = mEtConfigName.getText().toString();
                // A blank name shows a toast and keeps the dialog open without calling the
                // listener.
                if (StringUtils.isBlank(name)) {
                    ToastUtil2.showToast(context, getContext().getString(R.string.Game_name_can_not_be_empty), Toast.LENGTH_SHORT);
                    return;
                }
                int checkedRadioButtonId = ((RadioGroup) view.findViewById(R.id.rg_mainframe_list)).getCheckedRadioButtonId();
                // 2 is the fallback when the checked button is none of the four tested below, such
                // as the one resetUI selects; for example, the button tested third gives 3.
                int consoleType = 2;
                if (checkedRadioButtonId == R.id.rb_mainframe_Xboxoone) {
                    consoleType = 1;
                } else if (checkedRadioButtonId == R.id.rb_mainframe_xboxseries) {
                    consoleType = 5;
                } else if (checkedRadioButtonId == R.id.rb_mainframe_Switch) {
                    consoleType = 3;
                } else if (checkedRadioButtonId == R.id.rb_mainframe_ps3) {
                    consoleType = 4;
                }

                // Stays false without a listener, so the dialog closes only when addConfig
                // explicitly returns true.
                boolean canDismiss = false;
                if (mAddVXConfigListener != null) {
                    canDismiss = mAddVXConfigListener.addConfig(name, consoleType, settingShortcutKeyView.getSelectedIndex());
                }
                if (canDismiss) {
                    dismiss();
                }
            }
        });

        setContentView(view);
    }

    /**
     * Clears the name, resets the spinner and selects the default console button, so a reused
     * dialog starts fresh.
     */
    public void resetUI() {
        mEtConfigName.setText(null);
        settingShortcutKeyView.reset();
        mRgConsoleList.check(R.id.rb_mainframe_ps4);
    }

    /**
     * 添加配置项设定物理按键
     */
    private void addSettingShortcutKeyView(Context context) {
        // The spinner lists these entries, and its selected index is what confirm passes as the
        // slot argument.
        List<String> keyList = VXUtil.getSlotKeyAndValueList(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        settingShortcutKeyView = new CustomSpinner(context, context.getString(R.string.Select_hotkey), keyList);
        settingShortcutKeyView.setSpinnerListener(new CustomSpinner.SpinnerListener() {
            // Accepts every selection, and clearing needs no action.
            @Override
            public boolean onItemSelected(int position) {
                return true;
            }

            @Override
            public void onSelectionCleared() {

            }
        });

        mFlConfigShortcutKey.addView(settingShortcutKeyView, layoutParams);
    }


    /**
     * addConfig returns whether the dialog may close; cancle is called just before the dialog is
     * dismissed.
     */
    public interface AddVXConfigListener {
        boolean addConfig(@NonNull String gameName, int console, int slot);
        void cancle();
    }
}
