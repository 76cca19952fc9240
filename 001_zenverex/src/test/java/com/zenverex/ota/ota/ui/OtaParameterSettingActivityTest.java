package com.zenverex.ota.ota.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;
import android.widget.RadioButton;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OtaParameterSettingActivityTest {

    /** G4Pro/X2 timing settings are saved for the updater and a bad value saves nothing. */
    @Test
    public void timingSettingsAreSavedAndABadValueIsRefused() {
        // The firmware screens open the preference store first (BluetoothBaseActivity).
        SharedPreferencesUtil.init(RuntimeEnvironment.getApplication(), "Describe");
        OtaParameterSettingActivity screen = Robolectric.buildActivity(OtaParameterSettingActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_set_ota_time)).setText("12");
        ((RadioButton) screen.findViewById(R.id.rb_rsp)).setChecked(true);
        ((RadioButton) screen.findViewById(R.id.rb_20000)).setChecked(true);
        screen.findViewById(R.id.tv_setting).performClick();
        assertEquals(12, SharedPreferencesUtil.get(OtaParameterSettingActivity.KEY_OTA_TIME, 7));
        assertEquals(true, SharedPreferencesUtil.get(OtaParameterSettingActivity.KEY_IS_RSP, false));
        assertEquals(128 * 1024, SharedPreferencesUtil.get(OtaParameterSettingActivity.KEY_ERASE_FIRMWARE_LENGTH, 0));

        ((EditText) screen.findViewById(R.id.et_set_ota_time)).setText("x");
        ((EditText) screen.findViewById(R.id.et_set_wait_flash_time)).setText("40");
        screen.findViewById(R.id.tv_setting).performClick();
        assertEquals(32, SharedPreferencesUtil.get(OtaParameterSettingActivity.KEY_WAIT_FLASH_TIME, 0));

        OtaParameterSettingActivity again = Robolectric.buildActivity(OtaParameterSettingActivity.class).setup().get();
        assertEquals("12", ((EditText) again.findViewById(R.id.et_set_ota_time)).getText().toString());
        assertTrue(((RadioButton) again.findViewById(R.id.rb_rsp)).isChecked());
    }
}
