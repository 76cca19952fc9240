package com.zenverex.ota.configManager.vxboxSetting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxLocalConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * Job 4: a VX Box config opened in its settings (master and sub-configs) is saved among the local
 * VX Box configs of its console; without a name it is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VXBoxConfigurationSettingActivityTest {

    private VXBoxConfigurationSettingActivity open(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, VXBoxConfigurationSettingActivity.class)
                .putExtra("mainframeMode", 2)
                .putExtra("game_name", name)
                .putExtra("config_model", 2);
        return Robolectric.buildActivity(VXBoxConfigurationSettingActivity.class, intent).setup().get();
    }

    @Test
    public void subConfigsAreSavedLocallyUnderTheConfigName() {
        VXBoxConfigurationSettingActivity screen = open("Box keys");
        assertEquals(4, screen.getVXBoxConfiguration().getVxBoxConfigContent().getConfig_list().size());
        screen.findViewById(R.id.tv_save).performClick();
        assertEquals(screen.getString(R.string.Save_succesfully), ShadowToast.getTextOfLatestToast());
        HashMap<String, LinkedTreeMap<String, String>> saved = VXBoxLocalConfigManager.getConfigList(screen);
        assertNotNull(saved);
        assertTrue(saved.get("2").get("Box keys").contains("config_list"));

        assertFalse(open("").saveConfig());
        assertEquals(screen.getString(R.string.Config_name_can_not_be_empty), ShadowToast.getTextOfLatestToast());
    }
}
