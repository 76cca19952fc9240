package com.zenverex.ota;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the config and firmware screens.
 */
public class BaseActivity extends AppCompatActivity {
}
