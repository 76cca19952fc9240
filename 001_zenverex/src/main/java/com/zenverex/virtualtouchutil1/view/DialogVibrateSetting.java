/*
 * Edits the vibration settings of one button, chosen through setTarget, in a dialog. setupViews
 * wires the controls once, and loadData then fills them from ConfigUtil, so setTarget must be
 * called before loadData. The main check enables the four duration and strength bars and governs
 * whether the loop check may be turned on. The loop check shows or hides the loop-interval group.
 * The OK button gathers every bar and check into a new VibrateMode, stores it and the enable flag
 * through ConfigUtil, and closes the dialog.
 */
package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.zenverex.gwlibrary.utils.ToastUtil2;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.BtnParams;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;

public class DialogVibrateSetting extends DialogBaseImp implements View.OnClickListener {

    CheckBox openCheck;
    SeekBarRelativeLayout leftTimeSeek;
    SeekBarRelativeLayout rightTimeSeek;
    SeekBarRelativeLayout leftRankSeek;
    SeekBarRelativeLayout rightRankSeek;
    SeekBarRelativeLayout loopIntervalSeek;
    CheckBox loopOpenCheck;
    com.zenverex.gwlibrary.view.RoundButton okButton;
    ImageView vibIcon;
    ViewGroup seekbarsGroup,loopSeekbarsGroup;
    /**
     * Button whose vibration settings are read in loadData and written in onClick; it is
     * dereferenced there, so it must be set first.
     */
    ButtonIds target;
    private boolean loopTipShown=false;

    public DialogVibrateSetting(Context context) {
        super(context);
    }

    public DialogVibrateSetting(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogVibrateSetting(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTarget(ButtonIds target){
        this.target=target;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_vibrate_settings;
    }

    @Override
    protected void setupViews() {
        findViewById(R.id.close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
        seekbarsGroup =findViewById(R.id.vg_vib_seekbars);
        okButton = findViewById(R.id.ok_btn);
        okButton.setOnClickListener(this);
        vibIcon = findViewById(R.id.iv_vib_icon);
        openCheck = findViewById(R.id.cb_vib_open);
        leftTimeSeek = findViewById(R.id.seek_l_time);
        rightTimeSeek = findViewById(R.id.seek_r_time);
        leftRankSeek = findViewById(R.id.seek_l_rank);
        rightRankSeek = findViewById(R.id.seek_r_rank);
        loopOpenCheck = findViewById(R.id.cb_vib_loop_open);
        loopSeekbarsGroup =findViewById(R.id.vg_vib_loop_seekbars);
        loopIntervalSeek = findViewById(R.id.seek_interval_time_loop);

        // Both time bars and the interval bar span integer steps 1–10, and the strength bars span
        // 0–255; onClick saves these raw progress values.
        leftTimeSeek.setMinMax(1, 10);
        rightTimeSeek.setMinMax(1, 10); // 1-10
        leftRankSeek.setMinMax(0, 255);
        rightRankSeek.setMinMax(0, 255);
        loopIntervalSeek.setMinMax(1, 10);

        // Only the time bars and the interval bar get the 0.1 display scale, so the strength bars
        // show their raw 0–255 value.
        leftTimeSeek.setScaleDisplayProcess(0.1f);
        rightTimeSeek.setScaleDisplayProcess(0.1f);
        loopIntervalSeek.setScaleDisplayProcess(0.1f);

        openCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The loop-interval bar is not in this list, so its enabled state does not follow
                // this check.
                leftTimeSeek.setEnabled(isChecked);
                leftRankSeek.setEnabled(isChecked);
                rightTimeSeek.setEnabled(isChecked);
                rightRankSeek.setEnabled(isChecked);
                if(!isChecked){ // 关闭时跟随关闭Loop设置
                    loopOpenCheck.setChecked(false);
                }
                //禁用震动时屏蔽滑动条的点击事件
                seekbarsGroup.setOnTouchListener(isChecked?null:new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        ToastUtil2.makeText(getContext(),R.string.vib_disabled_tip,3*1000L).show();
                        return true;
                    }
                });
            }
        });

        loopOpenCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(openCheck.isChecked()){ // 开启震动时，可设置Loop
                    // With vibration on, this check only toggles whether the interval group is
                    // visible.
                    loopSeekbarsGroup.setVisibility(isChecked?View.VISIBLE:View.GONE);
                }else{
                    if(isChecked) {
                        ToastUtil2.makeText(getContext(),R.string.vib_disabled_tip,3*1000L).show();
                        // Unchecking from inside the listener calls it again with false; with
                        // vibration off, that second call does nothing.
                        loopOpenCheck.setChecked(false); // 不能设置
                        loopTipShown =true;
                    }
                }
            }
        });
    }

    /**
     * openCheck is set before loopOpenCheck, so the stored loop flag replaces any clearing done by
     * the openCheck listener. With vibration off, the loop listener clears it again with the tip.
     */
    @Override
    public void loadData() {
        BtnParams.VibrateMode vmode;
        // The enable flag and the mode are stored apart, so a disabled button can still keep saved
        // durations and strengths.
        boolean enabled= ConfigUtil.isBtnVibrateEnable(target);
        vmode= ConfigUtil.getBtnVibrate(target);
        openCheck.setChecked(enabled); // 开启关闭震动
        if(vmode == null){
            // With nothing stored, a default VibrateMode is used so the bars below still get
            // values.
            vmode = new BtnParams.VibrateMode();
        }
        loopTipShown=false;
        loopOpenCheck.setChecked(vmode.isLoop());
        // Visibility is set directly because CompoundButton calls its listener only when the
        // checked state changes; reopening with an unchanged loop flag would otherwise leave the
        // group as it was.
        loopSeekbarsGroup.setVisibility(vmode.isLoop()?View.VISIBLE:View.GONE);
        leftTimeSeek.setProgress(vmode.getLeftTime());
        rightTimeSeek.setProgress(vmode.getRightTime());
        leftRankSeek.setProgress(vmode.getLeftRank());
        rightRankSeek.setProgress(vmode.getRightRank());
        // For example, a stored interval of 0 loads as 1, the bar's minimum.
        loopIntervalSeek.setProgress(vmode.getLoopInterval()>0?vmode.getLoopInterval():1); // 先前未设置过间隔的情况下，直接设置成最小值1
        // 设置图标
        vibIcon.setImageDrawable(target.getIcon(getContext()));
    }

    @Override
    public void onClick(View v) {
        // 全部设置完成，开始保存
        BtnParams.VibrateMode vibmode = new BtnParams.VibrateMode();
        // Values are saved even when vibration is off; onClick does not check the enable flag
        // before writing them.
        vibmode.setLeftTime(leftTimeSeek.getProgress());
        vibmode.setRightTime(rightTimeSeek.getProgress());
        vibmode.setLeftRank(leftRankSeek.getProgress());
        vibmode.setRightRank(rightRankSeek.getProgress());
        vibmode.setLoop(loopOpenCheck.isChecked());
        vibmode.setLoopInterval(loopIntervalSeek.getProgress());

        ConfigUtil.setBtnVibrate(target, vibmode);
        ConfigUtil.setBtnVibrateEnable(target, openCheck.isChecked());

        dismissDialog();
    }
}
