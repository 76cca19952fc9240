package com.zenverex.ota.configManager.vxboxSetting.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.zenverex.ota.R;
import com.zenverex.ota.configManager.ui.BroadSettingActivity;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxLocalConfigManager;
import com.zenverex.ota.configManager.vxboxSetting.VXBoxUtil;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxConfigContent;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxFuncKey;
import com.zenverex.ota.configManager.vxboxSetting.entity.VXBoxSubConfigBean;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;
import com.zenverex.testutil.VxBoxStandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A VX Box config opened in its settings (master and sub-configs) is saved among the local
 * VX Box configs of its console; without a name it is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class VXBoxConfigurationSettingActivityTest {
    private VxBoxStandInPad pad;

    @After
    public void tearDown() {
        if (pad != null) {
            OTAUtils.getInstance().release();
            pad.shutdown();
        }
    }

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

    /**
     * A config added in the library of a VX Box, its mouse Y axis inverted, saved
     * and sent, is kept by the box: the master config with the inversion in slot 0, the three
     * switched-off sub-configs in the others.
     */
    @Test
    public void configAddedInTheLibraryIsSentToTheBox() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        pad = new VxBoxStandInPad("A4:C1:38:12:5A:02", "GameSir-VX Box_5A02", "30");
        BroadSettingActivity library = Robolectric.buildActivity(BroadSettingActivity.class,
                new Intent(app, BroadSettingActivity.class).putExtra("blue_address", pad.address)).setup().get();
        assertTrue("my configs", StandInPad.waitForWithClock(() -> library.findViewById(R.id.rl_add_vx_config) != null
                && library.findViewById(R.id.rl_add_vx_config).isShown(), 10000));
        library.findViewById(R.id.rl_add_vx_config).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_config_name)).setText("Box keys");
        add.findViewById(R.id.tv_confirm).performClick();
        ActivityController<VXBoxConfigurationSettingActivity> opened =
                Robolectric.buildActivity(VXBoxConfigurationSettingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        VXBoxConfigurationSettingActivity screen = opened.get();
        assertTrue(StandInPad.waitForWithClock(() -> screen.findViewById(R.id.cb_inversion) != null, 5000));
        screen.findViewById(R.id.cb_inversion).performClick();
        screen.findViewById(R.id.tv_save).performClick();
        screen.findViewById(R.id.tv_send).performClick();

        String sent = screen.getString(R.string.setting_success);
        assertTrue("sent: " + ShadowToast.getTextOfLatestToast(),
                StandInPad.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()), 20000));
        byte[][] slots = pad.configs.get(1);
        assertEquals(0x01, slots[0][4]); // console 1 (PS4), slot 0
        assertEquals(1, slots[0][5]); // Y axis inverted
        for (int slot = 1; slot < 4; slot++) {
            assertEquals(slot << 4 | 1, slots[slot][4]);
            assertEquals(0, slots[slot][2] | slots[slot][3]); // switched off
        }
        opened.pause().stop().destroy();
    }

    /**
     * A function-key row (a second key on a button that a map key already uses), edited
     * and confirmed, stays the one function key; the map keys above it are left alone.
     */
    @Test
    public void editedFunctionKeyRowLeavesTheMapKeysAlone() {
        Application app = RuntimeEnvironment.getApplication();
        VXBoxConfigContent content = VXBoxUtil.creatDefaultConfig(app, 2);
        VXBoxSubConfigBean master = content.getConfig_list().get(0);
        VXBoxFuncKey second = new VXBoxFuncKey();
        second.setFunc_key_code(20);
        second.setFunc_gamepad_key1_left_shift_number(3);
        second.setFunc_mode(0);
        master.setFunc_key_list(new ArrayList<>());
        master.getFunc_key_list().add(second);
        int mapKeys = master.getMap_key_list().size();
        Intent intent = new Intent(app, VXBoxConfigurationSettingActivity.class)
                .putExtra("mainframeMode", 2)
                .putExtra("game_name", "Box keys")
                .putExtra("config_model", 2)
                .putExtra("keyboard_action", new Gson().toJson(content));
        VXBoxConfigurationSettingActivity screen = Robolectric.buildActivity(VXBoxConfigurationSettingActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lv_keyboard_setting);
        ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(mapKeys + 1, rows.getCount());

        rows.getView(mapKeys, null, list).findViewById(R.id.rl_content).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        VXBoxSubConfigBean edited = screen.getVXBoxConfiguration().getVxBoxConfigContent().getConfig_list().get(0);
        assertEquals(mapKeys, edited.getMap_key_list().size());
        assertEquals(1, edited.getFunc_key_list().size());
        assertEquals(mapKeys + 1, rows.getCount());
    }
}
