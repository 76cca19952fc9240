package com.zenverex.virtualtouchutil1.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;
import com.zenverex.virtualtouchutil1.KeyboardEditService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StateReceiverTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * In the game, a pad key the injection helper reads from a HID pad is relayed to the overlay editor, and
     * a screen rotation sends the new rotation to the helper.
     */
    @Test
    public void helperHidKeyReachesEditorAndRotationReachesHelper() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the starts so far
        }

        helper.sendToApp("HID_KEYDOWN:96");
        Intent[] relayed = new Intent[1];
        StandInPad.waitFor(() -> (relayed[0] = shadowOf(app).getNextStartedService()) != null, 5000);
        assertNotNull("relayed to the editor", relayed[0]);
        assertEquals(KeyboardEditService.class.getName(), relayed[0].getComponent().getClassName());
        assertEquals("com.zenverex.eventmonitor.action.HID_KEYDOWN_DATA", relayed[0].getAction());
        assertEquals(96, relayed[0].getIntExtra("keycode", -1));

        helper.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("DELAY:0", helper.await("DELAY:", 5000));
    }

    /** A helper message that names a key but carries no value is dropped; the helper's next key still comes through. */
    @Test
    public void helperMessageWithoutValueLeavesTheLinkReading() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();
        Application app = RuntimeEnvironment.getApplication();
        while (shadowOf(app).getNextStartedService() != null) {
            // drop the starts so far
        }

        helper.sendToApp("HID_KEYDOWN:");
        helper.sendToApp("HID_KEYDOWN:97");
        Intent[] relayed = new Intent[1];
        StandInPad.waitFor(() -> (relayed[0] = shadowOf(app).getNextStartedService()) != null, 5000);
        assertNotNull("relayed to the editor", relayed[0]);
        assertEquals(97, relayed[0].getIntExtra("keycode", -1));
    }

    /** The screen turning off, as the system broadcasts it, turns the helper's hold mode on. */
    @Test
    public void screenOffTurnsTheHelpersHoldModeOn() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();
        Application app = RuntimeEnvironment.getApplication();

        helper.clear();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("HOLD:true", helper.await("HOLD:", 5000));
    }
}
