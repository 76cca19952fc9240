package com.zenverex.virtualtouchutil1.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigHelper;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.sdk.util.FileHelper;
import com.zenverex.stubserver.StubServer;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppWatchTaskTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * From the app's start: a game of the built-in patterns comes to the front with a pad connected;
     * the watch fetches its key map from the config cloud, writes it and opens injection; then the pad's B reaches
     * the injection helper as a touch at B's place, and its release lifts it.
     */
    @Test
    public void gameInFrontWithPadGetsItsKeyMapAndPadKeysTouchItsButtons() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();

        JsonObject written = JsonParser.parseString(FileHelper.readFile(
                ConfigHelper.getConfigFile(RuntimeEnvironment.getApplication(), false))).getAsJsonObject();
        assertEquals(MappingSteps.GAME, written.getAsJsonObject("configinfo").get("gamePackage").getAsString());
        assertEquals(2, written.getAsJsonArray("plans").get(0).getAsJsonObject().getAsJsonArray("btns").size());

        helper.clear();
        MappingSteps.report(0, 0, 1);
        String at = ButtonIds.BUTTON_B.getIndex() + "," + ConfigUtil.getBtnRowX(ButtonIds.BUTTON_B) + ","
                + ConfigUtil.getBtnRowY(ButtonIds.BUTTON_B);
        assertEquals("TOUCH_DOWN:" + at, helper.await("TOUCH_DOWN:", 5000));
        MappingSteps.report(0, 0);
        assertEquals("TOUCH_UP:" + at, helper.await("TOUCH_UP:", 5000));
    }

    /** A key map the cloud keeps as prefs, recorded on a screen twice this one's size, is placed at half its places. */
    @Test
    public void aPrefsKeyMapFromAnotherScreenIsScaledToThisScreen() throws Exception {
        StubServer.start();
        MappingSteps.device(MappingSteps.PAD, "Gamesir-G7", 0, InputDevice.SOURCE_GAMEPAD | InputDevice.SOURCE_JOYSTICK);
        MappingSteps.toFront("com.tencent.tmgp.racer");
        assertTrue("B at half its recorded x", StandInPad.waitFor(() -> ConfigUtil.getBtnRowX(ButtonIds.BUTTON_B)
                == (int) (400 * (Math.min(ConfigUtil.getScreenWidth(), ConfigUtil.getScreenHeight()) / 640f)), 15000));
    }
}
