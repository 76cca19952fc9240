package com.zenverex.virtualtouchutil1;

import static org.junit.Assert.assertEquals;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.sdk.util.ConfigUtil;
import com.zenverex.testutil.MappingSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InjectServiceTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * Per vendor: keys of a Nintendo-layout pad (vendor 1406) are mapped to the Android layout before they
     * touch, so its A presses the game's B button.
     */
    @Test
    public void nintendoPadKeysAreMappedBeforeTheyTouch() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();
        MappingSteps.device(13, "Gamesir-T4n", 1406, InputDevice.SOURCE_GAMEPAD);
        helper.clear();
        MappingSteps.key(13, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        assertEquals("TOUCH_DOWN:" + ButtonIds.BUTTON_B.getIndex() + "," + ConfigUtil.getBtnRowX(ButtonIds.BUTTON_B)
                + "," + ConfigUtil.getBtnRowY(ButtonIds.BUTTON_B), helper.await("TOUCH_DOWN:", 5000));
    }
}
