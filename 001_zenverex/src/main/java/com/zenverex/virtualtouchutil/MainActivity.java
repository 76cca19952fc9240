package com.zenverex.virtualtouchutil;

import android.app.Activity;
import android.os.Bundle;

import com.zenverex.gameworld.ui.home.HomeActivity;

/**
 * Entry of the key-mapping utility from the old home screen: the utility lives in the home screen's
 * play tab (1), so this opens that tab and closes.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HomeActivity.start(this, 1);
        finish();
    }
}
