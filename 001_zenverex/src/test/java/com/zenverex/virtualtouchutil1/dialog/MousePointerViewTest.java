package com.zenverex.virtualtouchutil1.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.zenverex.injecthelper.InjectHelperStandIn;
import com.zenverex.sdk.button.ButtonIds;
import com.zenverex.testutil.MappingSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MousePointerViewTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * In the game, the pad's pointer key (203) shows the mouse pointer, which holds the pad's touches back
     * (as does the watch while it shows); the pad's A then taps the screen where the pointer is.
     */
    @Test
    public void pointerKeyShowsThePointerAndATapsWhereItIs() throws Exception {
        InjectHelperStandIn helper = MappingSteps.openInjection();
        MappingSteps.key(MappingSteps.PAD, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, 203);
        MousePointerView pointer = MappingSteps.window(MousePointerView.class);
        assertNotNull(pointer);
        helper.clear();
        MappingSteps.key(MappingSteps.PAD, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);
        int[] at = new int[2];
        pointer.getLocationOnScreen(at);
        assertEquals("TOUCH_DOWN:" + ButtonIds.MOUSE_BUTTON.getIndex() + "," + at[0] + "," + at[1], helper.await("TOUCH_DOWN:", 5000));
        MappingSteps.key(MappingSteps.PAD, InputDevice.SOURCE_GAMEPAD, KeyEvent.ACTION_DOWN, 203);
    }
}
