package com.zenverex.virtualtouchutil1.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.InputDevice;
import android.view.KeyEvent;

import com.zenverex.sdk.util.FileHelper;
import com.zenverex.testutil.MappingSteps;
import com.zenverex.testutil.StandInPad;
import com.zenverex.virtualtouchutil1.view.KeyboardViewNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyInputHandlerTest {

    @After
    public void tearDown() {
        MappingSteps.end();
    }

    /**
     * In the game, the pad's Select+Start opens the key-map editor and a keyboard's F12 closes it; once
     * another app is in front, Select+Start go on untouched.
     */
    @Test
    public void selectStartAndF12ToggleTheEditorInTheGame() throws Exception {
        MappingSteps.openInjection();
        MappingSteps.report(0, 0, 8, 9);
        assertTrue(StandInPad.waitFor(() -> MappingSteps.window(KeyboardViewNew.class) != null, 5000));
        MappingSteps.device(12, "Gamesir VX keyboard", 0, InputDevice.SOURCE_KEYBOARD);
        MappingSteps.key(12, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F12);
        MappingSteps.key(12, InputDevice.SOURCE_KEYBOARD, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_F12);
        assertTrue(StandInPad.waitFor(() -> MappingSteps.window(KeyboardViewNew.class) == null, 5000));

        MappingSteps.toFront("com.example.notes");
        assertTrue(StandInPad.waitFor(() -> !FileHelper.isForegroundActive(), 5000));
        MappingSteps.report(0, 0, 8, 9);
        assertFalse(StandInPad.waitFor(() -> MappingSteps.window(KeyboardViewNew.class) != null, 1000));
    }
}
