package com.zenverex.gwlibrary.base;

import android.os.Bundle;

import butterknife.ButterKnife;

/**
 * Screen template: onCreate sets the layout from getLayoutId and binds its ButterKnife views,
 * then runs initViews, initData and initEvents in that order. Page statistics come from the
 * app's BaseActivity.
 */
public abstract class BaseActivity extends com.zenverex.virtualtouchutil1.BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
            // The screens' init methods use their bound views (SettingsActivity binds nowhere else).
            ButterKnife.bind(this);
        }
        initViews();
        initData(savedInstanceState);
        initEvents();
    }

    public abstract int getLayoutId();

    protected abstract void initViews();

    /** Screens that need the saved state override this one; the others override initData(). */
    protected void initData(Bundle savedInstanceState) {
        initData();
    }

    protected void initData() {
    }

    protected abstract void initEvents();
}
