package com.zenverex.virtualtouchutil1.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.zenverex.virtualtouchutil1.R;

/** A help dialog of the overlay: a title and two lines of explanation. */
public class AlertDialogBig extends DialogBaseImp {

    private TextView titleView;
    private TextView firstTipView;
    private TextView secondTipView;

    public AlertDialogBig(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_alert_big;
    }

    @Override
    protected void setupViews() {
        titleView = findViewById(R.id.tv_alert_title);
        firstTipView = findViewById(R.id.tv_alert_tip1);
        secondTipView = findViewById(R.id.tv_alert_tip2);
        findViewById(R.id.btn_alert_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setFirstTip(int resId) {
        firstTipView.setText(resId);
    }

    public void setSecondTip(int resId) {
        secondTipView.setText(resId);
    }

    @Override
    public void loadData() {
    }
}
