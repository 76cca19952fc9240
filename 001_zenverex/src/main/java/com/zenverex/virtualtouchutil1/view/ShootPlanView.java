/*
 * Edits one shooting plan, chosen by setPlanIndex, in a full-screen dialog. show creates the
 * dialog once, shows it, and then calls bindViews. bindViews reads the plan from ConfigUtil into
 * the name field, the hotkey icon and three sliders, and wires the buttons. The hotkey picker and
 * the clear button change only the local hotkeyCode. Save copies the name, hotkeyCode and slider
 * values into the stored ButtonConfig, while delete removes the plan from the list, and both then
 * dismiss.
 */
package com.zenverex.virtualtouchutil1.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.view.SeekBarRelativeLayout;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.model.shoot.ButtonConfig;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.core.KeyboardManager;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

public class ShootPlanView extends RelativeLayout implements View.OnClickListener {

    private Context context;

    private EditText nameEdit;
    private ImageView hotkeyView;
    private View clearHotkeyView;
    private SeekBarRelativeLayout preheatBar;
    private SeekBarRelativeLayout intervalBar;
    private SeekBarRelativeLayout offsetBar;

    private View deleteView;

    private View saveView;

    private ImageView helpView;


    Dialog dialog = null;

    /**
     * Index into the plan list. It must be set through setPlanIndex before show, because bindViews
     * and save read that entry.
     */
    private int planIndex = -1;
    /**
     * Working copy of the hotkey, committed only on save; 0 is the value the clear button sets.
     */
    private int hotkeyCode = 0;

    public ShootPlanView(Context context) {
        super(context);
        initContext(context);
    }

    public void setPlanIndex(int index) {
        this.planIndex = index;
    }

    private void initContext(Context ctx) {
        this.context = ctx;
        LayoutInflater.from(ctx).inflate(R.layout.dialog_shoot_plan,this,true);

    }

    /**
     * Runs on each show that actually opens the dialog, so every field is reloaded from the stored
     * plan and unsaved edits from an earlier opening are dropped.
     */
    private void bindViews() {

        this.findViewById(R.id.iv_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        nameEdit = findViewById(R.id.et_shoot_plan_name);
        hotkeyView = findViewById(R.id.iv_shoot_plan_hotkey);
        clearHotkeyView = findViewById(R.id.btn_shoot_plan_clear_hotkey);

        preheatBar = findViewById(R.id.seekbar_preheat);
        intervalBar = findViewById(R.id.seekbar_interval);
        offsetBar = findViewById(R.id.seekbar_offset);

        deleteView = findViewById(R.id.btn_del);
        saveView = findViewById(R.id.btn_save);

        helpView = findViewById(R.id.iv_help);

        // Ranges are set before the stored progress values are applied: preheat and interval run
        // from 0 to 500, offset from 0 to 100.
        preheatBar.setMinMax(0, 500);
        intervalBar.setMinMax(0, 500);
        offsetBar.setMinMax(0, 100);

        ButtonConfig config = ConfigUtil.getShootingPlans().getPlanList().get(planIndex);
        // Save writes back whatever the field holds, so leading and trailing spaces in the stored
        // name are lost once the plan is saved.
        nameEdit.setText(config.getName().trim());

        hotkeyCode = config.getHotkey();
        hotkeyView.setImageDrawable(ButtonIds.getIcon(hotkeyCode).toDrawable(context));

        preheatBar.setProgress(config.getPreheat());
        intervalBar.setProgress(config.getInterval());
        offsetBar.setProgress(config.getOffset());

        saveView.setOnClickListener(this);
        clearHotkeyView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        hotkeyView.setOnClickListener(this);

        helpView.setOnClickListener(this);
    }

    public void show() {

        // When the dialog is already showing, the method returns before bindViews, so the fields
        // are not reloaded.
        if(dialog != null && dialog.isShowing()){
            return;
        }

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;

        if(dialog ==null) {
            dialog = new FullScreenDialog(getContext(),this.getRootView(), params);


            ActivityHelper.setupDecorView(dialog.getWindow().getDecorView());

            // Back dismisses the dialog but returns false, which leaves the key event unconsumed.
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        dismiss();
                    }
                    return false;
                }
            });
        }

        dialog.show();
        bindViews();

    }

    public void dismiss(){
        if(dialog!= null && dialog.isShowing()){
            dialog.dismiss();
        }
    }


    private void showHelpDialog() {

        RelativeLayout helpLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_shoot_help2, null, false);

        final FullScreenDialog helpDialog = new FullScreenDialog(context, helpLayout);

        helpLayout.findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });

        helpDialog.show();

        // The mouse pointer is hidden while the help dialog is up.
        KeyboardManager.getInstance().getMousePointer().hide();
    }

    @Override
    public void onClick(View view) {

        if (view.getId() == R.id.iv_shoot_plan_hotkey) {
            SingleBtnChangeView changeView = new SingleBtnChangeView(this.context);
            // Any key can be chosen here; until save, the choice only updates hotkeyCode and the
            // icon.
            changeView.setSelectedIndex(hotkeyCode);
            changeView.setOnSelectListener(new SingleBtnChangeView.OnSelectListener() {
                @Override
                public void onSelected(int keyIndex) {
                    hotkeyCode = keyIndex;
                    hotkeyView.setImageDrawable(ButtonIds.getIcon(keyIndex).toDrawable(context));
                }
            });
            changeView.show();

            KeyboardManager.getInstance().getMousePointer().hide();

        } else if (view.getId() == R.id.btn_save) {

            // Changes are written into the stored ButtonConfig object in place; in this code
            // saveShootingPlans is called only by ShootConfigView's close button.
            ButtonConfig config = ConfigUtil.getShootingPlans().getPlanList().get(planIndex);

            config.setName(nameEdit.getText().toString());
            config.setHotkey(hotkeyCode);
            config.setPreheat(preheatBar.getProgress());
            config.setInterval(intervalBar.getProgress());
            config.setOffset(offsetBar.getProgress());

            dismiss();

        } else if (view.getId() == R.id.btn_del) {

            // After removal, later plans shift down one index; ShootConfigView reloads its grid
            // when its window regains focus.
            ConfigUtil.getShootingPlans().getPlanList().remove(planIndex);
            dismiss();

        } else if (view.getId() == R.id.btn_shoot_plan_clear_hotkey) {

            // Clearing, like picking a key, is discarded unless save is pressed.
            hotkeyCode = 0;
            hotkeyView.setImageDrawable(ButtonIds.getIcon(hotkeyCode).toDrawable(context));
        } else if (view.getId() == R.id.iv_help) {

            showHelpDialog();
        }


    }


}
