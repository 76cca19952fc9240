package com.zenverex.ota.configManager.vxbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.zenverex.ota.R;
import com.zenverex.ota.utils.SharedPreferencesUtil;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = PadGatt.class)
public class VXBoxOtaActivityTest {
    private VxBoxStandInPad pad;

    @After
    public void tearDown() {
        if (pad != null) {
            pad.shutdown();
        }
    }

    /**
     * A VX Box at 30 (Bluetooth part 0, MCU part 30), opened as the play tab opens it,
     * is offered the server's 31; the update downloads and checks the zip, and as only the MCU part
     * differs, the MCU step sends the zip's MCU image, the box takes it and the screen ends done.
     */
    @Test
    public void serverUpdateRunsTheMcuStepToTheEnd() {
        Application app = RuntimeEnvironment.getApplication();
        VXBoxOtaActivity screen = openedWithTheServerVersionOffered("A4:C1:38:12:5A:01", "GameSir-VX Box_5A01");
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        assertTrue(current.getText().toString().endsWith("30"));

        screen.findViewById(R.id.tv_up_dfu).performClick();
        assertTrue("update ended; box result " + pad.mcuResult + ", writes " + pad.writes.size(),
                StandInPad.waitFor(screen::isFinishing, 20000));
        assertEquals(0, pad.mcuResult);
        byte[] image = new byte[1000];
        for (int i = 0; i < image.length; i++) {
            image[i] = (byte) i;
        }
        assertArrayEquals(image, pad.mcuImage);
        assertEquals(app.getString(R.string.ota_upgrade_reconnect), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A box that answers at once, while the app still ends the write it answers, and whose flash
     * fails: the MCU step goes on after its start answer, and the screen shows the refusal and stays.
     */
    @Test
    public void quickBoxThatRefusesTheMcuImageShowsTheFailure() {
        Application app = RuntimeEnvironment.getApplication();
        VXBoxOtaActivity screen = openedWithTheServerVersionOffered("A4:C1:38:12:5A:02", "GameSir-VX Box_5A02");
        pad.answerMs = 0;
        pad.flashFails = true;

        TextView button = screen.findViewById(R.id.tv_up_dfu);
        button.performClick();
        String failed = app.getString(R.string.ota_upgrade_failed);
        assertTrue("box result " + pad.mcuResult + ", button " + button.getText(),
                StandInPad.waitFor(() -> pad.mcuResult == 1 && failed.contentEquals(button.getText()), 20000));
        assertFalse("a refused image ended as done", StandInPad.waitFor(screen::isFinishing, 2000));
        assertEquals(failed, button.getText().toString());
    }

    /** A VX Box at 30, opened as the play tab opens it, once the screen offers the server's 31. */
    private VXBoxOtaActivity openedWithTheServerVersionOffered(String address, String name) {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferencesUtil.init(app, "Describe");
        pad = new VxBoxStandInPad(address, name, "30");
        Intent intent = new Intent().setClassName(app, "com.zenverex.ota.configManager.vxbox.VXBoxOtaActivity")
                .putExtra("blue_address", pad.address);
        VXBoxOtaActivity screen = Robolectric.buildActivity(VXBoxOtaActivity.class, intent).setup().get();
        TextView current = screen.findViewById(R.id.tv_current_dfu_version);
        TextView offered = screen.findViewById(R.id.tv_new_dfu_version);
        assertTrue("server version offered: " + current.getText() + " / " + offered.getText(),
                StandInPad.waitFor(() -> offered.getText().toString().endsWith("31"), 10000));
        return screen;
    }
}
