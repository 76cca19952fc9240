/*
 * Dialog view that ties one button, given by setConfig, to another plan chosen by name from a
 * spinner. show wraps this view in a FullScreenDialog that is built once and reused, then rebuilds
 * the plan list and preselects the stored association. OK stores the selected name through
 * ConfigUtil.setBtnAssociate and closes, while Cancel and the back key only close. Every close
 * ends by calling the dismiss listener, so setOnDismissListener must be called before the first
 * dismiss, and setConfig before show.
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
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.zenverex.sdk.config.ConfigManager;
import com.zenverex.sdk.config.JSONConfigEntry;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.virtualtouchutil1.R;
import com.zenverex.virtualtouchutil1.dialog.FullScreenDialog;

import java.util.ArrayList;
import java.util.List;

public class DialogAssociate extends RelativeLayout {
    Dialog dialog = null;
    Spinner planSpinner;
    private DialogInterface.OnDismissListener dismissListener;

    private StringListAdapter2 planAdapter;
    /**
     * This is the adapter's backing list: loadPlans changes it in place and then notifies, so the
     * adapter must keep this same list instance.
     */
    private List<String> planNames = new ArrayList<>();
    private ButtonIds configTarget;

    /**
     * Only this constructor inflates the layout and wires the buttons; the attribute constructors
     * leave planSpinner and planAdapter unset.
     */
    public DialogAssociate(Context context) {
        super(context);
        initViews();
    }

    public DialogAssociate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogAssociate(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.dialog_btns_associate_plan, this, true);

        findViewById(R.id.btn_config_share_input_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_config_share_input_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSelection();
            }
        });
        planSpinner = findViewById(R.id.sp_associate_plans);
        planAdapter =
                new StringListAdapter2(getContext(), R.layout.item_share_class, planNames);
        planSpinner.setAdapter(planAdapter);
    }

    private void loadPlans() {
        planNames.clear();
        // The blank first entry lets the user pick no plan; choosing it stores an empty string as
        // the association.
        planNames.add("");
        for (JSONConfigEntry.PlansBean bean : ConfigManager.getInstance().getConfigEntry().getPlans()) {
            planNames.add(bean.getName());
        }
        // A plan cannot be tied to the current plan itself; remove(Object) drops only the first
        // entry with that name, so with plans A and B and current plan B the list becomes blank,
        // A.
        planNames.remove(ConfigManager.getInstance().getCurrentPlan().getName());
        planAdapter.notifyDataSetChanged();
        String assoc = ConfigUtil.getBtnAssociate(configTarget);
        // The first entry equal to the stored name is selected; with no match, the spinner keeps
        // its existing selection.
        for(int i=0;i<planNames.size();i++){
            if(planNames.get(i).equals(assoc)){
                planSpinner.setSelection(i);
                break;
            }
        }
    }

    private void saveSelection() {
        // The selected item is the list string at the chosen position, and this includes the blank
        // entry.
        ConfigUtil.setBtnAssociate(configTarget, (String) planSpinner.getSelectedItem());
        dismiss();
    }

    public void show(){
        // A second show while the dialog is open is ignored, so the plan list is not reloaded
        // then.
        if (dialog!=null && dialog.isShowing()) {
            return;
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        if (dialog==null) {
            dialog = new FullScreenDialog(getContext(), getRootView(), params);
            ActivityHelper.applyImmersive(dialog.getWindow().getDecorView());
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        DialogAssociate.this.dismiss();
                    }
                    // Returning false leaves the back event to the dialog's own handling after
                    // dismiss has run.
                    return false;
                }
            });

        }
        dialog.show();
        // The list is rebuilt after each showing, so plans added or renamed since the last opening
        // appear.
        loadPlans();

    }

    public void dismiss(){
        if (dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }
        // This runs even when no dialog was showing and passes null instead of the dialog, so the
        // listener must not rely on its argument.
        dismissListener.onDismiss(null);
    }

    public void setConfig(ButtonIds configTarget) {
        this.configTarget = configTarget;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
