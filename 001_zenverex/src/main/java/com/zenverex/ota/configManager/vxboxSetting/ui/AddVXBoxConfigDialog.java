/*
 * Collects a new configuration name and a console choice in a dialog and hands them to a
 * caller-supplied AddVXBoxConfigListener. The layout is inflated and wired once in init, which
 * every constructor calls. The confirm handler validates the name, turns the checked radio button
 * into an integer console type, and dismisses only when the listener's addConfig returns true.
 * resetUI and setCurrentConfiguration let a caller put the fields back into a known state before
 * showing the dialog again.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.InputFilterUtils;
import com.zenverex.ota.utils.StringUtils;
import com.zenverex.ota.utils.ToastUtil2;

public class AddVXBoxConfigDialog extends Dialog {

    /**
     * May stay null; cancel still dismisses, but confirm then never does.
     */
    private AddVXBoxConfigListener mAddVXBoxConfigListener;
    private TextView mTvCancle;
    private TextView mTvConfirm;
    private EditText mEtConfigName;
    private RadioGroup mRgConsoleList;

    public void setAddVXBoxConfigListener(AddVXBoxConfigListener addVXBoxConfigListener) {
        mAddVXBoxConfigListener = addVXBoxConfigListener;
    }

    public AddVXBoxConfigDialog(Context context) {
        super(context);
        init(context);
    }

    public AddVXBoxConfigDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected AddVXBoxConfigDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_add_vxbox_config,null);
        mRgConsoleList = root.findViewById(R.id.rg_mainframe_list);
        mTvCancle =  root.findViewById(R.id.tv_cancle);
        mTvConfirm = root.findViewById(R.id.tv_confirm);
        mEtConfigName = root.findViewById(R.id.et_config_name);
        // Caps names at 20 characters and adds the two InputFilterUtils filters, both given the
        // same message string; they act while the user types, before confirm runs.
        InputFilter[] filters = new InputFilter[]{new InputFilter.LengthFilter(20),InputFilterUtils.createInvalidCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet)),InputFilterUtils.createSpecialCharFilter(getContext(), context.getString(R.string.Not_support_emoticon_yet))};
        mEtConfigName.setFilters(filters);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is told first, then the dialog closes whatever the listener does.
                if(mAddVXBoxConfigListener!=null){
                    mAddVXBoxConfigListener.cancle();
                }
                dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String configName = mEtConfigName.getText().toString();
                // A blank name shows a toast and returns, leaving the dialog open so the user can
                // correct it.
                if(StringUtils.isBlank(configName)){
                    ToastUtil2.showToast(context,getContext().getString(R.string.Game_name_can_not_be_empty), 0);
                    return;
                }
                RadioGroup rg_mainframe_list = root.findViewById(R.id.rg_mainframe_list);
                int id = rg_mainframe_list.getCheckedRadioButtonId();
                // Starts at 1, so an unchecked group (id -1) or any checked id not matched below
                // yields type 1; checking rb_mainframe_Switch, for example, gives 0.
                int consoleType = 1;
                switch (id){
                    case R.id.rb_mainframe_ps4 :
                        consoleType = 1;
                        break;
                    case R.id.rb_mainframe_Xboxoone :
                        consoleType = 2;
                        break;
                    case R.id.rb_mainframe_xboxseries :
                        consoleType = 3;
                        break;
                    case R.id.rb_mainframe_Switch :
                        consoleType = 0;
                        break;
                }
                boolean result = false;
                if(mAddVXBoxConfigListener!=null){
                    result = mAddVXBoxConfigListener.addConfig(configName,consoleType);
                }
                // A false result or a missing listener keeps the dialog open.
                if(result) dismiss();
            }
        });
        this.setContentView(root);
    }

    /**
     * Empties the name field and checks rb_mainframe_ps4, the same fallback that
     * setCurrentConfiguration uses.
     */
    public void resetUI(){
        mEtConfigName.setText(null);
        mRgConsoleList.check(R.id.rb_mainframe_ps4);
    }
    /**
     * Maps a console name to an intermediate index, then maps that index to a radio button id and
     * checks it. Matching is exact and case-sensitive: "Switch" gives 3 and then
     * rb_mainframe_Switch, while an unknown name keeps -1 and falls back to rb_mainframe_ps4. A
     * null name throws NullPointerException from the string switch.
     */
    public void setCurrentConfiguration(String consoleName) {
        int consoleId = -1;
        switch (consoleName) {
            case "PS3":
                consoleId = 4;
                break;
            case "PS4":
                consoleId = 0;
                break;
            case "PS5":
                consoleId = 5;
                break;
            case "Switch":
                consoleId = 3;
                break;
            case "Xboxone":
                consoleId = 1;
                break;
            case "XboxSeries":
                consoleId = 2;
                break;
        }
        int checkId = R.id.rb_mainframe_ps4;
        switch (consoleId) {
            case 0:
                checkId = R.id.rb_mainframe_ps4;
                break;
            case 4:
                checkId = R.id.rb_mainframe_ps3;
                break;
            case 5:
                checkId = R.id.rb_mainframe_ps5;
                break;
            case 1:
                checkId = R.id.rb_mainframe_Xboxoone;
                break;
            case 2:
                checkId = R.id.rb_mainframe_xboxseries;
                break;
            case 3:
                checkId = R.id.rb_mainframe_Switch;
                break;
        }
        mRgConsoleList.check(checkId);
    }

    /**
     * The return value of addConfig decides whether the dialog closes.
     */
    public interface AddVXBoxConfigListener {
        boolean addConfig(@NonNull String configName, int consoleType);
        void cancle();
    }
}
