/*
 * Settings screen that shows the installed version name and starts an update check when the update
 * button is tapped. ButterKnife binds the views through SettingsActivity_ViewBinding, which routes
 * clicks on the back, avatar and update views to onClick.
 */
package com.zenverex.gameworld.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenverex.gameworld.account.AccountRepository;
import com.zenverex.gameworld.request.UpdateChecker;
import com.zenverex.gameworld.entity.UpdateApk;
import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.utils.ActivityHelper;
import com.zenverex.gwlibrary.view.RoundButton;
import com.zenverex.xtouch.R;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.back)
    ImageView back;
    AccountRepository gameWorldManager;
    @BindView(R.id.imageBtn_avatar)
    SimpleDraweeView imageAvatar;

    @BindView(R.id.app_name)
    TextView appName;
    @BindView(R.id.tvVersion)
    TextView tvVersion;
    @BindView(R.id.btnUpdate)
    RoundButton btnUpdate;

    @BindView(R.id.tvUpdate)
    TextView tvUpdate;

    @BindView(R.id.tvUserGroup)
    TextView tvUserGroup;

    /**
     * Starts this screen with no extras.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @Override
    protected void initViews() {
        gameWorldManager=AccountRepository.getInstance(this);
        updateInfo=new UpdateApk();
        ActivityHelper.setup(this);
    }

    UpdateApk updateInfo;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The version name comes from the installed package of this app.
        tvVersion.setText(ActivityHelper.getVersionName(this, this.getPackageName()));
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Avatar taps reach this method but match no case, so they do nothing.
     */
    @OnClick({R.id.back,R.id.btnUpdate,R.id.imageBtn_avatar})
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;

            case R.id.btnUpdate:
                checkUpdate();
                break;
        }
    }



    /**
     * A new UpdateChecker is made on every tap and called with true; it is not kept after this
     * call.
     */
    private void checkUpdate() {
        final UpdateChecker checker = new UpdateChecker(this);
        checker.checkUpdate(true);
    }
}
