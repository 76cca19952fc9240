package com.zenverex.virtualtouchutil1.view;

import android.content.Context;

import com.zenverex.sdk.model.ButtonGroupParams;
import com.zenverex.sdk.model.shoot.ButtonConfig;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.virtualtouchutil1.R;

/** Adds a recoil plan to the game's plans and opens it for editing. */
public class ShootAddView {

    private final Context context;

    public ShootAddView(Context context) {
        this.context = context;
    }

    public void show() {
        ButtonGroupParams plans = ConfigUtil.getShootingPlans();
        if (plans == null) {
            plans = new ButtonGroupParams();
            ConfigUtil.setShootingPlans(plans);
        }
        ButtonConfig plan = new ButtonConfig();
        plan.setName(context.getString(R.string.map_shoot_name) + " " + (plans.getPlanList().size() + 1));
        plans.getPlanList().add(plan);

        ShootPlanView planView = new ShootPlanView(context);
        planView.setPlanIndex(plans.getPlanList().size() - 1);
        planView.show();
    }
}
