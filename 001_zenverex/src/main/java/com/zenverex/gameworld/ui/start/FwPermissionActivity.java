package com.zenverex.gameworld.ui.start;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.zenverex.gwlibrary.base.BaseActivity;
import com.zenverex.gwlibrary.utils.SpUtils;
import com.zenverex.xtouch.R;

/**
 * Asks for the overlay ("floating window") permission that the key mapping needs. Once it is
 * granted the screen closes with RESULT_GRANTED (102) and remembers it in "permission_state".
 */
public class FwPermissionActivity extends BaseActivity {

    public static final int RESULT_GRANTED = 102;
    private static final int REQUEST_OVERLAY = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_fw_permission;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btn_open_permission).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSettings();
            }
        });
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void initEvents() {
    }

    private void openSettings() {
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + getPackageName()));
        if (intent.resolveActivity(getPackageManager()) == null) {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + getPackageName()));
        }
        startActivityForResult(intent, REQUEST_OVERLAY);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY && canDrawOverlays()) {
            SpUtils.getInstance("permission_state", Context.MODE_MULTI_PROCESS).putBoolean("fw_permission", true);
            setResult(RESULT_GRANTED);
            finish();
        }
    }

    private boolean canDrawOverlays() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this);
    }
}
