package com.zenverex.virtualtouchutil1;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenverex.sdk.net.api.GameApi;

/**
 * About the key-mapping tools: the app's name and version.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.about_version)).setText(
                getString(R.string.app_name) + " " + GameApi.getVersionName(this));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
