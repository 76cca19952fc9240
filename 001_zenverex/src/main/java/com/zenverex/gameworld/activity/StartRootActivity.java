/*
 * Shows a fixed guide screen on which only two views react: the second guide text opens the system
 * developer options screen, and the back icon closes the activity.
 */
package com.zenverex.gameworld.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.zenverex.virtualtouchutil1.BaseActivity;
import com.zenverex.xtouch.R;

public class StartRootActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon,guide1Image,guide2Image,guide3Image;
    private Toolbar toolbar;
    private TextView guide1Text,guide2Text,guide3Text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be set before initViews, because every findViewById call searches it.
        setContentView(R.layout.notroot_active_mapping);
        initViews();
        onInitFinished();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backIcon = (ImageView) findViewById(R.id.back);
        guide1Image = (ImageView) findViewById(R.id.guide1_imgv);
        guide2Image = (ImageView) findViewById(R.id.guide2_imgv);
        guide3Image = (ImageView) findViewById(R.id.guide3_imgv);

        guide1Text = (TextView) findViewById(R.id.guide1_tv);
        guide2Text = (TextView) findViewById(R.id.guide2_tv);
        guide3Text = (TextView) findViewById(R.id.guide3_tv);

        // Only these two views get this listener; the three guide images and the other two texts
        // do not react to clicks.
        backIcon.setOnClickListener(this);
        guide2Text.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.guide2_tv){
            // The intent carries only the settings action, so the system chooses which developer
            // options screen handles it.
            startActivity(new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS));
        }
        if (vid == R.id.back){
            finish();
        }
    }

    private void onInitFinished() {
    }


}
