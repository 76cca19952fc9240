/*
 * Edits a macro step that holds one analog stick at an X and Y position for a set duration.
 * setData loads a saved step, or null for a new one, into a radio group and three sliders. Confirm
 * packs the stick choice into func_property1 and func_property2 and the X, Y and duration values
 * into func_param1 to func_param3, with func_mode always 2. It passes the old step, the new step
 * and the position to EditListener, then dismisses. Cancel calls editCancle before dismissing.
 */
package com.zenverex.ota.configManager.vxboxSetting.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioGroup;

import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.views.CustomProgressView1;

public class VxBoxMacroRockerEditDialog extends Dialog {
    private String TAG = VxBoxMacroRockerEditDialog.class.getSimpleName();

    private VXBoxFuncKey mRockerMode;
    private RadioGroup mRgRockerSelect;
    private CustomProgressView1 mCpvRockerX;
    private CustomProgressView1 mCpvRockerY;
    private CustomProgressView1 mCpvDurationTime;
    private EditListener mEditListener;

    /**
     * Stored by setData and handed back unchanged in editConfirm.
     */
    private int position;

    public VxBoxMacroRockerEditDialog(Context context) {
        super(context);
        init(context);
    }

    public VxBoxMacroRockerEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    protected VxBoxMacroRockerEditDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    public void setEditListener(EditListener generalCommonInputListener){
        mEditListener = generalCommonInputListener;
    }

    public interface EditListener{
        void editConfirm(VXBoxFuncKey oldRockerMode, VXBoxFuncKey rockerMode, int position);
        void editCancle();
    }

    private void init(Context context) {
        setCanceledOnTouchOutside(false);
        View inflate = LayoutInflater.from(context).inflate(R.layout.dialog_vxbox_macro_rocker_edit, null);
        // Only this path calls editCancle. Confirm reports through editConfirm alone.
        inflate.findViewById(R.id.tv_cancle).setOnClickListener(v -> {
            if (mEditListener != null) {
                mEditListener.editCancle();
            }
            dismiss();
        });
        inflate.findViewById(R.id.tv_confirm).setOnClickListener(v -> confirmEditor());
        mRgRockerSelect=inflate.findViewById(R.id.rg_rocker_select);
        mCpvRockerX=inflate.findViewById(R.id.cpv_rocker_x);
        // The X and Y sliders span -128 to 127, the range of a signed byte.
        mCpvRockerX.setMax(127);
        mCpvRockerX.setMin(-128);
        mCpvRockerY=inflate.findViewById(R.id.cpv_rocker_y);
        mCpvRockerY.setMax(127);
        mCpvRockerY.setMin(-128);
        mCpvDurationTime=inflate.findViewById(R.id.cpv_duration_time);
        setContentView(inflate);
    }

    private void confirmEditor() {
        VXBoxFuncKey vxBoxFuncKey = new VXBoxFuncKey();
        vxBoxFuncKey.setFunc_mode(2);
        // The radio group allows at most one stick, so at most one flag is 1. With no stick
        // checked, both flags are 0.
        vxBoxFuncKey.setFunc_property1(mRgRockerSelect.getCheckedRadioButtonId()==R.id.rb_right_rocker?1:0);
        vxBoxFuncKey.setFunc_property2(mRgRockerSelect.getCheckedRadioButtonId()==R.id.rb_left_rocker?1:0);
        vxBoxFuncKey.setFunc_param1(mCpvRockerX.getProgress());
        vxBoxFuncKey.setFunc_param2(mCpvRockerY.getProgress());
        vxBoxFuncKey.setFunc_param3(mCpvDurationTime.getProgress());
        if (mEditListener != null) {
            mEditListener.editConfirm(mRockerMode,vxBoxFuncKey,position);
        }
        dismiss();
    }

    /**
     * A null step means a new entry and gets no stick and the default slider values; a saved step
     * shows its stick and values. The position is echoed back unchanged in editConfirm.
     */
    public void setData(VXBoxFuncKey rockerMode, int position) {
        mRockerMode = rockerMode;
        this.position = position;
        if (mRockerMode == null) {
            mRgRockerSelect.clearCheck();
            setDefaultValues();
        } else {
            // property1 is tested first, so a saved step with both flags set to 1 shows the right
            // stick.
            if (mRockerMode.getFunc_property1() == 1) {
                mRgRockerSelect.check(R.id.rb_right_rocker);
            } else if (mRockerMode.getFunc_property2() == 1) {
                mRgRockerSelect.check(R.id.rb_left_rocker);
            } else {
                mRgRockerSelect.clearCheck();
            }
            mCpvRockerX.setProgress(mRockerMode.getFunc_param1());
            mCpvRockerY.setProgress(mRockerMode.getFunc_param2());
            mCpvDurationTime.setProgress(mRockerMode.getFunc_param3());
        }
    }

    /**
     * All three sliders start at 50, which is inside the -128 to 127 range of the X and Y sliders.
     */
    private void setDefaultValues() {
        mCpvRockerX.setProgress(50);
        mCpvRockerY.setProgress(50);
        mCpvDurationTime.setProgress(50);
    }
}
