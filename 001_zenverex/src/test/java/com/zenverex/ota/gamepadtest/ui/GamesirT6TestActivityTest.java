package com.zenverex.ota.gamepadtest.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.sdk.OTAUtils;
import com.zenverex.testutil.PadGatt;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class GamesirT6TestActivityTest {
    private StandInPad pad;

    @After
    public void tearDown() {
        pad.shutdown();
    }

    /** The G6 test screen puts the pad in test mode and lights the button the pad reports. */
    @Test
    public void buttonPressedOnThePadIsShownAndTheModeIsRestoredOnLeaving() {
        pad = new StandInPad("A4:C1:38:12:34:57", "Gamesir-G6_3457", 1, 20);
        pad.connect();
        assertTrue("pad connected", StandInPad.waitFor(() -> "1.20".equals(OTAUtils.getInstance().getConnectedDeviceVersion()), 10000));

        org.robolectric.android.controller.ActivityController<G6GamepadTestActivity> c =
                Robolectric.buildActivity(G6GamepadTestActivity.class).setup();
        assertTrue("test mode on: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains("865f:0900"), 3000));
        TextView a = c.get().findViewById(R.id.tv_A);
        TextView b = c.get().findViewById(R.id.tv_B);
        // 16-byte stick frame: left stick right, A held.
        pad.notify(StandInPad.STICKS, new byte[]{(byte) 0xA1, (byte) 0xC4, (byte) 0xFF, (byte) 0x80, (byte) 0x80, (byte) 0x80, 0, 0, 0x01, 0, 0x0F, 0, 0, 0, 0, 0});
        assertTrue("A lit", StandInPad.waitFor(a::isSelected, 3000));
        assertFalse(b.isSelected());

        c.pause();
        assertTrue("test mode off: " + pad.writes, StandInPad.waitFor(() -> pad.writes.contains("865f:0901"), 3000));
    }
}
