package com.zenverex.ota.configManager.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.zenverex.ota.R;
import com.zenverex.ota.ota.ui.OTAActivity;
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
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class MyConfigFragmentTest {
    private StandInPad pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.shutdown();
        }
    }

    /**
     * The key map of a G5 on firmware older than key maps need (3.10-3.05) is not opened;
     * the library offers the update instead and leads to the firmware screen for that pad.
     */
    @Test
    public void oldFirmwarePromptsTheUpdateAndOpensTheFirmwareScreen() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        pad = new StandInPad("A4:C1:38:12:34:5A", "Gamesir-G5_345A", 1, 10);
        Intent intent = new Intent(app, BroadSettingActivity.class).putExtra("blue_address", pad.address);
        BroadSettingActivity screen = Robolectric.buildActivity(BroadSettingActivity.class, intent).setup().get();
        // The pager lays its pages out on the next frames, so the clock moves on while waiting.
        assertTrue("my configs listed", StandInPad.waitForWithClock(() -> {
            ListView list = screen.findViewById(R.id.lv_config);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
        }, 10000));
        ListView list = screen.findViewById(R.id.lv_config);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        Dialog prompt = ShadowDialog.getLatestDialog();
        assertNotNull(prompt);
        assertTrue(prompt.isShowing());
        prompt.findViewById(R.id.tv_confirm).performClick();
        Intent ota = shadowOf(app).getNextStartedActivity();
        assertNotNull(ota);
        assertEquals(OTAActivity.class.getName(), ota.getComponent().getClassName());
        assertEquals(pad.address, ota.getStringExtra("blue_address"));
    }
}
