package com.zenverex.virtualtouchutil1;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenverex.sdk.net.api.GameApi;
import com.zenverex.sdk.util.EventInjectUtil;

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private static boolean is_log_save = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        initViews();
    }

    @Override
    protected void onResume() {
        cb_save_log.setChecked(is_log_save);
        super.onResume();
    }

    private TextView tv_head_title_name, tv_website, tv_version;
    private ImageView iv_btn_back, iv_about_tools;
    private CheckBox cb_save_log;
    private TextView help_website;

    private PackageManager mPm;
    private PackageInfo mPackageInfo;

    private void initViews() {
        tv_head_title_name = (TextView) findViewById(R.id.head_title_name);
        iv_btn_back = (ImageView) findViewById(R.id.btn_back);
        iv_about_tools = (ImageView) findViewById(R.id.about_tools);
        tv_website = (TextView) findViewById(R.id.help_website);
        tv_version = (TextView) findViewById(R.id.app_version);
        cb_save_log = (CheckBox) findViewById(R.id.cb_save_log);

        tv_head_title_name.setText("帮助");
        iv_btn_back.setVisibility(View.VISIBLE);
        tv_version.setText("版本　v" + GameApi.getVersionName(this));

        iv_btn_back.setOnClickListener(this);
        iv_about_tools.setOnClickListener(this);
        tv_website.setOnClickListener(this);
        cb_save_log.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_tools:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.btn_back:
                finish();
                break;
        }
        switch (v.getId()) {
            case R.id.help_website:
                Intent intentUrl = new Intent(
                        "android.intent.action.VIEW",
                        android.net.Uri
                                .parse("http://www.padmaker.example/vtouch/help/"));
                startActivity(intentUrl);
        }
        is_log_save = cb_save_log.isChecked();
        EventInjectUtil.setVibrationEnabled(is_log_save);
    }


}
