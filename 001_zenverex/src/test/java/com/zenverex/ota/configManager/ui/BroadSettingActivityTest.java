package com.zenverex.ota.configManager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.google.android.material.tabs.TabLayout;
import com.zenverex.ota.R;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Job 1: the config library, opened for the connected pad as the play tab opens it, shows its
 * tabs once the pad is ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class BroadSettingActivityTest {
    private StandInPad pad;

    @After
    public void tearDown() {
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
}
