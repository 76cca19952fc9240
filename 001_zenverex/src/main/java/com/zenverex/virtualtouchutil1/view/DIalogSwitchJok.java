/*
 * A pop-up that lets the edited button trade places with a joystick slot. setConfig must be called
 * first: it stores the button, tags the joystick image with the left or right joystick id, and
 * sets both icons. showDialog wraps this view in a FullScreenDialog, created once and reused.
 * Tapping outside or pressing back dismisses it. Tapping the joystick image swaps the two buttons
 * through ConfigUtil, saves, sets ConfigUtil.swapPorts, closes the dialog and notifies the
 * optional listener with the target.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.sdk.bluetooth.util.DeviceModel;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

/**
 * 键位切换对话框
 */
public class DIalogSwitchJok extends FrameLayout implements View.OnClickListener {
    Context context;

    ImageView iconImage, jokImage;

    ButtonIds config; // 被编辑的键位

    /**
     * Created on the first showDialog call and reused afterwards; until then, dismissDialog does
     * nothing.
     */
    Dialog dialog = null;

    public DIalogSwitchJok(@NonNull Context context) {
        super(context);
        initContext(context);
    }

    public DIalogSwitchJok(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public DIalogSwitchJok(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initContext(context);
    }

    /**
     * Inflates the layout into this view before bindViews, because bindViews looks up ids in it.
     */
    private void initContext(Context context){
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.dialog_btn_settings_switch_jok, this, true);

        bindViews();
    }

    private void bindViews() {
        iconImage = (ImageView) findViewById(R.id.iv_switch_icon);
        jokImage = (ImageView) findViewById(R.id.iv_switch_jok);

        jokImage.setOnClickListener(this);

        // 点击空白处消失
        findViewById(R.id.vg_out).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    /**
     * config must not be null. A type of 17 tags the image with RIGHT_JOK, and any other type tags
     * it with LEFT_JOK; onClick later reads this tag as the swap target.
     */
    public void setConfig(ButtonIds config) {
        this.config = config;

        // 左摇杆/右摇杆
        jokImage.setTag(config.getType() == 17 ? ButtonIds.RIGHT_JOK : ButtonIds.LEFT_JOK);

        iconImage.setImageDrawable(config.getIcon(context));

        refreshJokImage();
    }

    /**
     * Depends on the tag set in setConfig; before that, getTag returns null and the cast result
     * cannot be used.
     */
    private void refreshJokImage() {
        // 设置摇杆图标
        jokImage.setImageDrawable(((ButtonIds) jokImage.getTag()).getIcon(context));
    }

    /**
     * A call while the dialog is already showing returns early, so the dialog and its key listener
     * are set up at most once.
     */
    public void showDialog() {
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        FrameLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        if(dialog == null) {
            dialog = new FullScreenDialog(context, getRootView());
            ActivityHelper.adaptView(dialog.getWindow().getDecorView());
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismissDialog();
                    }
                    // Returning false lets the back key continue to the dialog's default handling
                    // after the dismiss.
                    return false;
                }
            });
        }
        // Joystick visibility is only adjusted when a device is connected and reports isG5.
        updateJokVisibility(DeviceModel.isConnected() && DeviceModel.isG5());
        dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 根据连接状态和键盘模式修改摇杆切换图标
     */
    private void updateJokVisibility(boolean vis) {
        // For a type-17 button, the image shows only when the touch buttons manager is in mode 2.
        // Other types, and calls with vis false, keep the current visibility.
        if (!vis)
            return;

        int mode = ConfigUtil.getTouchBtnsManager().getMode();
        //左侧摇杆
        if (config.getType() == 17)
            jokImage.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    /**
     * 点白色摇杆图标触发切换回调
     */
    @Override
    public void onClick(View v){
        // The target is the joystick id from the image tag. When the target has no position, the
        // swap is followed by initDefaultButton on the edited button. In both cases the config is
        // then saved.
        if (!isValidConfig((ButtonIds) v.getTag())) {
            ConfigUtil.swapButtons(config, (ButtonIds) v.getTag());
            ConfigUtil.initDefaultButton(config);
        } else {
            ConfigUtil.swapButtons(config, (ButtonIds) v.getTag());
        }

        ConfigUtil.saveConfig(getContext());
        // Static flag set on every swap, for code outside this view to read.
        ConfigUtil.swapPorts = true;

        dismissDialog();

        if (listener != null) {
            listener.onBtnSwitched((ButtonIds) v.getTag());
        }
    }

    // 判断是否是有效配置
    private boolean isValidConfig(ButtonIds config) {
        // An X of -1 from ConfigUtil marks a button that has no position.
        return -1 != ConfigUtil.getBtnX(config);
    }


    /**
     * Optional; when it is null the swap still happens, but no callback is made.
     */
    DialogSwitchBtn.OnBtnSwitchListener listener;
    public void setListener(DialogSwitchBtn.OnBtnSwitchListener listener) {
        this.listener = listener;
    }
    public interface OnSwitchListener{
        void onSwitched(ButtonIds target);
    }
}
