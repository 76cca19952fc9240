package com.zenverex.ota.configManager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenverex.ota.R;
import com.zenverex.ota.VXNewKeyboardSettingActivity;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.ota.utils.SharedPreferencesUtil;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;
import com.zenverex.testutil.VxStandInPad;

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

/**
 * The config library, opened for the connected pad as the play tab opens it, shows its
 * tabs once the pad is ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class BroadSettingActivityTest {
    private StandInPad pad;
    private ActivityController<BroadSettingActivity> library;

    @After
    public void tearDown() {
        if (library != null) {
            library.pause().stop().destroy();
            OTAUtils.getInstance().stopCodeReceiver(RuntimeEnvironment.getApplication());
        }
        if (pad != null) {
            pad.shutdown();
        }
    }

    @Test
    public void libraryOfAReadyPadShowsMyAndOfficialConfigs() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        pad = new StandInPad("A4:C1:38:12:34:57", "Gamesir-G6_3457", 1, 10);

        Intent intent = new Intent(app, BroadSettingActivity.class).putExtra("blue_address", pad.address);
        BroadSettingActivity screen = Robolectric.buildActivity(BroadSettingActivity.class, intent).setup().get();
        TabLayout tabs = screen.findViewById(R.id.id_tabLayout);
        assertTrue("tabs once the pad is ready", StandInPad.waitFor(() -> tabs.getTabCount() == 2, 10000));
        assertEquals(app.getString(R.string.My_configuration), String.valueOf(tabs.getTabAt(0).getText()));
        assertEquals(app.getString(R.string.Official_Configuration), String.valueOf(tabs.getTabAt(1).getText()));
    }

    /** The library's row showing the named config, scrolled to as a person would; null until it is laid out. */
    private View row(String name) {
        ListView list = library.get().findViewById(R.id.lv_config);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((com.zenverex.ota.configManager.Config) list.getAdapter().getItem(i)).getConfigName())) {
                list.setSelection(i);
                View shown = list.getChildAt(i - list.getFirstVisiblePosition());
                TextView shownName = shown == null ? null : shown.findViewById(R.id.tv_gameName);
                return shownName != null && name.contentEquals(shownName.getText()) ? shown : null;
            }
        }
        return null;
    }

    /**
     * In the library of a VX, a config added with Xbox One chosen is saved and
     * listed as Xbox One, and renaming it from its row's menu lists it under the new name.
     */
    @Test
    public void configAddedForXboxOneIsListedSoAndRenamed() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app, "Describe");
        pad = new VxStandInPad("A4:C1:38:12:34:64", "Gamesir-VX_3464", "1.40");
        OTAUtils.getInstance().registerCodeReceiver(app);
        Intent intent = new Intent(app, BroadSettingActivity.class).putExtra("blue_address", pad.address);
        library = Robolectric.buildActivity(BroadSettingActivity.class, intent).setup();
        assertTrue("my configs shown", StandInPad.waitForWithClock(() -> library.get().findViewById(R.id.rl_add_vx_config) != null
                && library.get().findViewById(R.id.rl_add_vx_config).isShown(), 10000));

        library.get().findViewById(R.id.rl_add_vx_config).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_setting_name)).setText("Arena");
        add.findViewById(R.id.rb_mainframe_Xboxoone).performClick();
        add.findViewById(R.id.tv_confirm).performClick();
        Intent editor = shadowOf(app).getNextStartedActivity();
        assertEquals(VXNewKeyboardSettingActivity.class.getName(), editor.getComponent().getClassName());

        // Back from the editor, the library lists it under Xbox One.
        library.pause().resume();
        assertTrue("listed", StandInPad.waitForWithClock(() -> row("Arena") != null, 10000));
        assertEquals(app.getString(R.string.xbox_one), ((TextView) row("Arena").findViewById(R.id.tv_mainframeName)).getText().toString());

        row("Arena").findViewById(R.id.iv_more).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.tv_reset_name).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.et_config_name)).setText("Arena 2");
        rename.findViewById(R.id.tv_confirm).performClick();
        assertEquals(app.getString(R.string.rename_success), ShadowToast.getTextOfLatestToast());
        assertTrue("renamed", StandInPad.waitForWithClock(() -> row("Arena 2") != null && row("Arena") == null, 10000));
    }
}
