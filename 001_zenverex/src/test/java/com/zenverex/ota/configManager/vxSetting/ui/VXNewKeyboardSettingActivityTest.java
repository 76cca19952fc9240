package com.zenverex.ota.configManager.vxSetting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.ConfigSaveConstants;
import com.zenverex.ota.R;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.NewKeyboardConfigUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Job 2: a new VX config, opened as the config library opens it after "add", is saved among the
 * local configs of its console; without a name it is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class VXNewKeyboardSettingActivityTest {
    private StandInPad pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.shutdown();
        }
    }

    private VXNewKeyboardSettingActivity open(String name) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app, "Describe");
        Intent intent = new Intent(app, VXNewKeyboardSettingActivity.class)
                .putExtra("mainframeMode", 1)
                .putExtra("game_name", name)
                .putExtra("slot", 0)
                .putExtra("config_model", 2)
                .putExtra("keyboard_action", NewKeyboardConfigUtils.buildConfigJson(1, 0))
                .putExtra("mouseSensity", 0);
        return Robolectric.buildActivity(VXNewKeyboardSettingActivity.class, intent).setup().get();
    }

    @Test
    public void editedConfigIsSavedUnderItsNameAndANamelessOneIsRefused() {
        // The editor is opened for the connected pad, as the library opens it.
        pad = new StandInPad("A4:C1:38:12:34:58", "Gamesir-G6_3458", 1, 40);
        OTAUtils.getInstance().connect(RuntimeEnvironment.getApplication(), pad.device);
        assertTrue("pad ready", StandInPad.waitFor(() -> OTAUtils.getInstance().isDeviceReady(), 10000));
        VXNewKeyboardSettingActivity screen = open("Arena keys");
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.Save_succesfully), ShadowToast.getTextOfLatestToast());
        HashMap<String, LinkedTreeMap<String, String>> saved =
                SharedPreferencesUtil.getMap(ConfigSaveConstants.getConfigSpSaveKey(OTAUtils.getInstance().getDeviceName()));
        assertNotNull(saved);
        assertTrue(saved.get("config_type_21").containsKey("Arena keys"));

        VXNewKeyboardSettingActivity nameless = open("");
        assertFalse(nameless.saveConfig());
        assertEquals(nameless.getString(R.string.Config_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
    }
}
